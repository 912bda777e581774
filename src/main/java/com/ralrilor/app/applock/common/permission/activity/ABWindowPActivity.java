/*
 * Fills in the hand-off screen for the window permission: ConfigManager supplies the settings
 * intent and the overlay check, and after a grant the screen relaunches its own class to close
 * itself.
 */
package com.ralrilor.app.applock.common.permission.activity;

import android.content.Intent;

import com.ralrilor.app.commonlib.permission.config.ConfigManager;

public class ABWindowPActivity extends BaseABApplyPActivity {

    @Override
    protected Intent getPermissionIntent() {
        return ConfigManager.getInstance().getWindowIntent(this);
    }

    @Override
    protected boolean isPermissionGranted() {
        return ConfigManager.getInstance().hasOverlayPermission();
    }

    @Override
    protected Intent getReturnIntent() {
        return new Intent(this,ABWindowPActivity.class);
    }
}
