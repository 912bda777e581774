/*
 * Builds the list of follow-up suggestion cards for one of three scenes. buildCards reads usage
 * flags and switches from PrefsManager, the virus engine's load state and
 * BatteryReceiver.overheated. It then appends cards in a fixed priority order and logs a per-scene
 * show event for the first five kinds. Each scene constant suppresses one card: SCENE_MM the
 * memory card, SCENE_CPU the CPU card and SCENE_SB the battery card. resetUsedFlags clears the
 * five usage flags that buildCards checks, so those cards can appear again.
 */
package com.ralrilor.app.applock.module.result;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.module.antivirus.engine.VirusEngine;
import com.ralrilor.app.applock.module.applock.security.LockUtils;
import com.ralrilor.app.applock.module.notice.BatteryReceiver;
import com.ralrilor.app.applock.module.result.adapter.HandleCard;

import java.util.List;

public class HandleCardFactory {
    /**
     * Scene codes passed to buildCards; any other value still gets cards but logs no show events
     * and suppresses none of them.
     */
    public static final int SCENE_MM = 1;
    public static final int SCENE_CPU = 2;
    public static final int SCENE_SB = 3;


    // Appends suggestion cards, stopping once the list holds three
    public static List<HandleCard> buildCards(Context context, List<HandleCard> cards, int scene) {
        // Clean counts as done if its usage flag is set or the last clean was under 600,000 ms
        // (ten minutes) ago; a clean five minutes back gives 300,000 < 600,000, so no clean card
        // is added.
        boolean isClean = PrefsManager.getInstance().getBoolean("key_flag_used_fun_clean", false) || System.currentTimeMillis() - PrefsManager.getInstance().getLong("lastCleanTime") < 10 * 60 * 1000;
        // The virus card is offered whenever VirusEngine.isLoaded is false.
        boolean isVirus = !VirusEngine.isLoaded;
        boolean hasPermission = hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission) {
            LockUtils.isFirstAppLock();
        }
        boolean isMemory = PrefsManager.getInstance().getBoolean("key_flag_used_fun_memory", false);
        boolean isCPU = PrefsManager.getInstance().getBoolean("key_flag_used_fun_cpu", false);
        boolean isBattery = PrefsManager.getInstance().getBoolean("key_flag_used_fun_battery", false);
        // These two are inverted: a switch stored as off makes its card eligible.
        boolean isNotDisturbSwitch = !PrefsManager.getInstance().getBoolean("key_notdisturb_switcch_on", false);
        boolean isSecurityMsgSwitch = !PrefsManager.getInstance().getBoolean("key_security_msg_switch_on", false);
        boolean isWiFi = PrefsManager.getInstance().getBoolean("key_flag_used_fun_wifi", false);
        // Each block adds its card, logs the scene's show event, then returns as soon as the list
        // holds three. The check runs only after an add, so a list passed in that already holds
        // three still gets one more card.
        if (!isClean) {
            cards.add(new HandleCard(HandleCard.CARD_CLEAN));
            switch (scene) {
                case SCENE_MM:
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_MM_CARD_SHOW_CLEAN);
                    break;
                case SCENE_CPU:
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_CPU_CARD_SHOW_CLEAN);
                    break;
                case SCENE_SB:
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SB_CARD_SHOW_CLEAN);
                    break;
            }
            if (cards.size() >= 3) {
                return cards;
            }
        }
        if (isVirus) {
            cards.add(new HandleCard(HandleCard.CARD_VIRUS));
            switch (scene) {
                case SCENE_MM:
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_MM_CARD_SHOW_VIRUS);
                    break;
                case SCENE_CPU:
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_CPU_CARD_SHOW_VIRUS);
                    break;
                case SCENE_SB:
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SB_CARD_SHOW_VIRUS);
                    break;
            }
            if (cards.size() >= 3) {
                return cards;
            }
        }
        // Trace for SCENE_CPU with no flags set and the engine not loaded: clean, virus and memory
        // are added, and the method returns at three.
        if (!isMemory && scene != SCENE_MM) {
            cards.add(new HandleCard(HandleCard.CARD_MEMORY));
            switch (scene) {
                case SCENE_CPU:
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_CPU_CARD_SHOW_MEMORY);
                    break;
                case SCENE_SB:
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SB_CARD_SHOW_MEMORY);
                    break;
            }
            if (cards.size() >= 3) {
                return cards;
            }
        }
        if (!isCPU && scene != SCENE_CPU) {
            // The CPU card needs both an unset CPU flag and an overheated battery reading;
            // otherwise it is skipped and nothing is counted.
            if (BatteryReceiver.overheated) {
                cards.add(new HandleCard(HandleCard.CARD_CPU));
                switch (scene) {
                    case SCENE_SB:
                        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SB_CARD_SHOW_CPU);
                        break;
                    case SCENE_MM:
                        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_MM_CARD_SHOW_CPU);
                        break;
                }
                if (cards.size() >= 3) {
                    return cards;
                }
            }
        }
        if (!isBattery && scene != SCENE_SB) {
            cards.add(new HandleCard(HandleCard.CARD_BATTERY));
            switch (scene) {
                case SCENE_MM:
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_MM_CARD_SHOW_BATTERY);
                    break;
                case SCENE_CPU:
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_CPU_CARD_SHOW_BATTERY);
                    break;
            }
            if (cards.size() >= 3) {
                return cards;
            }
        }
        // The last three cards log no show event.
        if (isNotDisturbSwitch) {
            cards.add(new HandleCard(HandleCard.CARD_NOT_DISTURB));
            if (cards.size() >= 3) {
                return cards;
            }
        }
        if (isSecurityMsgSwitch) {
            cards.add(new HandleCard(HandleCard.CARD_SECURITY_MSG));
            if (cards.size() >= 3) {
                return cards;
            }
        }
        if (!isWiFi) {
            cards.add(new HandleCard(HandleCard.CARD_WIFI));
            if (cards.size() >= 3) {
                return cards;
            }
        }

        // Reached when no add brought the list to three.
        return cards;
    }

    /**
     * Leaves the not-disturb and security-message switches and lastCleanTime untouched, so a clean
     * within the last ten minutes still hides the clean card.
     */
    public static void resetUsedFlags() {
        PrefsManager.getInstance().putBoolean("key_flag_used_fun_clean", false);
        PrefsManager.getInstance().putBoolean("key_flag_used_fun_cpu", false);
        PrefsManager.getInstance().putBoolean("key_flag_used_fun_memory", false);
        PrefsManager.getInstance().putBoolean("key_flag_used_fun_battery", false);
        PrefsManager.getInstance().putBoolean("key_flag_used_fun_wifi", false);
    }

    /**
     * True only when the permission is currently granted to this app.
     */
    private static boolean hasPermission(Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
