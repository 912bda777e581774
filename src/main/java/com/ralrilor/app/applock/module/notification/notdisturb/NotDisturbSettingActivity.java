/*
 * Settings page for do-not-disturb cleaning: a switch stored under key_notdisturb_switcch_on above
 * a sectioned list of apps. setupData restores the switch, loads the list through loadItems on the
 * shared executor, may post an app-list refresh, and wires the switch. loadItems also reruns on an
 * AppListLoadedEvent and when the adapter reports a toggled item. Leaving the page opens
 * NotDisturbActivity when findNotDisturbApps(true) returns apps.
 */
package com.ralrilor.app.applock.module.notification.notdisturb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lxj.xpopup.core.BasePopupView;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.state.AppListLoadedEvent;
import com.ralrilor.app.applock.common.state.ProtectStateEvent;
import com.ralrilor.app.applock.common.glide.ImageLoaderUtils;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.DialogUtils;
import com.ralrilor.app.applock.common.widget.CommonBtnDialog;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.module.applock.security.LockUtils;
import com.ralrilor.app.applock.module.notification.bean.NotificationAppInfoBean;
import com.ralrilor.app.applock.module.notification.headsup.SummaryNotifier;
import com.ralrilor.app.applock.module.notification.apps.NotificationAppManager;
import com.ralrilor.app.applock.module.notification.notdisturb.adapter.AppListAdapter;
import com.ralrilor.app.applock.module.notification.widget.CommonSwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 免打扰设置页
 */

