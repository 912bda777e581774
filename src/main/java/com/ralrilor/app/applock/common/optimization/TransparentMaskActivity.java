package com.ralrilor.app.applock.common.optimization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/**
 * Invisible step between the security-level screen and the battery-optimisation settings: it
 * opens the settings list and, once the user comes back, returns to its caller, which then asks
 * whether the app was set to "not optimised".
 */
public class TransparentMaskActivity extends Activity {

    private static final int REQUEST_SETTINGS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the settings screen was already started; starting it again would open it
        // twice.
        if (savedInstanceState != null) {
            return;
        }
        List<BatteryOptimization> list = BatteryOptimization.getIntents();
        for (BatteryOptimization item : list) {
            if (item.getRequestCode() == BatteryOptimization.REQUEST_CODE_SETTINGS) {
                try {
                    // Only the settings-list intent is used here; the prompt is skipped.
                    startActivityForResult(item.getIntent(), REQUEST_SETTINGS);
                    return;
                } catch (Exception e) {
                    // If it cannot be started, fall through and report cancelled.
                    break;
                }
            }
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen returns no useful result, so any return counts as OK and the caller
        // checks the real state.
        setResult(RESULT_OK);
        finish();
    }
}
