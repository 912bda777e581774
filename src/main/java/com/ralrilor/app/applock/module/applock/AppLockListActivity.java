/*
 * Shows the app lock list screen: a header with a rotating background and a count of locked apps,
 * a banner asking for a secret question, and a list of apps with lock toggles. setupData checks
 * usage-stats access, creates the presenter, starts the rotation and asks the presenter to load
 * groups. The grouped adapter comes back through showGroupedApps, which attaches it and seeds
 * lockedAppCount. Each lock tap goes through toggleLockState, which requires usage-stats access
 * and then a lock password before it changes the app's state in AppLockDataManager, the row bean,
 * the icon, the header text and the stored count. onDestroy dismisses the permission dialog and
 * stops both animations.
 */
package com.ralrilor.app.applock.module.applock;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.permission.config.PermissionConfigFactory;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.DialogUtils;
import com.ralrilor.app.applock.module.applock.adapter.AppLockListAdapter;
import com.ralrilor.app.applock.module.applock.adapter.entity.AppLockListItem;
import com.ralrilor.app.applock.module.applock.manager.AppLockDataManager;
import com.ralrilor.app.applock.module.applock.domain.AppLockInfoBean;
import com.ralrilor.app.applock.module.applock.presenter.AppLockGroupPresenter;
import com.ralrilor.app.applock.module.applock.security.LockUtils;
import com.ralrilor.app.applock.module.applock.contract.AppLockGroupContract.AppLockGroupView;
import com.ralrilor.app.commonlib.permission.PermissionHelper;
import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.callback.IPSChangedListener;

import java.util.List;

/**
 * AppLockListActivity: App Lock Main Interface
 */
public class AppLockListActivity extends BaseTitleActivity<AppLockGroupPresenter> implements BaseQuickAdapter.OnItemChildClickListener, AppLockGroupView {
    /**
     * Boolean extra written by start(Context, boolean).
     */
    public static final String EXTRA_IS_FIRST_IN = "KEY_IS_FIRSTIN";
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Created on the first permission request and reused afterwards with a rebuilt guide list.
     */
    private PermissionGuideHelper permissionGuideHelper;
    @BindView(R.id.lly_Key_Warn)
    LinearLayout mLlyKeyWarn;

    @BindView(R.id.top_bg_anim)
    ImageView mTopBgAnim;

    @BindView(R.id.animation_view)
    LottieAnimationView lottieAnimationView;

    @BindView(R.id.iv_pre)
    ImageView mIvPre;
    @BindView(R.id.tv_top_desc)
    TextView tvTopDesc;
    /**
     * Kept so onDestroy can dismiss it if it is still showing.
     */
    private Dialog permissionDialog;
    /**
     * Built once by startRotationAnimation and released in onDestroy.
     */
    private ValueAnimator rotationAnimator;
    /**
     * Local copy of the locked-app total: seeded from the adapter in showGroupedApps, moved by one
     * on each toggle and saved under key_lock_app_count after every change.
     */
    private int lockedAppCount = 0;

