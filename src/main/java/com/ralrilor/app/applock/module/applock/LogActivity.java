package com.ralrilor.app.applock.module.applock;

import android.app.Activity;
import android.os.Bundle;

/**
 * The daemon's partner activity in the "android.media" process (with LogService): started to bring the
 * process forward, it shows nothing and closes at once.
 */
public class LogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing in onCreate means no window is ever drawn; being started is all that matters.
        finish();
    }
}
