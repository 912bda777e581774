/*
 * Lets the user pick apps to lock during first setup. It loads the app list through the presenter,
 * counts the apps already marked selected, shows them in a checkbox list, and adjusts
 * selectedCount as boxes are toggled. The encrypt button runs tryLock, which opens a permission
 * dialog, a permission guide or the password screen for the first requirement that is missing.
 * When all are met, it either shows the first-use warning, which locks the chosen apps and moves
 * on to the secret question or the app list, or saves the selection and closes. A DialogEvent of
 * type 9 from the event bus also saves and closes. lockedApps and selectedCount are shared by the
 * load callback, the checkbox handler and both save paths.
 */
package com.ralrilor.app.applock.module.applock;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.base.BaseActivity;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.event.DialogEvent;
import com.ralrilor.app.applock.common.permission.config.PermissionConfigFactory;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.DialogUtils;
import com.ralrilor.app.applock.common.utils.toast.ToastUtils;
import com.ralrilor.app.applock.module.applock.adapter.AppLockAdapter;
import com.ralrilor.app.applock.module.applock.manager.AppLockDataManager;
import com.ralrilor.app.applock.module.applock.domain.AppLockInfoBean;
import com.ralrilor.app.applock.module.applock.contract.AppLockContract.AppLockListView;
import com.ralrilor.app.applock.module.applock.presenter.AppLockListPresenter;
import com.ralrilor.app.applock.module.applock.security.LockUtils;
import com.ralrilor.app.commonlib.permission.PermissionHelper;
import com.ralrilor.app.commonlib.permission.config.ConfigManager;
import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.callback.IPSChangedListener;
import com.ralrilor.app.permissionlib.guide.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppLockFirstActivity extends BaseActivity<AppLockListPresenter> implements BaseQuickAdapter.OnItemChildClickListener, AppLockListView {

    /**
     * These four fields are filled and cleared by AppLockFirstActivity_ViewBinding.
     */
    @BindView(R.id.rv_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_top_desc)
    TextView mTvTopDesc;
    @BindView(R.id.tv_encrypt_im)
    TextView mTvEncrypt;
    @BindView(R.id.top_back)
    ImageView mTopBack;
    private AppLockAdapter adapter;
    /**
     * Holds every loaded app, not only locked ones; each bean's selected flag records the choice.
     * The adapter is built on this same list, so adapter positions index it directly.
     */
    private List<AppLockInfoBean> lockedApps = new ArrayList<>();
    /**
     * Number of selected apps, kept in step with the checkboxes and shown on the encrypt button.
     */
    private int selectedCount = 0;
    public static final String EXTRA_IS_FIRST_IN = "KEY_IS_FIRSTIN";
    private PermissionGuideHelper permissionHelper;

    /**
     * Starts this screen with the first-use flag stored under EXTRA_IS_FIRST_IN.
     */
    public static void launch(Context context, boolean isFirstIn) {
        Intent intent = new Intent(context, AppLockFirstActivity.class);
        intent.putExtra(EXTRA_IS_FIRST_IN, isFirstIn);
        context.startActivity(intent);
    }


    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitle(getString(R.string.applock));
        mTvEncrypt.setOnClickListener(this);
        mTopBack.setOnClickListener(this);
        presenter = new AppLockListPresenter(this);
        if (presenter != null) {
            showLoading(getString(R.string.loading_data));
            presenter.loadAppLockList().subscribe(
                list -> {
                    hideLoading(0);
                    // Clearing and refilling keeps the same list object that the adapter already
                    // holds.
                    lockedApps.clear();
                    lockedApps.addAll(list);
                    if (lockedApps != null && lockedApps.size() > 0) {
                        for (int i = 0; i < lockedApps.size(); i++) {
                            if (lockedApps.get(i).isSelected()) {
                                selectedCount++;
                            }
                        }
                    }
                    // The summary line appears only with two or more selected apps; with exactly
                    // one it stays hidden.
                    if (selectedCount > 1) {
                        mTvTopDesc.setVisibility(View.VISIBLE);
                        mTvTopDesc.setText(getString(R.string.app_protect_desc, selectedCount));
                    } else {
                        mTvTopDesc.setVisibility(View.GONE);
                    }
                    mTvEncrypt.setText(getString(R.string.encrypt_im_app, selectedCount));
                    // The adapter is created on the first result; later results only replace its
                    // data.
                    if (adapter == null) {
                        adapter = new AppLockAdapter(R.layout.item_applock_first, lockedApps);
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                        adapter.setOnItemChildClickListener(this);
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        adapter.setNewData(lockedApps);
                    }
                }
            );
        }
    }

    @Override
    public int getLayoutId(Bundle bundle) {
        return R.layout.activity_applock_first;
    }

    @Override
    public boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.tv_encrypt_im:
                tryLock();
                break;
            case R.id.top_back:
                finish();
                break;
        }
    }


    /**
     * Checks run in order (usage access, overlay on API above 28, background start, password), and
     * only the first missing one is handled. When everything is in place, the warning appears only
     * on first use; otherwise the selection is saved and the screen closes.
     */
    public void tryLock() {
        if (selectedCount <= 0) {
            ToastUtils.showToastString(AppLockFirstActivity.this.getString(R.string.please_select_protect_app));
        } else {
            // The first-use flag is read up front but matters only once every permission and
            // password check has passed.
            boolean isFirst = LockUtils.isFirstAppLock();
            if (!PermissionHelper.hasUsageStatsAccess()) {
                showUsagePermissionDialog();
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !ConfigManager.getInstance().hasOverlayPermission()) {
                showWindowPermissionDialog();
            } else if (!PermissionUtils.hasBgStartActivityPermission(AppContextHolder.getContext())) {
                showBgStartPermissionDialog();
            } else if (!LockUtils.hasLockPassword()) {
                //设置密码
                AppLockSettingActivity.start(this, "", false);
            } else if (isFirst) {
                showLockWarning();
            } else {
                // Saves before finishing so the selection is stored when the screen closes.
                saveLockedApps();
                finish();
            }
        }
    }

    private void showBgStartPermissionDialog() {

        // Uses the device-specific description when PermissionUtils returns a non-empty one, and
        // the default text otherwise. Confirming starts the guide; cancel has no handler.
        String desc = getString(R.string.permission_guide_bgstartact_desc_def);
        if (!TextUtils.isEmpty(PermissionUtils.getBgStartActivityDesc(AppContextHolder.getContext()))) {
            desc = getString(R.string.permission_guide_bgstartact_desc, PermissionUtils.getBgStartActivityDesc(AppContextHolder.getContext()));
        }
        DialogUtils.showUsagePermissionDialog(this, getString(R.string.apply_permission),
            0, desc, getString(R.string.open_ass),
            getString(R.string.cancel), view -> {
                startPermissionGuide(view);
            }, null
        );
    }

    /**
     * Creates the shared guide helper on first use and otherwise resets it to the background-start
     * list, so one helper serves every guide. When the guide reports it finished, it opens the
     * same screen tryLock opens when no password is set.
     */
    private void startPermissionGuide(View v) {
        if (permissionHelper == null) {
            permissionHelper = PermissionConfigFactory.createGuideHelper(this, PermissionConfigFactory.TYPE_BG_START);
        } else {
            permissionHelper.resetConfig(PermissionConfigFactory.buildGuideList(this, PermissionConfigFactory.TYPE_BG_START));
        }
        permissionHelper.start(new IPSChangedListener() {
            @Override
            public void onRequestFinished(boolean isFinished) {
                if (isFinished) {
                    AppLockSettingActivity.start(AppLockFirstActivity.this, "", false);
                }
            }

            @Override
            public void onStateChanged(int index, boolean isOpened) {

            }
        });
    }

    private void showWindowPermissionDialog() {
        // Skips the dialog when the activity is no longer alive.
        if (!isAlive()) {
            return;
        }
        DialogUtils.showUsagePermissionDialog(this, getString(R.string.apply_permission), 0, getString(R.string.window_permission_desc), getString(R.string.open_ass), getString(R.string.cancel), view -> {
            startOverlayGuide(view);
        }, null);
    }

    /**
     * Same pattern as startPermissionGuide, but the guide covers both background start and the
     * overlay window permission.
     */
    private void startOverlayGuide(View v) {
        if (permissionHelper == null) {
            permissionHelper = PermissionConfigFactory.createGuideHelper(this, PermissionConfigFactory.TYPE_BG_START, PermissionConfigFactory.TYPE_WINDOW);
        } else {
            permissionHelper.resetConfig(PermissionConfigFactory.buildGuideList(this, PermissionConfigFactory.TYPE_BG_START, PermissionConfigFactory.TYPE_WINDOW));
        }
        permissionHelper.start(new IPSChangedListener() {
            @Override
            public void onRequestFinished(boolean isFinished) {
                if (isFinished) {
                    AppLockSettingActivity.start(AppLockFirstActivity.this, "", false);
                }
            }

            @Override
            public void onStateChanged(int index, boolean isOpened) {

            }
        });


    }

    /**
     * Writes every app's selected flag, false as well as true, so deselected apps are stored as
     * unlocked. Entries with an empty package name are skipped, and the count is stored under
     * "key_lock_app_count".
     */
    private void saveLockedApps() {
        for (AppLockInfoBean info : lockedApps) {
            if (TextUtils.isEmpty(info.getPackageName())) {
                continue;
            }
            AppLockDataManager.getInstance().setLocked(info.getPackageName(), info.isSelected());
        }
        PrefsManager.getInstance().putLong("key_lock_app_count", selectedCount);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Toggling moves the count by one in the checkbox's direction: with 3 selected, unchecking
        // one stores false and the button shows 2.
        if (view.getId() == R.id.checkbox) {
            boolean isCheck = ((CheckBox) view).isChecked();
            lockedApps.get(position).setSelected(isCheck);
            mTvEncrypt.setText(getString(R.string.encrypt_im_app, isCheck ? ++selectedCount : --selectedCount));
        }
    }

    private void showUsagePermissionDialog() {
        DialogUtils.showUsagePermissionDialog(this, this.getString(R.string.apply_permission), R.drawable.icon_apply_permission, this.getString(R.string.usagepermission_desc), getString(R.string.open_ass), this.getString(R.string.btn_cancel), ((View view) -> {
            startPermissionFlow(view);
        }), null);
    }

    /**
     * Logs the analytics event, then builds a helper only if none exists yet; an existing helper
     * is reused with its current configuration. A new guide covers usage access and background
     * start, and also the overlay window on API levels above 28 when that permission is missing.
     */
    private void startPermissionFlow(View v) {
        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_HOME_ACTIVITY_APP_LIST_LOCK_DIALOG_TO_PERMISSION);
        if (permissionHelper == null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                if (!ConfigManager.getInstance().hasOverlayPermission()) {
                    permissionHelper = PermissionConfigFactory.createGuideHelper(this, PermissionConfigFactory.TYPE_USAGE, PermissionConfigFactory.TYPE_BG_START, PermissionConfigFactory.TYPE_WINDOW);
                } else {
                    permissionHelper = PermissionConfigFactory.createGuideHelper(this, PermissionConfigFactory.TYPE_USAGE, PermissionConfigFactory.TYPE_BG_START);
                }
            } else {
                permissionHelper = PermissionConfigFactory.createGuideHelper(this, PermissionConfigFactory.TYPE_USAGE, PermissionConfigFactory.TYPE_BG_START);
            }
        }
        permissionHelper.start(new IPSChangedListener() {
            @Override
            public void onRequestFinished(boolean isFinished) {
                if (isFinished) {
                    AppLockSettingActivity.start(AppLockFirstActivity.this, "", false);
                }
            }

            @Override
            public void onStateChanged(int index, boolean isOpened) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Dismisses dialogs still showing before the activity is destroyed.
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
        if (loadingDialog!=null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    private Dialog loadingDialog;
    private Dialog pendingDialog;

    @Override
    public void showLoading(String loadingType) {
        // Replaces the stored reference; hideLoading dismisses the dialog but keeps the reference,
        // and onDestroy clears it.
        loadingDialog = DialogUtils.showLoadingDialog(this, loadingType);
    }

    @Override
    public void hideLoading(int errorCode) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private Dialog warnDialog;

    /**
     * The warning dialog is created once and reused, and is shown only while the activity is alive
     * and the dialog is not already up.
     */
    private void showLockWarning() {
        if (warnDialog == null) {
            warnDialog = DialogUtils.showTipDialog(this, this.getString(R.string.warn), R.drawable.icon_error_tip,
                LockUtils.getFirstUseTip(this, 0),
                this.getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On confirm it stores the count and marks only selected apps as locked;
                        // unlike saveLockedApps, it writes no false entries. It then clears the
                        // first-use flag and opens the secret question screen (request code 17)
                        // when none is set, or the app list otherwise, before closing.
                        PrefsManager.getInstance().putLong("key_lock_app_count", selectedCount);
                        for (AppLockInfoBean info : lockedApps) {
                            if (!info.isSelected() || TextUtils.isEmpty(info.getPackageName())) {
                                continue;
                            }
                            AppLockDataManager.getInstance().setLocked(info.getPackageName(), true);
                        }
                        LockUtils.clearFirstUse(0);
                        if (!LockUtils.hasSecretQuestion()) {
                            SecretQuestionActivity.startForResult(AppLockFirstActivity.this, SecretQuestionActivity.TYPE_FIRST_LOCK, 17);
                        } else {
                            AppLockListActivity.start(AppLockFirstActivity.this, true);
                        }
                        finish();
                    }
                }, true);
        }
        if (isAlive() && !warnDialog.isShowing()) {
            warnDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveLockedApp(DialogEvent event) {
        // Only type 9 events trigger saving and closing; other DialogEvent types are ignored.
        if (event.type == 9) {
            saveLockedApps();
            finish();
        }
    }
}
