package com.ralrilor.app.applock.module.notification.securitymsg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.state.NotificationCleanEvent;
import com.ralrilor.app.applock.common.utils.toast.ToastUtils;
import com.ralrilor.app.applock.common.widget.ExpandClickCheckBox;
import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.module.notification.bean.NotificationItem;
import com.ralrilor.app.applock.module.notification.entity.NotificationAppGroup;
import com.ralrilor.app.applock.module.notification.headsup.NotificationConfig;
import com.ralrilor.app.applock.module.notification.headsup.SummaryNotifier;
import com.ralrilor.app.applock.module.notification.securitymsg.adapter.SecurityMsgExpandableAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Security message inbox: the messages kept from the protected apps, grouped by app, with select
 * all and clean.
 */
public class SecurityMsgActivity extends BaseTitleActivity implements SecurityMsgExpandableAdapter.OnAllCheckedListener {
    @BindView(R.id.ll_top_tip)
    ViewStub llTopTip;
    @BindView(R.id.empty_layout)
    ViewStub emptyLayout;
    @BindView(R.id.tv_msg_count_desc)
    TextView tvMsgTotalDesc;
    @BindView(R.id.checkbox)
    ExpandClickCheckBox checkBox;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.tv_clean)
    TextView tvClean;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.expand_list)
    ExpandableListView expandListView;

    private SecurityMsgExpandableAdapter adapter;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_securitymsg_list_layout;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.security_msg));
        setPreIcon(R.drawable.top_pre_setting);
        // The tip shows until its close button is tapped once; the flag is never cleared here.
        if (!PrefsManager.getInstance().getBoolean("key_close_securitymsg_tip", false)) {
            llTopTip.inflate();
            // iv_close exists only after the stub is inflated, so it is looked up afterwards.
            findViewById(R.id.iv_close).setOnClickListener(this::hideTip);
        }
        // The header box only mirrors the state; taps on the whole llTop row toggle it.
        checkBox.setEnabled(false);
        checkBox.setClickable(false);
        // Starts empty; refreshData fills it off the main thread.
        adapter = new SecurityMsgExpandableAdapter(this, new ArrayList<>());
        adapter.setOnAllCheckedListener(this);
        expandListView.setAdapter(adapter);
        llTop.setOnClickListener(this::onSelectAllClick);
        tvClean.setOnClickListener(this::onCleanClick);
        refreshData();
    }

    @Override
    public boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so turning the switch off in the settings screen closes this
        // one on return.
        if (!PrefsManager.getInstance().getBoolean("key_security_msg_switch_on", false)) {
            finish();
        }
    }

    private void hideTip(View view) {
        PrefsManager.getInstance().putBoolean("key_close_securitymsg_tip", true);
        // Once inflated, a ViewStub passes setVisibility to the view it inflated.
        llTopTip.setVisibility(View.GONE);
    }

    private void onSelectAllClick(View view) {
        // The new state comes from the header box, which onAllCheckedChanged keeps in step with
        // the groups.
        boolean checked = !checkBox.isChecked();
        adapter.setAllChecked(checked);
        checkBox.setChecked(checked);
    }

    private void onCleanClick(View view) {
        // The groups are taken on the main thread, but their checked flags are read on the
        // executor.
        List<NotificationAppGroup> groups = adapter.getGroups();
        AppExecutors.getInstance().getExecutor().execute(() -> deleteChecked(groups));
    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.iv_pre:
                startActivity(new Intent(this, SecurityMsgSettingActivity.class));
                break;
            default:
                break;
        }
    }

    public void refreshData() {
        AppExecutors.getInstance().getExecutor().execute(this::loadGroups);
    }

    /**
     * Kept messages, newest first, grouped by app in order of their newest message. While none
     * are kept a tip group stands in, until the user clears it.
     */
    private void loadGroups() {
        List<NotificationItem> items = NotificationConfig.loadSecurityNotifications();
        // LinkedHashMap keeps the groups in the order each package first appears in the list.
        Map<String, NotificationAppGroup> groupMap = new LinkedHashMap<>();
        for (NotificationItem item : items) {
            NotificationAppGroup group = groupMap.get(item.getPackageName());
            if (group == null) {
                group = new NotificationAppGroup(SecurityMsgExpandableAdapter.TYPE_APP, item.getPackageName(),
                        item.getAppName(), SummaryNotifier.loadAppIcon(item.getPackageName()));
                groupMap.put(item.getPackageName(), group);
            }
            group.getChildren().add(item);
        }
        List<NotificationAppGroup> groups = new ArrayList<>(groupMap.values());
        // Once any message has been kept, the tip flag is turned off, and the tip never returns
        // even when the list empties again.
        if (items.size() > 0) {
            PrefsManager.getInstance().putBoolean("key_securitymsg_item_tip", false);
        } else if (PrefsManager.getInstance().getBoolean("key_securitymsg_item_tip", true)) {
            groups.add(new NotificationAppGroup(SecurityMsgExpandableAdapter.TYPE_TIP, getPackageName(),
                    getString(R.string.security_msg), null));
            PrefsManager.getInstance().putBoolean("key_securitymsg_item_tip_add", true);
        }
        // Skips the UI update when isAlive() is false.
        if (!isAlive()) {
            return;
        }
        runOnUiThread(() -> displayGroups(groups, items.size()));
    }

    private void displayGroups(List<NotificationAppGroup> groups, int count) {
        // Only empty when there are no messages and the tip has been cleared.
        if (groups.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
            adapter.setGroups(groups);
            // Every load starts with all checked, so Clean right away removes everything shown.
            adapter.setAllChecked(true);
            checkBox.setChecked(true);
            // The count is messages only; with just the tip group shown it is 0.
            tvMsgTotalDesc.setText(getString(R.string.total_msg_count, count));
        }
        SummaryNotifier.refresh();
    }

    @Override
    public void onAllCheckedChanged(boolean isChecked) {
        checkBox.setChecked(isChecked);
    }

    /**
     * Runs on the executor. A checked tip group clears the tip for good and counts as a selection,
     * though it has no children.
     */
    private void deleteChecked(List<NotificationAppGroup> groups) {
        List<NotificationItem> checkedItems = new ArrayList<>();
        boolean hasSelected = false;
        for (NotificationAppGroup group : groups) {
            if (group.getType() == SecurityMsgExpandableAdapter.TYPE_TIP) {
                if (group.isChecked()) {
                    PrefsManager.getInstance().putBoolean("key_securitymsg_item_tip", false);
                    hasSelected = true;
                }
                continue;
            }
            for (NotificationItem item : group.getChildren()) {
                if (item.checked) {
                    checkedItems.add(item);
                }
            }
        }
        // Called even when nothing is checked, with an empty list.
        NotificationConfig.deleteSecurityNotifications(checkedItems);
        // With nothing selected the list is left as it is and a toast says so; otherwise it is
        // reloaded.
        boolean cleaned = hasSelected || checkedItems.size() > 0;
        runOnUiThread(() -> {
            if (!cleaned) {
                ToastUtils.showToastRes(R.string.select_none_noti);
            } else {
                refreshData();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(NotificationCleanEvent event) {
        // Only mode 0 reloads; other modes are ignored here.
        if (event != null && event.getMode() == 0) {
            refreshData();
        }
    }
}
