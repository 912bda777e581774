package com.ralrilor.app.applock.common.optimization;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.ralrilor.app.applock.core.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The ways this device offers to take the app off battery optimisation: request code 98 is the
 * system prompt (the system reports the result), 107 the battery-optimisation settings list
 * (the user sets it by hand and confirms).
 */
public class BatteryOptimization {

    /**
     * Passed to startActivityForResult so the caller can tell the two flows apart in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_PROMPT = 98;
    public static final int REQUEST_CODE_SETTINGS = 107;

    private final int requestCode;
    private final Intent intent;

    public BatteryOptimization(int requestCode, Intent intent) {
        this.requestCode = requestCode;
        this.intent = intent;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * Only the intents some activity on this device answers; empty below API 23.
     */
    public static List<BatteryOptimization> getIntents() {
        List<BatteryOptimization> list = new ArrayList<>();
        Context context = AppContextHolder.getContext();
        // These intents and the PowerManager check exist only from API 23; with no context held
        // yet the list is also empty.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return list;
        }
        PackageManager pm = context.getPackageManager();
        Intent prompt = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The prompt must name this package as "package:<name>" data.
        prompt.setData(Uri.parse("package:" + context.getPackageName()));
        // Only intents some activity handles are kept, so starting one avoids
        // ActivityNotFoundException on devices without that screen; the prompt, when present,
        // comes first.
        if (prompt.resolveActivity(pm) != null) {
            list.add(new BatteryOptimization(REQUEST_CODE_PROMPT, prompt));
        }
        Intent settings = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        if (settings.resolveActivity(pm) != null) {
            list.add(new BatteryOptimization(REQUEST_CODE_SETTINGS, settings));
        }
        return list;
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        // Below API 23 there is no battery optimisation, so the app counts as exempt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not exempt.
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
