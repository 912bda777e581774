/*
 * Shows and edits the security message settings: a master switch stored in the
 * "key_security_msg_switch_on" preference, plus a list of apps split into two groups. The list is
 * built off the UI thread by querying NotificationAppManager for both groups, each headed by a
 * marker item with its last entry flagged, and is then handed to the adapter on the UI thread.
 * Turning the switch off asks for confirmation first, and each change saves the preference and
 * refreshes the summary notification. Leaving returns to SecurityMsgActivity only while the switch
 * is on.
 */
package com.ralrilor.app.applock.module.notification.securitymsg;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.state.AppListLoadedEvent;
import com.ralrilor.app.applock.common.event.DialogEvent;
import com.ralrilor.app.applock.common.glide.ImageLoaderUtils;
import com.ralrilor.app.applock.common.utils.DialogUtils;
import com.ralrilor.app.applock.module.applock.SecretQuestionActivity;
import com.ralrilor.app.applock.module.applock.security.LockUtils;
import com.ralrilor.app.applock.module.notification.apps.NotificationAppManager;
import com.ralrilor.app.applock.module.notification.bean.NotificationAppInfoBean;
import com.ralrilor.app.applock.module.notification.headsup.SummaryNotifier;
import com.ralrilor.app.applock.module.notification.securitymsg.adapter.SecurityMsgSettingAdapter;
import com.ralrilor.app.applock.module.notification.widget.CommonSwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecurityMsgSettingActivity extends BaseTitleActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.switch_button_security_msg)
    CommonSwitchButton switchButtonSecurityMsg;
    @BindView(R.id.tv_switch_security_msg)
    TextView tvSwitchSecurityMsg;

    private NotificationAppManager notificationManager;
    private SecurityMsgSettingAdapter adapter;
    /**
     * Dialog that confirms turning the feature off; kept so onDestroy can dismiss it.
     */
    private Dialog closeConfirmDialog;
    private Dialog pendingDialog;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_securitymsg_setting_layout;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.security_msg));

        // Besides setting the layout manager, this syncs the switch with the stored preference
        // before the list loads.
        setupRecyclerView();
        notificationManager = NotificationAppManager.getInstance();
        loadItemsAsync();

        // The same expired-unlock app list refresh as the first screen, run on the shared
        // executor.
        if (LockUtils.isUnlockExpired()) {
            AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    AppContextHolder.refreshAppList();
                }
            });
        }
        bindSwitchClick();
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshSwitchState();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resyncs on return, since the preference may have changed while this screen was stopped.
        refreshSwitchState();
    }

    private void refreshSwitchState() {
        boolean isSecurityMsgOn = PrefsManager.getInstance().getBoolean(
                "key_security_msg_switch_on", false);
        switchButtonSecurityMsg.setChecked(isSecurityMsgOn);
        // The label and colour follow the switch state as read back after setChecked.
        boolean isChecked = switchButtonSecurityMsg.isChecked();
        tvSwitchSecurityMsg.setText(isChecked ? R.string.fun_security_msg_on : R.string.fun_security_msg_off);
        tvSwitchSecurityMsg.setTextColor(
                isChecked ? getResources().getColor(R.color.color_FFE887) : getResources().getColor(R.color.color_81A3FF)
        );
    }

    private void reloadListInBackground() {
        buildListItems();
    }

    private void loadItemsAsync() {
        AppExecutors.getInstance().getExecutor().execute(() -> reloadListInBackground());
    }

    /**
     * Runs on whichever thread calls it and always posts the result to the UI thread. Example: 3
     * protected and 2 other apps give header 1, three apps (the third marked last), header 2, then
     * two apps (the second marked last), 7 items in all. An empty group adds no header.
     */
    private void buildListItems() {
        List<NotificationAppInfoBean> securityApps = notificationManager.querySecurityMsgApps(true);
        List<NotificationAppInfoBean> otherApps = notificationManager.querySecurityMsgApps(false);
        List<NotificationAppInfoBean> listItems = new ArrayList<>();
        if (securityApps != null && securityApps.size() > 0) {
            listItems.add(new NotificationAppInfoBean(1));
            securityApps.get(securityApps.size() - 1).setLast(true);
            listItems.addAll(securityApps);
        }
        if (otherApps != null && otherApps.size() > 0) {
            listItems.add(new NotificationAppInfoBean(2));
            otherApps.get(otherApps.size() - 1).setLast(true);
            listItems.addAll(otherApps);
        }
        // A load that finishes after the screen has closed does not touch its views.
        if (!isAlive()) return;
        runOnUiThread(() -> showItems(listItems));
    }

    private void showItems(List items) {
        // An empty result leaves the adapter's current content as it was.
        if (items == null || items.size() <= 0) return;
        if (adapter == null) {
            adapter = new SecurityMsgSettingAdapter(this, items);
            // Any row switch change triggers a full rebuild of both groups.
            adapter.setOnSwitchChangeListener(bean -> onItemChanged(bean));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
        }
    }

    private void onItemChanged(NotificationAppInfoBean bean) {
        buildListItems();
    }

    private void bindSwitchClick() {
        switchButtonSecurityMsg.setOnClickListener(view -> onSwitchClicked(view));
    }

    private void onSwitchClicked(View view) {
        // A checked switch means the user is turning it off, which asks for confirmation first;
        // otherwise toggleSwitch runs at once.
        if (switchButtonSecurityMsg.isChecked()) {
            showCloseConfirmDialog();
        } else {
            toggleSwitch();
        }
    }

    /**
     * Only the confirm callback is given, and it toggles the switch; cancel gets null, so
     * cancelling leaves the switch unchanged.
     */
    private void showCloseConfirmDialog() {
        closeConfirmDialog = DialogUtils.showUsagePermissionDialog(this, getString(R.string.warn),
                -1, getString(R.string.close_securitymsg_tip),
                getString(R.string.sure), getString(R.string.btn_cancel),
                view -> onCloseConfirmed(view), null);
    }

    private void onCloseConfirmed(View view) {
        toggleSwitch();
    }

    /**
     * Flips the switch, then updates the label, colour and preference from the new state. It logs
     * an analytics event only when turning off, and refreshes the summary notification either way.
     */
    private void toggleSwitch() {
        switchButtonSecurityMsg.toggle();
        boolean isChecked = switchButtonSecurityMsg.isChecked();
        tvSwitchSecurityMsg.setText(isChecked ? R.string.fun_security_msg_on : R.string.fun_security_msg_off);
        tvSwitchSecurityMsg.setTextColor(
                isChecked ? getResources().getColor(R.color.color_FFE887) : getResources().getColor(R.color.color_81A3FF)
        );
        
        PrefsManager.getInstance().putBoolean("key_security_msg_switch_on", isChecked);
        if (!isChecked) {
            AnalyticsTracker.getInstance().track(
                    AnalyticsPostion.POSTITION_SM_SWITCH_OFF);
        }

        SummaryNotifier.refresh();
    }

    @Override
    public boolean supportsSwipeBack() {
        return true;
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    /**
     * The system back button and the top back button both come here. With the switch on it opens
     * SecurityMsgActivity before finishing; otherwise it just finishes.
     */
    private void exitPage() {
        boolean enabled = PrefsManager.getInstance()
                .getBoolean("key_security_msg_switch_on", false);
        if (!enabled) {
            finish();
        } else {
            startActivity(new Intent(this, SecurityMsgActivity.class));
            finish();
        }
    }

    /**
     * Rebuilds the list on an EventBus background thread whenever the app list finishes loading.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLoadAppListFinished(AppListLoadedEvent event) {
        buildListItems();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onshowDialog(DialogEvent event) {
        // Only type 9 events are handled, starting SecretQuestionActivity for a result with
        // request code 18; other types are ignored.
        if (event.type == 9) {
            SecretQuestionActivity.startForResult(this, SecretQuestionActivity.TYPE_SECURITY_MSG, 18);
        }
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed before super.onDestroy so they do not outlive the window.
        if (closeConfirmDialog != null && closeConfirmDialog.isShowing()) {
            closeConfirmDialog.dismiss();
        }
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
        super.onDestroy();
        // ImageLoaderUtils clears image loading tied to this activity once destruction has run.
        ImageLoaderUtils.clear(this);
    }

    @Override
    protected void onNoDoubleClick(View view) {
        // Only top_back is handled here, and it goes through exitPage like the system back button.
        switch (view.getId()) {
            case R.id.top_back:
                exitPage();
                break;
        }
    }
}