public class NotDisturbSettingActivity extends BaseTitleActivity {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_switch_state)
    TextView tvSwitchState;
    @BindView(R.id.view_mask)
    View viewMask;
    @BindView(R.id.switch_button)
    CommonSwitchButton switchButton;

    /**
     * Created on the first non-empty load; later loads only hand it a new list.
     */
    private AppListAdapter adapter;
    private NotificationAppManager notificationRepo;
    /**
     * Kept so onDestroy can dismiss the confirmation popup.
     */
    private BasePopupView dialog;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_notdisturb_setting_layout;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.clean_notification));
        initSwitch();
        notificationRepo = NotificationAppManager.getInstance();
        loadDataInBackground();
        // When the unlock state has expired, an app-list refresh is posted to the main thread. A
        // later AppListLoadedEvent reloads the list through onLoadAppListFinished.
        if (LockUtils.isUnlockExpired()){
            AppContextHolder.postToMain(new Runnable() {
                @Override
                public void run() {
                    AppContextHolder.refreshAppList();
                }
            });
        }
        bindSwitchListener();
    }

    @Override
    public boolean isToolbarEnabled() {
        return true;
    }

    private void initSwitch() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The label, its colour and the mask follow the switch state after setChecked, matching
        // what toggleSwitch does. The mask covers the list while the feature is off.
        boolean isOn = PrefsManager.getInstance().getBoolean("key_notdisturb_switcch_on", false);
        switchButton.setChecked(isOn);
        boolean check = switchButton.isChecked();
        tvSwitchState.setText(check?R.string.fun_notdisturb_clean_on:R.string.fun_notdisturb_clean_off);
        tvSwitchState.setTextColor(check ? getResources().getColor(R.color.color_FFE887) : getResources().getColor(R.color.color_81A3FF));
        viewMask.setVisibility(check ? View.GONE : View.VISIBLE);
    }

    private void reloadList() {
        loadItems();
    }

    private void loadDataInBackground() {
        AppExecutors.getInstance().getExecutor().execute(this::reloadList);
    }

    private void loadItems() {
        // Builds one flat list with a header before each non-empty group: header 1 before the apps
        // returned for true, header 2 before those returned for false. The last app of each group
        // is marked. For example, 3 and 2 apps give seven items: header 1, three apps, header 2,
        // two apps. Building runs on the calling thread; only the adapter work is posted to the UI
        // thread.
        List<NotificationAppInfoBean> systemApps = notificationRepo.findNotDisturbApps(true);
        List<NotificationAppInfoBean> imApps = notificationRepo.findNotDisturbApps(false);
        List<NotificationAppInfoBean> items = new ArrayList<>();
        if (systemApps != null && systemApps.size() > 0){
            items.add(new NotificationAppInfoBean(1));
            systemApps.get(systemApps.size()-1).setLast(true);
            items.addAll(systemApps);
        }
        if (imApps != null && imApps.size() > 0){
            items.add(new NotificationAppInfoBean(2));
            imApps.get(imApps.size()-1).setLast(true);
            items.addAll(imApps);
        }
        // The list may be ready after the activity is gone, in which case nothing is posted.
        if (!isAlive()) {
            return;
        }
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty result leaves the adapter and the shown list as they were.
                if (items != null && items.size() > 0) {
                    if (adapter == null) {
                        adapter = new AppListAdapter(NotDisturbSettingActivity.this, items);
                        adapter.setListener(new AppListAdapter.OnItemToggleListener() {
                            @Override
                            public void onItemToggled(NotificationAppInfoBean info) {
                                // Any toggle in the list rebuilds the whole list from the manager.
                                loadItems();
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.setData(items);
                    }
                }
            }
        });
    }

    private void bindSwitchListener() {
        switchButton.setOnClickListener(this::onSwitchClick);
    }

    private void onSwitchClick(View view) {
        // While the feature is on, switching it off needs confirmation in the dialog. Switching it
        // on happens at once.
        if (switchButton.isChecked()) {
            showCloseConfirm();
        } else {
            toggleSwitch();
        }
    }

    private void showCloseConfirm() {
        dialog = DialogUtils.showCommonBtnPopup(this, new CommonBtnDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        toggleSwitch();
                    }
        }, getString(R.string.warn), getString(R.string.close_notdisturb_clean_tip),
                getString(R.string.btn_cancel), getString(R.string.sure));
    }

    private void toggleSwitch() {
        // Flips the switch in code and updates the label, colour and mask. It stores the new state
        // that NotDisturbActivity.onResume reads, refreshes the summary notification and posts
        // ProtectStateEvent(false).
        switchButton.toggle();
        boolean checked = switchButton.isChecked();
        tvSwitchState.setText(checked?R.string.fun_notdisturb_clean_on:R.string.fun_notdisturb_clean_off);
        tvSwitchState.setTextColor(checked ? getResources().getColor(R.color.color_FFE887) : getResources().getColor(R.color.color_81A3FF));
        viewMask.setVisibility(checked ? View.GONE : View.VISIBLE);
        PrefsManager.getInstance().putBoolean("key_notdisturb_switcch_on", checked);
        if (!checked){
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSTITION_ND_SWITCH_OFF);
        }
        SummaryNotifier.refresh();
        EventBus.getDefault().post(new ProtectStateEvent(false));
    }

    @Override
    public void onBackPressed() {
        // Back press goes through exitPage, the same as the toolbar back button.
        exitPage();
    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                exitPage();
                break;
        }
    }

    private void exitPage() {
        // Opens the list page only when findNotDisturbApps(true) returns apps. This page finishes
        // either way.
        List<NotificationAppInfoBean> list = NotificationAppManager.getInstance().findNotDisturbApps(true);
        if (list == null || list.size() == 0) {
            finish();
        } else {
            startActivity(new Intent(this, NotDisturbActivity.class));
            finish();
        }
    }

    /**
     * Delivered on a background thread, so loadItems builds the list off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLoadAppListFinished(AppListLoadedEvent event) {
        loadItems();
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the activity is torn down. Image loads for this page are
        // cleared after super.onDestroy.
        if (dialog != null){
            dialog.dismiss();
        }
        super.onDestroy();
        ImageLoaderUtils.clear(this);
    }
}
