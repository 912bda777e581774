package com.ralrilor.app.applock.module.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.module.notification.headsup.SummaryNotifier;
import com.ralrilor.app.applock.module.notification.notdisturb.NotDisturbSettingActivity;
import com.ralrilor.app.applock.module.notification.service.NoxNotificationListenerService;
import com.ralrilor.app.commonlib.permission.PermissionHelper;

/**
 * Guide of the notification cleaner: asks for notification access when it is missing, then turns
 * do-not-disturb on and opens its settings to choose the apps.
 */
public class CleanNotificationGuideActivity extends BaseTitleActivity {
    public static final String KEY_HAS_PERMISSION = "key_has_permission";
    public static final String KEY_TITLE = "key_title";

    /**
     * Set only when the access settings are opened, so onRestart continues the flow just after
     * that trip.
     */
    private boolean waitingForPermission;

    public static void launch(Activity activity, boolean hasPermission) {
        launchWithTitle(activity, null, hasPermission);
    }

    public static void launchWithTitle(Activity activity, String title, boolean hasPermission) {
        Intent intent = new Intent(activity, CleanNotificationGuideActivity.class);
        intent.putExtra(KEY_HAS_PERMISSION, hasPermission);
        intent.putExtra(KEY_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_clean_noti_guide;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra(KEY_TITLE);
        // A missing or empty title falls back to the default one.
        setTitleText(TextUtils.isEmpty(title) ? getString(R.string.clean_notification) : title);
        findViewById(R.id.tv_open).setOnClickListener(this);
    }

    @Override
    public boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs on return from the settings screen, not on the first open. Access is
        // checked again, since the user may not have granted it.
        if (waitingForPermission && PermissionHelper.isNotificationListenerEnabled(this)) {
            waitingForPermission = false;
            openNotDisturb();
        }
    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.tv_open:
                if (PermissionHelper.isNotificationListenerEnabled(this)) {
                    openNotDisturb();
                } else {
                    // Set before leaving, so that the return can open do-not-disturb.
                    waitingForPermission = true;
                    try {
                        // If no activity handles the intent, the error is swallowed and the user
                        // stays on this screen.
                        startActivity(PermissionHelper.getNotificationListenerSettingsIntent());
                    } catch (Exception ignore) {
                    }
                }
                break;
            default:
                break;
        }
    }

    private void openNotDisturb() {
        // The switch is stored first, then the listener service and the summary notification are
        // refreshed. finish() keeps the guide off the back stack.
        PrefsManager.getInstance().putBoolean("key_notdisturb_switcch_on", true);
        NoxNotificationListenerService.restartIfNotRunning(this);
        SummaryNotifier.refresh();
        startActivity(new Intent(this, NotDisturbSettingActivity.class));
        finish();
    }
}
