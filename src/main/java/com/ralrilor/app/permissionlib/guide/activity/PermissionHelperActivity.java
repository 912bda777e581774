package com.ralrilor.app.permissionlib.guide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The invisible activity a guide flow runs from: PermissionGuideHelper sees it created and
 * resumed (through its lifecycle callbacks), opens each Settings page from it, and brings it back
 * when a permission is granted. Started with KEY_FINISH_SELF it closes.
 */
public class PermissionHelperActivity extends Activity {

    public static final String KEY_FINISH_SELF = "KEY_FINISH_SELF";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started with KEY_FINISH_SELF, it closes as soon as it is created.
        finishIfAsked(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent then returns the newest intent rather than the one the activity was created
        // with.
        setIntent(intent);
        // A reused instance that gets the flag through a new intent closes too.
        finishIfAsked(intent);
    }

    private void finishIfAsked(Intent intent) {
        if (intent != null && intent.getBooleanExtra(KEY_FINISH_SELF, false)) {
            finish();
        }
    }
}
