/*
 * Lists stored do-not-disturb notifications, lets the user select them, and deletes the selected
 * ones. setupData binds views, creates an empty adapter and calls refreshData. refreshData loads
 * entries on a background executor and passes them to displayList on the UI thread. Cleaning uses
 * the same split: cleanSelected takes the adapter's items, deleteSelected removes them off the
 * main thread, and showCleanResult opens the result screen and reloads. The page closes when the
 * switch stored under key_notdisturb_switcch_on is off, and opens the settings page instead when
 * there is nothing to list.
 */
package com.ralrilor.app.applock.module.notification.notdisturb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.state.NotificationCleanEvent;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.toast.ToastUtils;
import com.ralrilor.app.applock.common.widget.ExpandClickCheckBox;
import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.module.notification.bean.NotificationAppInfoBean;
import com.ralrilor.app.applock.module.notification.bean.NotificationInfoBean;
import com.ralrilor.app.applock.module.notification.headsup.NotificationConfig;
import com.ralrilor.app.applock.module.notification.headsup.SummaryNotifier;
import com.ralrilor.app.applock.module.notification.apps.NotificationAppManager;
import com.ralrilor.app.applock.module.notification.notdisturb.adapter.NotDisturbAdapter;
import com.ralrilor.app.applock.module.result.HandleSucBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 免打扰功能主列表界面
 */


