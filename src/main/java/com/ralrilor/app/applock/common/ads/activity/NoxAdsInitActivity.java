package com.ralrilor.app.applock.common.ads.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ralrilor.app.applock.common.ads.AdManager;

/**
 * A transparent activity, started by LockService in the lock process, that starts the ad SDK
 * there on the main thread and closes at once.
 */
public class NoxAdsInitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.getInstance().init(this);
        // Finishing inside onCreate means the activity never shows, and the zero transitions keep
        // its close from animating.
        finish();
        overridePendingTransition(0, 0);
    }
}
