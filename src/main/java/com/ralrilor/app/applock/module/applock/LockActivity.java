package com.ralrilor.app.applock.module.applock;

import android.app.Activity;
import android.os.Bundle;

/**
 * The daemon's partner activity in the ":lock" process (with LockService): started to bring the
 * process forward, it shows nothing and closes at once.
 */
public class LockActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing in onCreate means no window is ever drawn; being started is all that matters.
        finish();
    }
}