public class NotDisturbActivity extends BaseTitleActivity implements NotDisturbAdapter.SelectAllListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_clean)
    TextView tvClean;
    @BindView(R.id.tv_msg_count_desc)
    TextView tvMsgTotalDesc;
    /**
     * Because this is a ViewStub, setVisibility(VISIBLE) in displayList inflates the empty state
     * on first use.
     */
    @BindView(R.id.empty_layout)
    ViewStub emptyLayout;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.checkbox)
    ExpandClickCheckBox checkBox;
    /**
     * Inflated only while the tip has not been dismissed. hideTip hides the inflated view through
     * this stub.
     */
    @BindView(R.id.ll_top_tip)
    ViewStub llTopTip;

    /**
     * Created empty in setupContent and refilled by displayList. It stays null when setupContent
     * returns early, so every user checks it for null.
     */
    private NotDisturbAdapter adapter;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_notdisturb_layout;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.clean_notification));
        setPreIcon(R.drawable.top_pre_setting);
        // Views must be bound before setupContent uses them. refreshData comes last so its result
        // lands in the adapter created there.
        ButterKnife.bind(this);
        setupContent();
        refreshData();
    }

    @Override
    public boolean isToolbarEnabled() {
        return true;
    }

    private void setupContent() {
        List<NotificationAppInfoBean> appList = NotificationAppManager.getInstance().findNotDisturbApps(true);
        List<NotificationInfoBean> notifications = NotificationConfig.loadDisturbNotifications();
        // With no apps from findNotDisturbApps(true) and no stored notifications, the settings
        // page opens instead. The rest of the setup is skipped.
        if (isListEmpty(appList) && isListEmpty(notifications)){
            startActivity(new Intent(this, NotDisturbSettingActivity.class));
            finish();
            return;
        }
        if (!PrefsManager.getInstance().getBoolean("key_close_notdisturb_tip", false)) {
            llTopTip.inflate();
            findViewById(R.id.iv_close).setOnClickListener(this::hideTip);
        }
        // The checkbox only shows state. Clicks on the whole llTop row drive select-all through
        // onSelectAllClick.
        checkBox.setEnabled(false);
        checkBox.setClickable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotDisturbAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.setSelectAllListener(this);
        llTop.setOnClickListener(this::onSelectAllClick);
        tvClean.setOnClickListener(this::onCleanClick);
    }

    private void hideTip(View view) {
        // Persisting the flag stops setupContent from inflating the tip on later visits.
        PrefsManager.getInstance().putBoolean("key_close_notdisturb_tip", true);
        llTopTip.setVisibility(View.GONE);
    }

    // 全选
    private void onSelectAllClick(View view) {
        // The new state is the inverse of what the checkbox shows now. The adapter is updated
        // first, then the checkbox.
        boolean currentState = checkBox.isChecked();
        if (adapter != null) {
            adapter.selectAll(!currentState);
        }
        checkBox.setChecked(!currentState);
    }

    private void onCleanClick(View view) {
        cleanSelected();
        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSTITION_ND_CLEAN_MSG);
    }

    private boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so switching the feature off on the settings page and coming
        // back closes this page.
        if (!PrefsManager.getInstance().getBoolean("key_notdisturb_switcch_on", false)) {
            finish();
        }
    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.iv_pre:
                startActivity(new Intent(this,NotDisturbSettingActivity.class));
                break;
            default:
                break;
        }
    }

    public void refreshData() {
        // Loading reads stored notifications, so it runs on the shared executor. Only the display
        // step goes back to the UI thread.
        AppExecutors.getInstance().getExecutor().execute(this::loadNotifications);
    }

    private void loadNotifications() {
        List<NotificationInfoBean> disturbNotifications = NotificationConfig.loadDisturbNotifications();
        // Real entries are all preselected, and their presence turns off the placeholder tip flag.
        // With no entries and the flag still true (its default), one type 2 placeholder is added
        // instead. deleteSelected clears the flag when that placeholder is cleaned.
        if (disturbNotifications != null && disturbNotifications.size() > 0) {
            for (NotificationInfoBean con : disturbNotifications){
                con.selected = true;
            }
            PrefsManager.getInstance().putBoolean("key_notdisturb_item_tip", false);
        } else if (PrefsManager.getInstance().getBoolean("key_notdisturb_item_tip", true)) {
            // 没有通知时添加一条提示项
            NotificationInfoBean con = new NotificationInfoBean();
            con.type = 2;
            con.selected = true;
            disturbNotifications.add(con);
            PrefsManager.getInstance().putBoolean("key_notdisturb_item_tip_add", true);
        }
        updateUi(disturbNotifications);
    }

    private void updateUi(final List<NotificationInfoBean> notifications) {
        // The activity may be gone by the time the worker finishes. In that case nothing is posted
        // to the UI thread.
        if (!isAlive()) {
            return;
        }
        this.runOnUiThread(() -> displayList(notifications));
    }

    private void displayList(List<NotificationInfoBean> notifications) {
        if (notifications == null || notifications.size() == 0){
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            if (llContent != null) {
                llContent.setVisibility(View.GONE);
            }
        } else {
            if (emptyLayout != null){
                emptyLayout.setVisibility(View.GONE);
            }
            if (llContent != null){
                llContent.setVisibility(View.VISIBLE);
            }
            if (checkBox != null){
                // Starts checked because loadNotifications marks every item selected.
                checkBox.setChecked(true);
            }
            // If no adapter exists yet, one is created and attached here. Otherwise the existing
            // adapter just takes the new list.
            if (adapter == null) {
                adapter = new NotDisturbAdapter(this, notifications);
                if (recyclerView != null) {
                    recyclerView.setAdapter(adapter);
                }
                adapter.setSelectAllListener(this);
            } else {
                adapter.setData(notifications);
            }
            if (tvMsgTotalDesc != null){
                // The total counts every listed item, including the placeholder when one was
                // added.
                tvMsgTotalDesc.setText(getString(R.string.total_msg_count, notifications.size()));
            }
            SummaryNotifier.refresh();
        }
    }

    /**
     * The adapter calls this when per-item selection makes the list fully selected or not, keeping
     * the header checkbox in step.
     */
    @Override
    public void onSelectAllChanged(boolean selectedAll) {
        checkBox.setChecked(selectedAll);
    }

    private void cleanSelected() {
        if (adapter == null) {
            return;
        }
        // The adapter's own item list goes to the worker. A null list means there is nothing to
        // clean.
        List<NotificationInfoBean> notifications = adapter.getItems();
        if (notifications == null){
            return;
        }
        AppExecutors.getInstance().getExecutor().execute(() -> deleteSelected(notifications));
    }

    private void deleteSelected(List<NotificationInfoBean> notifications) {
        // Each selected item is deleted from storage and counted. Type 1 and type 2 items also
        // clear their tip preference so they are not shown again. For example, three items with
        // two selected give count 2 and hasSelected true. Both values are copied into final locals
        // for the UI-thread lambda.
        int count=0;
        boolean hasSelected = false;
        for (NotificationInfoBean notification : notifications) {
            if (notification.selected) {
                NotificationConfig.deleteDisturbNotification(notification);
                count++;
                if (notification.type==1) {
                    PrefsManager.getInstance().putBoolean("key_notdisturb_header_tip", false);
                } else if (notification.type==2) {
                    PrefsManager.getInstance().putBoolean("key_notdisturb_item_tip", false);
                }
                hasSelected = true;
            }
        }
        int cleanCount = count;
        boolean finalHasSelected = hasSelected;
        runOnUiThread(() -> showCleanResult(finalHasSelected, cleanCount));
    }

    private void showCleanResult(boolean hasSelected,int count) {
        // With nothing selected, only a toast appears. Otherwise the result screen opens with the
        // cleaned count, the list reloads and the summary notification is refreshed.
        if (!hasSelected) {
            ToastUtils.showToastRes(R.string.select_none_noti);
        } else {
            HandleSucBuilder.with(this)
                    .setTopTitle(getString(R.string.clean_notification))
                    .setType(4)
                    .setCenterTitle(getString(R.string.noti_clean_count, count))
                    .setCenterDesc(getString(R.string.noti_clean_suc_desc))
                    .setTopDesc(getString(R.string.already_clean_count, count))
                    .setFlag(false)
                    .setIconRes(R.drawable.icon_handle_suc_clean)
                    .start();
            refreshData();
            SummaryNotifier.refresh();
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSTITION_ND_CLEAN_SUC);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(NotificationCleanEvent event) {
        // Only events with mode 0 reload the list. Null events and other modes are ignored.
        if (event != null && event.getMode() == 0) {
            refreshData();
        }
    }
}