    /**
     * Launches this screen, passing isFirstIn under EXTRA_IS_FIRST_IN.
     */
    public static void start(Context context, boolean isFirstIn) {
        Intent intent = new Intent(context, AppLockListActivity.class);
        intent.putExtra(EXTRA_IS_FIRST_IN, isFirstIn);
        context.startActivity(intent);
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.applock));
        mLlyKeyWarn.setOnClickListener(this);
        mIvPre.setImageResource(R.drawable.top_pre_setting);
        mIvPre.setVisibility(View.VISIBLE);
        // The banner is visible only while needsSecretQuestionSetup(0) is true; onResume repeats
        // this check so the banner hides after the user returns from SecretQuestionActivity.
        boolean flag = LockUtils.needsSecretQuestionSetup(0);
        mLlyKeyWarn.setVisibility(flag ? View.VISIBLE : View.GONE);

        // This only opens the permission dialog; loading below still goes ahead whether or not
        // access is granted.
        checkAccessibilityPermission();

        // Created with this activity as its AppLockGroupView, and it must be assigned before
        // loadGroupedItems is called on it.
        presenter = new AppLockGroupPresenter(this);
        startRotationAnimation();
        presenter.loadGroupedItems();
    }

    /**
     * Builds the header animator once and restarts the same instance on later calls.
     */
    private void startRotationAnimation() {
        if (rotationAnimator == null) {
            // A single target value animates rotation from the view's current angle to 360
            // degrees; 8000 ms per turn with a linear interpolator and infinite repeats gives a
            // steady 45 degrees per second.
            rotationAnimator = ObjectAnimator.ofFloat(mTopBgAnim, "rotation", 360f);
            rotationAnimator.setDuration(8000);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.start();
        } else {
            rotationAnimator.start();
        }
    }

    /**
     * Tests usage-stats access; with fromSetting false, a granted request does nothing further in
     * onRequestFinished.
     */
    private void checkAccessibilityPermission() {
        if (!PermissionHelper.hasUsageStatsAccess()) {
            showPermissionDialog(false);
        }
    }

    @Override
    public void showToast(String msg) {
    }

    /**
     * Receives the ready adapter and attaches it with this activity as the child-click listener,
     * so lock icons reach onItemChildClick. It then shows the adapter's locked count; for example,
     * 3 locked apps fill applock_main_ss_count with "3".
     */
    @Override
    public void showGroupedApps(AppLockListAdapter appLockListAdapter) {
        // recyclerview
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        appLockListAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(appLockListAdapter);

        lockedAppCount = appLockListAdapter.getLockedCount();
        if(lockedAppCount <= 0){
            tvTopDesc.setText(getString(R.string.applock_main_ss_count, String.valueOf(lockedAppCount)));
        }else{
            tvTopDesc.setText(getString(R.string.applock_main_ss_count, String.valueOf(lockedAppCount)));
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_applock_list;
    }

    /**
     * Routes clicks: the banner opens SecretQuestionActivity with mode 10, the same value
     * AppLockModifyActivity uses when no question exists yet, and iv_pre opens the lock settings
     * screen.
     */
    @Override
    protected void onNoDoubleClick(View v) {
        int id = v.getId();

        if (id == R.id.lly_Key_Warn) {
            SecretQuestionActivity.start(this, 10);
        } else if (id == R.id.top_back) {
            finish();
        } else if (id == R.id.iv_pre) {
            Intent intent = new Intent(this, AppLockModifyActivity.class);
            // AppLockModifyActivity reads fromPage and forwards it as "from" when it opens
            // AppLockSettingActivity.
            intent.putExtra("fromPage", 0);
            startActivity(intent);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.iv_lock) {
            List<AppLockListItem> appLockListItems = adapter.getData();
            if (appLockListItems != null) {
                toggleLockState(appLockListItems.get(position), view);
            }
        }
    }

    /**
     * The checks run in order. Without usage-stats access only the dialog appears; without a lock
     * password the setup screen opens; only with both does the state change. Example: a locked app
     * with the count at 4 is stored as unlocked, the count drops to 3, the header shows 3, the
     * icon switches to unlocked and 3 is saved.
     */
    private void toggleLockState(AppLockListItem item, View view) {
        if (!PermissionHelper.hasUsageStatsAccess()) {
            showPermissionDialog(false);
        }else if (!LockUtils.hasLockPassword()) {
            startActivity(new Intent(this, AppLockSettingActivity.class));
        }else if(item != null){
            AppLockInfoBean bean = item.getAppInfo();
            if(bean != null){
                boolean isLocked = bean.isLocked();
                // The stored state changes first; the bean update below keeps the adapter's row
                // data in step with it without reloading the list.
                AppLockDataManager.getInstance().setLocked(bean.getPackageName(), !isLocked);
                if(isLocked){
                    lockedAppCount--;
                    tvTopDesc.setText(getString(R.string.applock_main_ss_count, String.valueOf(lockedAppCount)));
                    bean.setLocked(false);
                    ((ImageView)view).setImageResource(R.drawable.icon_applock_lock_unlock);
                }else{
                    lockedAppCount++;
                    tvTopDesc.setText(getString(R.string.applock_main_ss_count, String.valueOf(lockedAppCount)));
                    bean.setLocked(true);
                    ((ImageView)view).setImageResource(R.drawable.icon_applock_lock_lock);
                    // Tracked only when an app is locked, not when it is unlocked.
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSTITION_APPLOCK_LOCKAPP);
                }
                PrefsManager.getInstance().putLong("key_lock_app_count",lockedAppCount);
            }
        }
    }

    /**
     * The confirm button starts the guided permission flow with the same fromSetting flag; null is
     * passed as the other listener.
     */
    private void showPermissionDialog(boolean fromSetting) {
        AppLockListActivity activity = this;
        permissionDialog = DialogUtils.showUsagePermissionDialog(this, getString(R.string.apply_permission),
                R.drawable.icon_apply_permission,
                getString(R.string.usagepermission_desc),
                getString(R.string.open_ass),
                getString(R.string.btn_cancel), v -> {
                    activity.requestPermission(fromSetting, v);
                }, null);
    }

    /**
     * Creates the guide helper for TYPE_USAGE on first use; later calls rebuild the guide list
     * with resetConfig instead of creating a new helper.
     */
    private void requestPermission(boolean fromSetting, View view) {
        if (permissionGuideHelper == null) {
            permissionGuideHelper = PermissionConfigFactory.createGuideHelper(this, PermissionConfigFactory.TYPE_USAGE);
        } else {
            permissionGuideHelper.resetConfig(PermissionConfigFactory.buildGuideList(this, PermissionConfigFactory.TYPE_USAGE));
        }
        permissionGuideHelper.start(new IPSChangedListener() {
            @Override
            public void onStateChanged(int permissionType, boolean open) {
            }

            @Override
            public void onRequestFinished(boolean result) {
                // Acts only when the request succeeded and fromSetting is true; both callers in
                // this class pass false.
                if (result && fromSetting) {
                    LockUtils.hasLockPassword();
                }
            }
        });


    }

    /**
     * Dismisses a still-visible permission dialog so it does not outlive the activity. Then it
     * ends and cancels the infinite rotation, cancels the Lottie animation and clears both fields.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
        }
        if (rotationAnimator != null) {
            rotationAnimator.end();
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        if (lottieAnimationView != null) {
            lottieAnimationView.cancelAnimation();
            lottieAnimationView = null;
        }
    }

    @Override
    public void onCountChanged(int count) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on every resume so changes made on other screens show up here.
        boolean flag = LockUtils.needsSecretQuestionSetup(0);
        mLlyKeyWarn.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

}
