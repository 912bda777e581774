package com.ralrilor.app.applock.module.result;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.module.antivirus.engine.VirusEngine;
import com.ralrilor.app.applock.module.memory.ScanningMemoryActivity;
import com.ralrilor.app.applock.module.notice.BatteryReceiver;
import com.ralrilor.app.applock.module.phoneclean.PhoneCleanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Each result type opens the result screen with the suggestion cards of its scene. */
@RunWith(RobolectricTestRunner.class)
public class ResultScreenJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private final boolean engineLoaded = VirusEngine.isLoaded;

    @After
    public void restoreEngine() {
        VirusEngine.isLoaded = engineLoaded;
        BatteryReceiver.overheated = false;
    }

    @Before
    public void cleanedAndScanned() {
        // Baseline: clean used, do-not-disturb and security-message switches off, engine loaded,
        // not overheated. Each test changes one of these to bring in or drop a card.
        HandleCardFactory.resetUsedFlags();
        PrefsManager.getInstance().putBoolean(PrefsManager.FLAG_USED_FUN_CLEAN, true);
        PrefsManager.getInstance().putBoolean("key_notdisturb_switcch_on", false);
        PrefsManager.getInstance().putBoolean("key_security_msg_switch_on", false);
        VirusEngine.isLoaded = true;
        BatteryReceiver.overheated = false;
    }

    /** A tool's result through HandleSucBuilder; returns the result screen. */
    private HandleSuccessActivity result(int type) {
        Activity tool = Robolectric.buildActivity(Activity.class).setup().get();
        HandleSucBuilder.with(tool).setType(type).setTopTitle("Tool").setCenterTitle("12.00MB")
                .setCenterDesc("freed").setIconRes(R.drawable.icon_handle_suc_clean).start();
        Intent shown = shadowOf(tool).getNextStartedActivity();
        HandleSuccessActivity a = Robolectric.buildActivity(HandleSuccessActivity.class, shown).setup().get();
        // The cards are bound only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12.00MB", ((TextView) a.findViewById(R.id.tv_result_center_title)).getText().toString());
        return a;
    }

    private List<String> cards(HandleSuccessActivity a) {
        // Each card as the list draws it, including those scrolled below the screen.
        RecyclerView list = a.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is bound by hand with view type 0, so cards below the screen are read
            // too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.tv_card_title)).getText().toString());
        }
        return titles;
    }

    private List<String> titles(int... res) {
        List<String> out = new ArrayList<>();
        for (int r : res) out.add(app.getString(r));
        return out;
    }

    @Test
    public void eachResultTypeShowsTheCardsOfItsScene() {
        // Card order is checked as well as the set; each type has its own three.
        assertEquals(titles(R.string.card_title_battery, R.string.card_title_not_disturb, R.string.card_title_security_msg),
                cards(result(HandleSucBuilder.TYPE_1)));
        assertEquals(titles(R.string.card_title_memory, R.string.card_title_battery, R.string.card_title_not_disturb),
                cards(result(HandleSucBuilder.TYPE_6)));
        assertEquals(titles(R.string.card_title_memory, R.string.card_title_not_disturb, R.string.card_title_security_msg),
                cards(result(HandleSucBuilder.TYPE_3)));
        HandleSuccessActivity clean = result(HandleSucBuilder.TYPE_2);
        assertEquals(titles(R.string.card_title_memory, R.string.card_title_battery, R.string.card_title_not_disturb), cards(clean));
        // A card opens its tool and the result screen closes.
        RecyclerView list = clean.findViewById(R.id.recycler_view);
        // The first card of TYPE_2 is memory, so its action starts ScanningMemoryActivity.
        list.getChildAt(0).findViewById(R.id.tv_card_action).performClick();
        assertEquals(ScanningMemoryActivity.class.getName(),
                shadowOf(clean).getNextStartedActivity().getComponent().getClassName());
        assertTrue(clean.isFinishing());
    }

    @Test
    public void junkFilesCardOpensTheJunkScan() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrefsManager.getInstance().putBoolean(PrefsManager.FLAG_USED_FUN_CLEAN, false);
        // A last clean at 0 with the clean flag unused brings the junk card first.
        PrefsManager.getInstance().putLong("lastCleanTime", 0);
        HandleSuccessActivity a = result(HandleSucBuilder.TYPE_1);
        assertEquals(app.getString(R.string.card_title_clean), cards(a).get(0));
        RecyclerView list = a.findViewById(R.id.recycler_view);
        list.getChildAt(0).findViewById(R.id.tv_card_action).performClick();
        assertEquals(PhoneCleanActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardRulesFollowUseAndDeviceState() {
        PrefsManager.getInstance().putBoolean(PrefsManager.FLAG_USED_FUN_CLEAN, false);
        PrefsManager.getInstance().putLong("lastCleanTime", 0);
        // An unloaded engine adds the virus card.
        VirusEngine.isLoaded = false;
        assertEquals(titles(R.string.card_title_clean, R.string.card_title_virus, R.string.card_title_battery),
                cards(result(HandleSucBuilder.TYPE_1)));
        // A clean just now drops the junk card.
        PrefsManager.getInstance().putLong("lastCleanTime", System.currentTimeMillis());
        VirusEngine.isLoaded = true;
        // Overheating puts the CPU card first. Turning do-not-disturb on drops its card.
        BatteryReceiver.overheated = true;
        PrefsManager.getInstance().putBoolean("key_notdisturb_switcch_on", true);
        assertEquals(titles(R.string.card_title_cpu, R.string.card_title_battery, R.string.card_title_security_msg),
                cards(result(HandleSucBuilder.TYPE_1)));
        PrefsManager.getInstance().putBoolean(PrefsManager.FLAG_USED_FUN_BATTERY, true);
        PrefsManager.getInstance().putBoolean("key_security_msg_switch_on", true);
        PrefsManager.getInstance().putBoolean(PrefsManager.FLAG_USED_FUN_WIFI, true);
        // With battery used, security messages on and Wi-Fi used, only the CPU card is left; fewer
        // than three is allowed.
        assertEquals(titles(R.string.card_title_cpu), cards(result(HandleSucBuilder.TYPE_1)));
    }
}
