/*
 * Runs the main screen of an app-locking tool. It has a status area with shortcut buttons and a
 * side drawer, and below them a sliding app-lock panel listing grouped apps that can be locked or
 * unlocked in place. setupData wires a MainViewModel for the risk scan, starts a presenter whose
 * grouped list arrives in showGroupedApps, launches background checks and shows the first
 * missing-permission prompt; onResume then recomputes the security level and redraws the
 * locked-app icon strip. A lock tap passes through usage-access, overlay, background-start and
 * lock-password checks before toggleLockState saves the change and adjusts the in-memory lists and
 * group counts. The panel moves between its two states by drag or click, using paired animator
 * sets that slide it and blend the title, root and status-bar colours, and a three-step first-run
 * guide is chained off the list.
 */
package com.ralrilor.app.applock.module.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.base.BaseActivity;
import com.ralrilor.app.applock.navigation.AppSettingsNavigator;
import com.ralrilor.app.applock.common.ads.AdManager;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.config.NotifyStatusHelper;
import com.ralrilor.app.applock.common.config.callback.ScreenStateListener;
import com.ralrilor.app.applock.common.glide.ImageLoader;
import com.ralrilor.app.applock.common.glide.model.AppIconModel;
import com.ralrilor.app.applock.common.optimization.BatteryOptimization;
import com.ralrilor.app.applock.common.permission.config.PermissionConfigFactory;
import com.ralrilor.app.applock.common.utils.AppUtils;
import com.ralrilor.app.applock.common.utils.DensityUtils;
import com.ralrilor.app.applock.common.utils.DialogUtils;
import com.ralrilor.app.applock.common.utils.toast.ToastUtils;
import com.ralrilor.app.applock.common.widget.FitSystemWindowsLinearLayout;
import com.ralrilor.app.applock.common.widget.GuideView2;
import com.ralrilor.app.applock.module.update.UpdateCallback;
import com.ralrilor.app.applock.module.update.UpdateChecker;
import com.ralrilor.app.applock.module.aboutus.AboutUsActivity;
import com.ralrilor.app.applock.module.antivirus.engine.VirusEngine;
import com.ralrilor.app.applock.module.applock.AppLockModifyActivity;
import com.ralrilor.app.applock.module.applock.AppLockSettingActivity;
import com.ralrilor.app.applock.module.applock.SecretQuestionActivity;
import com.ralrilor.app.applock.module.applock.adapter.AppLockListAdapter;
import com.ralrilor.app.applock.module.applock.adapter.entity.AppLockListItem;
import com.ralrilor.app.applock.module.applock.manager.AppLockDataManager;
import com.ralrilor.app.applock.module.applock.presenter.AppLockGroupPresenter;
import com.ralrilor.app.applock.module.applock.domain.AppLockInfoBean;
import com.ralrilor.app.applock.module.applock.security.LockUtils;
import com.ralrilor.app.applock.module.applock.contract.AppLockGroupContract.AppLockGroupView;
import com.ralrilor.app.applock.module.commonfun.ui.SecurityLevelActivity;
import com.ralrilor.app.applock.module.feedback.FeedbackActivity;
import com.ralrilor.app.applock.module.fingerprint.FingerprintHelper;
import com.ralrilor.app.applock.module.main.model.MainViewModel;
import com.ralrilor.app.applock.module.main.model.SecurityItem;
import com.ralrilor.app.applock.module.main.view.SlideLinearLayout;
import com.ralrilor.app.applock.module.main.view.SpinCircleView;
import com.ralrilor.app.applock.module.setting.FunSettingActivity;
import com.ralrilor.app.applock.module.whitelist.ui.WhiteListActivity;
import com.ralrilor.app.commonlib.permission.config.ConfigManager;
import com.ralrilor.app.commonlib.permission.PermissionHelper;
import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.callback.IPSChangedListener;
import com.ralrilor.app.permissionlib.guide.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as listener for list child clicks and the lock panel's slide-up gesture, and as the
 * callback target for ScreenStateListener and the presenter's view contract; those overrides
 * appear further down.
 */
public class MainActivity extends BaseActivity<AppLockGroupPresenter> implements BaseQuickAdapter.OnItemChildClickListener, ScreenStateListener, AppLockGroupView, SlideLinearLayout.SlideUpListener {

    @BindView(R.id.top_right)
    ImageView mTopRight;
    @BindView(R.id.ll_lock)
    SlideLinearLayout mLLLock;
    @BindView(R.id.tv_phone_status)
    TextView mTvPhoneStatus;
    @BindView(R.id.tv_phone_status_desc)
    TextView mTvPhoneStatusDesc;
    @BindView(R.id.white_line)
    View whiteLine;
    @BindView(R.id.lly_Key_Warn)
    LinearLayout mLlyKeyWarn;
    @BindView(R.id.lly_Key_cam)
    LinearLayout mLlyKeyCam;
    /**
     * Log tag for the resume and security-header messages; it is taken from the runtime class, so
     * a subclass would log under its own name.
     */
    final String tag = this.getClass().getSimpleName();
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_applock)
    CoordinatorLayout layoutAppLock;
    @BindView(R.id.home_top)
    LinearLayout homeTop;
    @BindView(R.id.home_bottom)
    LinearLayout homeBottom;
    @BindView(R.id.llRoot)
    FitSystemWindowsLinearLayout mLLRootView;
    @BindView(R.id.ll_root_optimize)
    ConstraintLayout rootView;
    @BindView(R.id.ll_top_menu)
    RelativeLayout titleView;

    @BindView(R.id.ll_app_list)
    LinearLayout layoutAppList;

    @BindView(R.id.tv_app_number)
    TextView tvAppList;

    @BindView(R.id.spin_circle_view)
    SpinCircleView spinCircleView;

    /**
     * Drawer-header views looked up by hand in bindMenuViews rather than bound; they stay null
     * until that method runs, which is why updateSecurityHeader checks securityMenuLayout before
     * using them.
     */
    ImageView headerIcon;
    TextView headerTitle, headerDesc;
    ConstraintLayout securityMenuLayout;
    ImageView headerBg;
    /**
     * Held only so onDestroy can dismiss an update prompt that is still on screen when the
     * activity goes away.
     */
    private Dialog updateDialog;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    /**
     * lockedApps holds every app currently flagged locked and unlockedApps the suggested apps;
     * loadAppLists rebuilds both on each resume, and between resumes toggleLockState adds or
     * removes entries in lockedApps so the icon strip stays current.
     */
    private List<AppLockInfoBean> lockedApps = new ArrayList<>(), unlockedApps = new ArrayList<>();

    /**
     * Score from 0 to 3, recomputed in onResume; it selects the drawer header style and is passed
     * to the security-level screen.
     */
    private int securityLevel;
    private MainViewModel mainViewModel;

    /**
     * One guide helper shared by every permission flow below. It is created on first use; the
     * overlay and background-start flows reset its guide list before starting it, while the two
     * usage-access flows start whatever list it already holds.
     */
    private PermissionGuideHelper permissionGuideHelper;
    /**
     * Each guide field is non-null while its overlay is up; the guide methods check it so a second
     * copy is not stacked, and clear it when the guide is tapped away.
     */
    private GuideView2 topGuideView;
    private GuideView2 itemGuideView;
    /**
     * Set by handleIntent from the fromPage extra and read by handleNotificationAction to choose
     * between the push-click event and each feature's own notice event.
     */
    private boolean fromMessagePush;
    private GuideView2 menuGuideView;

    /**
     * Starts the screen with a bare intent, so there is no fromPage or type extra and handleIntent
     * opens nothing.
     */
    public static void launch(Context context) {
        Intent i = new Intent(context, MainActivity.class);
        context.startActivity(i);
    }

    /**
     * Makes this activity the click listener of every drawer entry, so onNoDoubleClick switches on
     * their ids. It also caches the header views that updateSecurityHeader restyles.
     */
    private void bindMenuViews() {
        findViewById(R.id.menu_about_us).setOnClickListener(this);
        findViewById(R.id.menu_security).setOnClickListener(this);
        findViewById(R.id.menu_facebook).setOnClickListener(this);
        findViewById(R.id.menu_feedback).setOnClickListener(this);
        findViewById(R.id.menu_setting).setOnClickListener(this);
        findViewById(R.id.menu_update).setOnClickListener(this);
        findViewById(R.id.menu_whitelist).setOnClickListener(this);
        securityMenuLayout = findViewById(R.id.menu_security);
        headerIcon = findViewById(R.id.header_icon);
        headerBg = findViewById(R.id.iv_bg);
        headerDesc = findViewById(R.id.header_desc);
        headerTitle = findViewById(R.id.header_title);
    }

    /**
     * Opens the drawer only when it is closed, so an already open drawer is left as it is.
     */
    public void openDrawer() {
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    private void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Colours the status bar before the layout id is returned, using the same dark colour the
     * panel animations blend from and to. The window call exists from Lollipop on, so older
     * releases keep the default bar.
     */
    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.color_1A2146));
        }
        return R.layout.activity_main2;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        // NewInstanceFactory builds the model through its no-argument constructor, and the
        // provider keeps that instance across configuration changes.
        mainViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(MainViewModel.class);
        // The observer is attached before loadLockStates runs so the scan result reaches
        // onLockStateLoaded; until it arrives, showScanningStatus keeps the placeholder text.
        mainViewModel.getLockStates().observe(this, this::onLockStateLoaded);
        mainViewModel.loadLockStates();
        Log.d("111111", "MainActivity initData");
        AdManager.getInstance().init(this);
        showScanningStatus();
        // bindMenuViews must run before updateSecurityHeader, which returns early while
        // securityMenuLayout is null. At this point securityLevel still holds its default 0, so
        // the danger style shows until onResume recomputes the level.
        bindMenuViews();
        updateSecurityHeader();
        runBackgroundChecks();
        handleIntent(getIntent());
        // setupViews prompts for a missing permission and creates the presenter that produces the
        // grouped list for showGroupedApps.
        setupViews();
        startWhiteLineAnimation();
    }

    /**
     * Records the create event on the calling thread, then moves fingerprint probing, virus-engine
     * initialisation and the notification config fetch onto the shared executor so they do not
     * hold up screen setup.
     */
    private void runBackgroundChecks() {
        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_MAIN_CREATE);
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                recordFingerprintState();
                // The static readiness flag skips initialisation when the engine has already been
                // started.
                if (!VirusEngine.engineReady) {
                    VirusEngine.getInstance().initEngine();
                }
                NotifyStatusHelper.fetchConfig(MainActivity.this);
            }
        });
    }

    /**
     * Back sends the user to the home screen instead of finishing, so this activity stays in its
     * task. The shared bypassLock flag is cleared before leaving. If starting the home intent
     * throws, the default back behaviour runs instead.
     */
    @Override
    public void onBackPressed() {
        try {
            AppContextHolder.bypassLock = false;
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
        } catch (Exception e) {
            super.onBackPressed();
        }

    }

    /**
     * Reports fingerprint capability only until the stored flag is set. Below Marshmallow it
     * reports no support at once. From Marshmallow on it picks one of three outcomes: usable
     * fingerprints enrolled, hardware present but not usable, or no hardware. Either branch then
     * sets the flag, so later calls return at the first check.
     */
    private void recordFingerprintState() {
        if (PrefsManager.getInstance().getBoolean("key_fingerprint_push_flag", false)) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            PrefsManager.getInstance().putBooleanAsync("key_fingerprint_push_flag", true);
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_FINGER_NO_SUPPORT);
        } else {
            FingerprintHelper helper = new FingerprintHelper(this);
            if (helper.isFingerprintUsable()) {
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_FINGER_HAS_FINGERPRINTS);
            } else {
                if (helper.isHardwarePresent()) {

                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_FINGER_SUPPORT);
                } else {
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_FINGER_NO_SUPPORT);
                }
            }
            PrefsManager.getInstance().putBooleanAsync("key_fingerprint_push_flag", true);
        }


    }


    /**
     * Bobs the white line by 0 to 5 px over 800 ms, starting after 2 s and reversing on each
     * repeat. A repeat count of 3 gives four passes (0→5, 5→0, 0→5, 5→0), so the line ends back at
     * the captured base tempY.
     */
    private void startWhiteLineAnimation() {
        final float tempY = whiteLine.getTranslationY();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 5f).setDuration(800);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setStartDelay(2000);
        animator.setRepeatCount(3);
        animator.addUpdateListener(valueAnimator -> updateWhiteLineTranslation(tempY, valueAnimator));
        animator.start();
    }

    /**
     * Adds the animated offset to the base captured at start rather than to the current
     * translation, so offsets do not pile up frame after frame. The alive check stops updates once
     * the activity is gone.
     */
    private void updateWhiteLineTranslation(float tempY, ValueAnimator valueAnimator) {
        if (isAlive() && whiteLine != null) {
            whiteLine.setTranslationY(tempY + (float) valueAnimator.getAnimatedValue());
        }
    }


    /**
     * Receives each scan result from MainViewModel's LiveData and hands it to the status text.
     */
    private void onLockStateLoaded(List<SecurityItem> securityItems) {
        updatePhoneStatus(securityItems);
    }


    /**
     * Placeholder shown before the first scan result. The description line is hidden because there
     * is no count to show yet.
     */
    private void showScanningStatus() {

        if (isAlive()) {
            mTvPhoneStatus.setText(getResources().getString(R.string.scaning));
            mTvPhoneStatus.setTextColor(getResources().getColor(R.color.color_FFE887));
            mTvPhoneStatusDesc.setVisibility(View.GONE);
        }
    }

    /**
     * Counts the items flagged risky; any non-zero count switches to the warning colour and puts
     * the count in the description. For example, three items with two risky show the unsolved text
     * with "2", and zero risky shows the safe text. Exceptions while setting texts are swallowed,
     * leaving whatever status was shown before.
     */
    private void updatePhoneStatus(List<SecurityItem> securityItems) {
        int riskyCount = 0;
        for (int i = 0; i < securityItems.size(); i++) {
            if (securityItems.get(i).risky)
                riskyCount++;
        }
        try {
            if (riskyCount > 0) {
                if (isAlive()) {
                    mTvPhoneStatus.setText(getResources().getString(R.string.full_protect_solve));
                    mTvPhoneStatus.setTextColor(getResources().getColor(R.color.color_FF5100));
                    mTvPhoneStatusDesc.setVisibility(View.VISIBLE);
                    mTvPhoneStatusDesc.setText(getResources().getString(R.string.full_protect_unsolve_count, String.valueOf(riskyCount)));
                    mTvPhoneStatusDesc.setTextColor(getResources().getColor(R.color.color_FF5100));
                }
            } else {
                if (isAlive()) {
                    Log.d("111111", "Main2Activity isAlive2:" + isAlive());
                    mTvPhoneStatus.setText(getResources().getString(R.string.security));
                    mTvPhoneStatus.setTextColor(getResources().getColor(R.color.color_FFE887));
                    mTvPhoneStatusDesc.setVisibility(View.VISIBLE);
                    mTvPhoneStatusDesc.setText(getResources().getString(R.string.full_protect_state_safe));
                    mTvPhoneStatusDesc.setTextColor(getResources().getColor(R.color.color_FFE887));
                }

            }
        } catch (Exception e) {
        }

    }

    /**
     * Registers this activity for the key and top-right clicks and for the panel's slide-up.
     * checkPermissions shows at most one prompt. The presenter is assigned to the inherited field
     * and asked for the grouped list.
     */
    private void setupViews() {
        mTopRight.setOnClickListener(this);
        mLlyKeyWarn.setOnClickListener(this);
        mLlyKeyCam.setOnClickListener(this);
        mLLLock.setSlideUpListener(this);
        checkPermissions();
        presenter = new AppLockGroupPresenter(this);
        presenter.loadGroupedItems();
    }

    /**
     * A new launch intent reaching the running instance, such as one from a notification, goes
     * through the same handling as the first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Missing extras leave fromPage empty and type at 0, and handleNotificationAction returns at
     * once for an empty fromPage, so a plain launch opens nothing. Any exception while reading the
     * extras is swallowed.
     */
    private void handleIntent(Intent intent) {
        try {
            String fromPage = "";


            if (intent.hasExtra("fromPage")) {
                fromPage = intent.getStringExtra("fromPage");
            }

            int type = 0;
            if (intent.hasExtra("type")) {
                type = intent.getIntExtra("type", 0);
            }
            // TextUtils.equals accepts a null fromPage and simply reports it as not equal, so such
            // a launch does not count as a push.
            fromMessagePush = TextUtils.equals("message", fromPage);


            handleNotificationAction(fromPage, type);

        } catch (Exception e) {
        }
    }

    // Opens the feature matching a notification type and records the click
    public void handleNotificationAction(String fromPage, int type) {
        // Without a source page nothing happens, even when a type extra is present.
        if (TextUtils.isEmpty(fromPage))
            return;

        // Each matched type opens one feature screen on top of this one, and an unmatched type,
        // including the default 0, opens and records nothing. The clean, battery, memory, cooler
        // and home cases record either the push-click event or their own notice event. The install
        // and uninstall cases record their own event every time, and the remaining cases record
        // nothing here.
        switch (type) {
            case 1221678:
            case 1221684: {
                AppSettingsNavigator.openPhoneClean(this);
                if(fromMessagePush){
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_PUSH_CLICK_COUNT);

                }else{

                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NOTICE_CLEAN);
                }

            }
            break;
            case 1221680: {
                AppSettingsNavigator.openBatterySaver(this);
                if(fromMessagePush){
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_PUSH_CLICK_COUNT);

                }else{

                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NOTICE_BATTERY);
                }

            }
            break;
            case 1221677: {
                AppSettingsNavigator.openMemoryScanner(this);
                if(fromMessagePush){
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_PUSH_CLICK_COUNT);

                }else{

                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NOTICE_ACCELERATE);
                }

            }
            break;
            case 1221679: {
                AppSettingsNavigator.openCpuCooler(this);
                if(fromMessagePush){
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_PUSH_CLICK_COUNT);

                }else{

                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NOTICE_CPU);
                }

            }
            break;
            case 1221687: {
                AppSettingsNavigator.openPrivacyCheck(this);
            }
            break;
            case 1221686: {
                AppSettingsNavigator.openVirusScan(this);
            }
            break;
            case 1221690: {
                AppSettingsNavigator.openDeviceCheck(this);
            }
            break;


            case 1221692: {
                AppSettingsNavigator.openAppManager(this);
            }
            break;
            case 1221691: {
                AppSettingsNavigator.openPhotoVault(this);
            }
            break;
            case 1221688: {
                AppSettingsNavigator.openNotificationCleaner(this);
            }
            break;
            case 1221676: {
                if(fromMessagePush){
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_PUSH_CLICK_COUNT);

                }else{

                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NOTICE_HOME);
                }
                // This type opens no other screen; it only records the click and returns, leaving
                // the user on the main screen.
                return;
            }
            case 1221683: {
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_INSTALL_TIP_CLICK);
                AppSettingsNavigator.openPhoneClean(this);
            }
            break;
            case 1221681: {
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_UNINSTALL_NOTI_CLICK);
                AppSettingsNavigator.openPhoneClean(this);
            }
            break;
            case 1221682: {
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_INSTALL_NOTI_CLICK);
                AppSettingsNavigator.openPhoneClean(this);
            }
            break;
            case 1221694: {
                AppSettingsNavigator.openNetworkBoost(this);
            }
            break;

        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The level is recomputed before updateSecurityHeader reads it, and loadAppLists runs
        // before refreshAppList because the strip is drawn from those lists.
        securityLevel = computeSecurityLevel();
        Log.d(tag, "onResume: ");
        updateSecurityHeader();
        loadAppLists();
        refreshAppList();
        updateRecyclerHeight();
    }

    /**
     * Sizes the list to the screen height minus the status bar and a 20 dp margin. When the
     * secret-question banner is shown, its height is subtracted as well. For example, at density 3
     * with a 2340 px screen and an 80 px status bar, the list gets 2340 − 80 − 60 = 2200 px, or
     * 2050 px with a 150 px banner.
     */
    private void updateRecyclerHeight() {
        float height  =  DensityUtils.getScreenHeight(this) - DensityUtils.getStatusBarHeight() - DensityUtils.dpToPx(20);
        if (LockUtils.needsSecretQuestionSetup(0)) {
            mLlyKeyWarn.setVisibility(View.VISIBLE);
            height = height - mLlyKeyWarn.getHeight();
        } else {
            mLlyKeyWarn.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        params.height = (int) height;
        mRecyclerView.setLayoutParams(params);
        // requestLayout makes the new height apply on the next layout pass.
        mRecyclerView.requestLayout();
    }


    /**
     * Prefers locked apps. When none are locked, the label counts the suggested unlocked apps and
     * the icons come from them instead.
     */
    private void refreshAppList() {
        List<AppLockInfoBean> appInfos = new ArrayList<>();
        if (lockedApps.size() == 0) {
            tvAppList.setText(String.format(getString(R.string.main_app_unlocks), unlockedApps.size()));
            appInfos.addAll(unlockedApps);
        } else {
            tvAppList.setText(String.format(getString(R.string.main_app_locks), lockedApps.size()));
            appInfos.addAll(lockedApps);
        }
        // At most five icons are drawn; the old ones are removed first so redraws after each
        // toggle do not stack up.
        int min = Math.min(5, appInfos.size());
        if (layoutAppList != null) {
            layoutAppList.removeAllViews();
        }
        // layoutAppList reports height 0 before its first layout pass, so square 30 dp icons (90
        // px at density 3) are used until then; after that each icon is as tall as the row.
        int dimensionPixelOffset = DensityUtils.dpToPx(30);
        int height = layoutAppList.getHeight();
        if (height == 0) {
            height = dimensionPixelOffset;
        }
        // One params object with a 15 dp end margin is shared by every icon, so all icons get the
        // same size and spacing.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height, height);
        params.setMarginEnd(DensityUtils.dpToPx(15));
        for (int i = 0; i < min; i++) {
            ImageView imageView = new ImageView(AppContextHolder.getContext());
            // The fifth slot shows the "more" drawable instead of an app. With seven locked apps
            // the label reads 7 and the strip shows four app icons plus "more"; with three, it
            // shows three app icons and no "more".
            if (i == 4) {
                ImageLoader.getRequestManager(imageView).load(Integer.valueOf(R.drawable.icon_applist_more)).transition(DrawableTransitionOptions.withCrossFade()).apply(RequestOptions.bitmapTransform(new RoundedCorners(16))).into(imageView);
            } else {
                ImageLoader.getRequestManager(imageView).load(new AppIconModel(appInfos.get(i).getPackageName())).transition(DrawableTransitionOptions.withCrossFade()).apply(RequestOptions.bitmapTransform(new RoundedCorners(16))).into(imageView);
            }
            imageView.setLayoutParams(params);
            layoutAppList.addView(imageView);
        }
    }


    /**
     * Rebuilds both lists from the data manager: locked apps are filtered out of the full app
     * list, and the unlocked list is replaced by getSuggestedApps(true). Clearing first keeps
     * repeated resumes from adding duplicates.
     */
    private void loadAppLists() {
        lockedApps.clear();
        for (AppLockInfoBean appInfo : AppLockDataManager.getInstance().getAppList()) {
            if (appInfo.isLocked())
                lockedApps.add(appInfo);
        }
        unlockedApps.clear();
        unlockedApps.addAll(AppLockDataManager.getInstance().getSuggestedApps(true));
    }


    /**
     * Checks in a fixed order and prompts only for the first missing item: usage access; then,
     * above Pie, the overlay step unless ConfigManager marks it skipped; then background activity
     * start. The guides started from these prompts cover the later steps too: the usage guide
     * includes background start and, where it applies, overlay.
     */
    private void checkPermissions() {
        if (!PermissionHelper.hasUsageStatsAccess()) {
            requestUsageStatsPermission();
        } else if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.P) && !ConfigManager.getInstance().isWindowPermissionSkipped()) {
            promptWindowPermission();
        } else if (!PermissionUtils.hasBgStartActivityPermission(AppContextHolder.getContext())) {
            promptBgStartPermission();
        }
    }

    //更新安全文案
    private void updateSecurityHeader() {
        // Levels 0 and 1 share the danger style, 2 is normal and 3 is safe; any other value leaves
        // the views unchanged. The null check covers a call made before bindMenuViews has found
        // the drawer views.
        if (securityMenuLayout == null) {
            Log.d(tag, "updateSecurityText: null");
            return;
        }
        switch (securityLevel) {
            case 0:
            case 1: {
                securityMenuLayout.setBackgroundResource(R.drawable.common_header_danger_shape);
                headerIcon.setBackgroundResource(R.drawable.common_security_level_danger_card);
                headerDesc.setText(getString(R.string.dangerous));
                headerBg.setBackgroundResource(R.drawable.common_security_bg_normal);
            }
            break;

            case 2: {
                securityMenuLayout.setBackgroundResource(R.drawable.common_header_normal_shape);
                headerIcon.setBackgroundResource(R.drawable.common_security_level_normal_card);
                headerDesc.setText(getString(R.string.level_normal));
                headerBg.setBackgroundResource(R.drawable.common_security_bg_normal);
            }
            break;

            case 3: {
                securityMenuLayout.setBackgroundResource(R.drawable.common_header_safe_shape);
                headerIcon.setBackgroundResource(R.drawable.common_security_level_safety_card);
                headerDesc.setText(getString(R.string.security));
                headerBg.setBackgroundResource(R.drawable.common_security_bg_safe);

            }
            break;
        }
    }

    @Override
    @OnClick({R.id.tv_more, R.id.tv_clean_notification, R.id.tv_safe_box_tex, R.id.tv_speed_up_tex,
            R.id.tv_killvirus, R.id.tv_app_clean, R.id.top_menu, R.id.ll_lock, R.id.spin_circle_view,
            R.id.ll_antivirus, R.id.ll_acelerador, R.id.ll_limpiar})
    public void onNoDoubleClick(View view) {
        // Besides the annotated ids, the switch covers the key, top-right and drawer ids that
        // setupViews and bindMenuViews register with this activity as click listener.
        switch (view.getId()) {
            case R.id.top_menu:
                openDrawer();
                break;
            case R.id.tv_killvirus:
                AppSettingsNavigator.openVirusScan(this);
                break;
            case R.id.ll_antivirus:
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_MAIN_FIRST_VIRUS_ENTER);
                AppSettingsNavigator.openVirusScan(this);
                break;
            case R.id.ll_limpiar:
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_MAIN_FIRST_CLEAN_ENTER);
                AppSettingsNavigator.openPhoneClean(this);
                break;
            case R.id.ll_acelerador:
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_MAIN_FIRST_SPEED_ENTER);
                AppSettingsNavigator.openMemoryScanner(this);
                break;
            case R.id.tv_speed_up_tex:
                AppSettingsNavigator.openMemoryScanner(this);
                break;
            case R.id.tv_clean_notification:
                AppSettingsNavigator.openNotificationCleaner(this);
                break;
            case R.id.tv_safe_box_tex:
                AppSettingsNavigator.openPhotoVault(this);
                break;
            case R.id.tv_app_clean:
                AppSettingsNavigator.openPhoneClean(this);
                break;
            case R.id.tv_more:
                openCommonFun();
                break;
            case R.id.lly_Key_Warn:
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_HOME_ACTIVITY_NO_PWD_PROTECTION);
                SecretQuestionActivity.start(this, 13);
                break;
            case R.id.top_right:
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_HOME_ACTIVITY_TO_SETTING);
                Intent intent = new Intent(this, AppLockModifyActivity.class);
                intent.putExtra("fromPage", 0);
                startActivity(intent);
                break;
            case R.id.ll_lock:
                // Tapping the lock card plays the same panel entry as sliding it up.
                playLockEnterAnimation();
                break;
            case R.id.spin_circle_view:
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_MAIN_SECOND_SAFE_ENTER);
                startActivity(new Intent(this, FullProtectActivity.class));
                break;
            case R.id.lly_Key_cam:
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_CAMOUFLAGE_ENTER);
                AppCamouflageActivity.start(this);
                break;
            case R.id.menu_update:
                checkForUpdate();
                break;
            case R.id.menu_about_us:
                openAboutUs();
                break;
            case R.id.menu_whitelist:
                openWhiteList();
                break;
            case R.id.menu_facebook:
                openFacebook();
                break;
            case R.id.menu_feedback:
                openFeedback();
                break;
            case R.id.menu_security:
                openSecurityLevel();
                break;
            case R.id.menu_setting:
                openSettings();
                break;
        }

        // Closes the drawer after every click except top_menu, which has just opened it, and
        // menu_update, whose toast or dialog follows the update check.
        if (view.getId() != R.id.menu_update && view.getId() != R.id.top_menu)
            closeDrawer();
    }

    private void openAboutUs() {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    private void openCommonFun() {
        Intent intent = new Intent(this, CommonFunActivity.class);
        startActivity(intent);
    }

    /**
     * Passes the level computed in the latest onResume.
     */
    private void openSecurityLevel() {
        Intent intent = new Intent(this, SecurityLevelActivity.class);
        intent.putExtra("LEVEL", securityLevel);
        startActivity(intent);
    }

    private void openSettings() {
        Intent intent = new Intent(this, FunSettingActivity.class);
        startActivity(intent);
    }

    private void openWhiteList() {
        startActivity(new Intent(this, WhiteListActivity.class));
    }


    private void openFeedback() {
        FeedbackActivity.start(this, false, true);
    }

    private void openFacebook() {
        AppUtils.openFacebookPage(this);
    }

    /**
     * The outcome arrives through the anonymous UpdateCallback: a toast when up to date, a dialog
     * when an update exists, and an error toast otherwise.
     */
    private void checkForUpdate() {
        UpdateChecker.checkUpdate(new UpdateCallback() {
            @Override
            public void onNoUpdate() {
                ToastUtils.showToastRes(R.string.is_up_to_date);
            }

            @Override
            public void onUpdateAvailable(int versionCode, String updateInfo) {
                // The dialog is kept in updateDialog so onDestroy can dismiss it; its confirm
                // button runs onUpdateNow.
                updateDialog = DialogUtils.showUsagePermissionDialog(MainActivity.this, getString(R.string.new_update), 0, getString(R.string.updateinfo, updateInfo),
                        null, getString(R.string.update_now), getString(R.string.update_next_time),
                        this::onUpdateNow, null, true);
            }

            private void onUpdateNow(View v) {
                // Uses this app's own package name, so the store opens the listing for this app.
                String pkg = getApplicationContext().getPackageName();
                AppUtils.openPlayStoreListing(pkg);
            }

            @Override
            public void onCheckError(int state, Exception e) {
                // A state of 101 selects the server-failure message; any other state shows the
                // network-failure message.
                if (state == 101) {
                    ToastUtils.showToastRes(R.string.request_fail_server);
                } else {
                    ToastUtils.showToastRes(R.string.request_fail_net);
                }
            }
        });
    }

    /**
     * Adds one point each for the do-not-disturb switch, real-time protection and the battery
     * permission, then maps the total straight to a level from 0 to 3. For example, do-not-disturb
     * on, protection off and battery granted gives 2, the normal style.
     */
    private int computeSecurityLevel() {
        int securityRate = 0;
        boolean notDisturbOn = PrefsManager.getInstance().getBoolean("key_notdisturb_switcch_on", false);
        if (notDisturbOn) {
            securityRate++;
        }

        boolean protectOn = PrefsManager.getInstance().getBoolean("key_realtime_protect", false);
        if (protectOn) {
            securityRate++;
        }

        // Starts as true, so the battery point is granted below Marshmallow, when there are no
        // optimisation entries, or when the first entry's request code is neither 98 nor 107.
        boolean isBatteryPermissionGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<BatteryOptimization> items = BatteryOptimization.getIntents();
            if (items != null && items.size() > 0) {
                // Only the first entry is examined; its request code chooses between asking the
                // system whether battery optimisations are ignored and reading a stored flag.
                int itemType = items.get(0).getRequestCode();
                if (itemType == 98) {
                    isBatteryPermissionGranted = BatteryOptimization.isIgnoringBatteryOptimizations(this);
                } else if (itemType == 107) {
                    isBatteryPermissionGranted = PrefsManager.getInstance().getBoolean("key_has_setting_battery_permission", false);
                }
            }
        }

        if (isBatteryPermissionGranted) {
            securityRate++;
        }


        // Totals 1 to 3 are returned as they are, and 0 falls to the default, which also returns
        // 0.
        switch (securityRate) {
            case 1:
                return 1;

            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the update dialog before super so it is not left attached to a window that is
        // going away.
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on the lock icon are handled; the analytics check runs before the lock
        // attempt, so the event reflects the state before the toggle.
        if (view.getId() == R.id.iv_lock) {
            List<AppLockListItem> items = adapter.getData();
            checkLockAnalytics(items, position);
            if (items != null) {
                handleLockClick(adapter, items, (ImageView) view, position);
            }
        }
    }

    /**
     * Records the lock-intent event only when the tapped row exists, carries app info and is
     * currently unlocked, so taps on an already locked app are not counted.
     */
    private void checkLockAnalytics(List<AppLockListItem> items, int position) {
        if (items != null &&  items.size() > position ) {
            AppLockInfoBean infoBean = items.get(position).getAppInfo();
            if(infoBean != null && !infoBean.isLocked()){
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_HOME_ACTIVITY_APP_LIST_LOCK);
            }
        }
    }

    /**
     * Repeats checkPermissions' order. Each missing permission shows its dialog, and a guide that
     * ends in success toggles the tapped app. With every permission granted but no lock password
     * set, it opens password setup instead and the tapped app stays as it was.
     */
    private void handleLockClick(BaseQuickAdapter adapter, List<AppLockListItem> items, ImageView view, int position) {
        if (!PermissionHelper.hasUsageStatsAccess()) {
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_HOME_ACTIVITY_APP_LIST_LOCK_DIALOG_SHOW);
            showUsagePermissionDialog(adapter, view, position);
        } else if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.P) && !ConfigManager.getInstance().isWindowPermissionSkipped()) {
            showWindowPermissionDialog(adapter, view, position);
        } else if (!PermissionUtils.hasBgStartActivityPermission(AppContextHolder.getContext())) {
            showBgStartDialog(adapter, view, position);
        } else {
            if (!LockUtils.hasLockPassword()) {
                startActivity(new Intent(this, AppLockSettingActivity.class));
            } else {
                toggleLockState(adapter, position, view, items);
            }
        }
    }

    private void showWindowPermissionDialog(BaseQuickAdapter adapter, View view, int position) {
        // Returns without a dialog once the activity is no longer alive.
        if (!isAlive())
            return;

        DialogUtils.showUsagePermissionDialog(this, getString(R.string.apply_permission), 0,
                getString(R.string.window_permission_desc),
                getString(R.string.open_ass), getString(R.string.cancel), v -> {
                    startOverlayPermissionFlow(adapter, position, view, v);
                }, null);
    }

    /**
     * Runs a guide for background start and overlay. An existing helper is reset to this list
     * rather than reusing its previous one. The tapped app is toggled only on success; a failed or
     * abandoned guide leaves it unchanged.
     */
    private void startOverlayPermissionFlow(BaseQuickAdapter adapter, int position, View view, View v) {
        if (permissionGuideHelper == null) {
            permissionGuideHelper = PermissionConfigFactory.createGuideHelper(this, PermissionConfigFactory.TYPE_BG_START, PermissionConfigFactory.TYPE_WINDOW);
        } else {
            permissionGuideHelper.resetConfig(PermissionConfigFactory.buildGuideList(this, PermissionConfigFactory.TYPE_BG_START, PermissionConfigFactory.TYPE_WINDOW));
        }

        permissionGuideHelper.start(new IPSChangedListener() {
            @Override
            public void onStateChanged(int type, boolean state) {

            }

            @Override
            public void onRequestFinished(boolean success) {
                if (success) {
                    toggleAppLock(adapter, position, (ImageView) view);
                }
            }
        });
    }

    /**
     * Reads the list from the adapter when the guide finishes rather than from the tap; a null
     * adapter does nothing.
     */
    private void toggleAppLock(BaseQuickAdapter adapter, int position, ImageView view) {
        if (adapter != null) {
            toggleLockState(adapter, position, view, adapter.getData());
        }
    }

    private void showBgStartDialog(BaseQuickAdapter adapter, View view, int position) {
        // Inserts the device-specific description when PermissionUtils returns a non-empty one,
        // otherwise uses the default text.
        final String windowDesc = !TextUtils.isEmpty(PermissionUtils.getBgStartActivityDesc(AppContextHolder.getContext())) ?
                getString(R.string.permission_guide_bgstartact_desc, PermissionUtils.getBgStartActivityDesc(AppContextHolder.getContext())) :
                getString(R.string.permission_guide_bgstartact_desc_def);
        DialogUtils.showUsagePermissionDialog(this, getString(R.string.apply_permission), 0,
                windowDesc,
                getString(R.string.open_ass), getString(R.string.cancel), v -> {
                    startBgStartPermissionFlow(adapter, position, view, v);
                }, null);
    }

    /**
     * Same pattern as the overlay flow, but the guide covers only background activity start.
     */
    private void startBgStartPermissionFlow(BaseQuickAdapter adapter, int position, View view, View v) {
        if (permissionGuideHelper == null) {
            permissionGuideHelper = PermissionConfigFactory.createGuideHelper(this, PermissionConfigFactory.TYPE_BG_START);
        } else {
            permissionGuideHelper.resetConfig(PermissionConfigFactory.buildGuideList(this, PermissionConfigFactory.TYPE_BG_START));
        }

        permissionGuideHelper.start(new IPSChangedListener() {
            @Override
            public void onStateChanged(int type, boolean state) {

            }

            @Override
            public void onRequestFinished(boolean success) {
                if (success) {
                    toggleAppLock(adapter, position, (ImageView) view);
                }
            }
        });
    }

    private void showUsagePermissionDialog(BaseQuickAdapter adapter, View view, int position) {
        // Unlike the other permission dialogs, this one shows an icon.
        DialogUtils.showUsagePermissionDialog(this, getString(R.string.apply_permission), R.drawable.icon_apply_permission,
                getString(R.string.usagepermission_desc),
                getString(R.string.open_ass), getString(R.string.btn_cancel), v -> {
                    startUsageAccessFlow(adapter, position, view, v);
                }, null);
    }

    /**
     * Records the move to the permission page, then builds a guide for usage access and background
     * start, adding overlay above Pie unless it was skipped. An existing helper is started with
     * whatever list it was last given. Success records a second event before toggling the tapped
     * app.
     */
    private void startUsageAccessFlow(BaseQuickAdapter adapter, int position, View view, View v) {
        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_HOME_ACTIVITY_APP_LIST_LOCK_DIALOG_TO_PERMISSION);
        if (permissionGuideHelper == null) {
            if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.P) ) {
                if(!ConfigManager.getInstance().isWindowPermissionSkipped()) {
                    permissionGuideHelper = PermissionConfigFactory.createGuideHelper(this, PermissionConfigFactory.TYPE_USAGE, PermissionConfigFactory.TYPE_BG_START, PermissionConfigFactory.TYPE_WINDOW);
                }else{
                    permissionGuideHelper = PermissionConfigFactory.createGuideHelper(this, PermissionConfigFactory.TYPE_USAGE, PermissionConfigFactory.TYPE_BG_START);

                }
            } else {
                permissionGuideHelper = PermissionConfigFactory.createGuideHelper(this, PermissionConfigFactory.TYPE_USAGE, PermissionConfigFactory.TYPE_BG_START);

            }
        }

        permissionGuideHelper.start(new IPSChangedListener() {
            @Override
            public void onStateChanged(int type, boolean state) {

            }

            @Override
            public void onRequestFinished(boolean success) {
                if (success) {
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_HOME_ACTIVITY_APP_LIST_LOCK_DIALOG_PERMISSION_SUCCESS);
                    toggleAppLock(adapter, position, (ImageView) view);
                }
            }
        });
    }


    private void toggleLockState(BaseQuickAdapter adapter, int position, ImageView view, List<AppLockListItem> items) {
        // The bounds and null checks make a stale position or a header row without app info do
        // nothing.
        if (items.size() > position) {
            AppLockListItem item = items.get(position);
            AppLockInfoBean infoBean = item.getAppInfo();
            if (infoBean != null) {
                boolean isLocked = infoBean.isLocked();
                // The flipped state is saved through the data manager before the in-memory bean
                // and lists change; infoBean.isLocked() still returns the old state for the rest
                // of this method.
                AppLockDataManager.getInstance().setLocked(infoBean.getPackageName(), !isLocked);

                // The hint view in the same row is the overlay that fades in during
                // animateLockIcons.
                ImageView toView = (ImageView) adapter.getViewByPosition(position, R.id.iv_lock_hint);
                animateLockIcons(view, toView, isLocked);

                int delta = -1;
                if (isLocked) {
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_HOME_ACTIVITY_APP_LIST_UNLOCK);
                    infoBean.setLocked(false);
                    // For rows whose group state is 1, the header count follows the locked state
                    // (unlock −1, lock +1); for other group states it moves the opposite way. For
                    // example, unlocking an app in group 1 subtracts 1 from the header row of type
                    // 1, while unlocking one in another group adds 1 to its header.
                    delta = 1 == item.getGroupState() ? -1 : 1;
                    lockedApps.remove(infoBean);
                    refreshAppList();
                } else {
                    // lockedApps is updated before refreshAppList because the strip reads that
                    // list, not the bean's flag.
                    lockedApps.add(infoBean);
                    refreshAppList();
                    infoBean.setLocked(true);
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSTITION_APPLOCK_LOCKAPP);
                    delta = 1 == item.getGroupState() ? 1 : -1;
                }
                // The item's group state doubles as the item type of its header row, which
                // updateItemLockCount looks up.
                int level = item.getGroupState();
                updateItemLockCount(adapter, items, level, delta);
            }
        }
    }

    /**
     * isLocked is the state before the tap. The hint overlay starts hidden and turned 180°, takes
     * the new image, then fades in while turning another 180° and is hidden again at the end. The
     * tapped icon fades out while turning 180°, then snaps back to full alpha and 0° with the new
     * image. Net effect: a rotating crossfade, after which only the tapped icon is visible,
     * showing the new state.
     */
    private void animateLockIcons(ImageView fromView, ImageView toView, boolean isLocked) {
        toView.setAlpha(0.f);
        toView.setRotation(180.f);

        if (isLocked) {
            toView.setImageResource(R.drawable.icon_applock_lock_unlock);
        } else {
            toView.setImageResource(R.drawable.icon_applock_lock_gold);
        }

        toView.animate().setDuration(300).alphaBy(1.f).rotationBy(180.f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                toView.setAlpha(0.f);
            }
        }).start();

        fromView.animate().setDuration(300).alpha(0.f).rotationBy(180.f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fromView.setAlpha(1.f);
                fromView.setRotation(0.f);
                if (isLocked) {
                    fromView.setImageResource(R.drawable.icon_applock_lock_unlock);
                } else {
                    fromView.setImageResource(R.drawable.icon_applock_lock_gold);
                }
            }
        }).start();
    }

    /**
     * Finds the first row whose type equals the changed item's level and adds delta to its count;
     * only that one header row is adjusted and redrawn, and if no row matches nothing changes.
     */
    private void updateItemLockCount(BaseQuickAdapter adapter, List<AppLockListItem> items, int level, int delta) {//改变数据，刷新
        for (int j = 0; j < items.size(); j++) {
            if (level == items.get(j).getItemType()) {
                items.get(j).setCount(items.get(j).getCount() + delta);
                // notifyItemChanged redraws only the header row that changed, not the whole list.
                adapter.notifyItemChanged(j);
                break;
            }
        }
    }

    /**
     * Hides the navigation bar; the sticky immersive flag lets a swipe show the bars for a moment
     * before they hide again.
     */
    protected void hideSystemBars() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void showGroupedApps(AppLockListAdapter adapter) {
        // bindToRecyclerView gives the adapter the RecyclerView in which getViewByPosition, used
        // by toggleLockState, finds row views.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(llm);
        adapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(mRecyclerView);
        List<AppLockListItem> items = adapter.getData();
        // The 500 ms delay lets the list lay out its rows first, so showRecyclerGuide can find a
        // bound holder. The guide chain starts only while the first-run flag is still true.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAlive() && PrefsManager.getInstance().getBoolean("key_first_in_main", true)) {
                    showTopGuide(adapter, items);
                }
            }
        }, 500);
        // Returns false so the list keeps its own scrolling; lifting the finger snaps the panel.
        mRecyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                snapHomeBottom();
            }
            return false;
        });

        // Dragging the top strip moves the panel: translation = homeTop height + drag distance.
        // For example, with homeTop at 300 px, a touch down at raw Y 800 moved to 900 gives 400
        // px. Returning true keeps the move and up events coming to this listener.
        homeTop.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float finalY = homeTop.getHeight() + event.getRawY() - touchStartY;
                    homeBottom.setTranslationY(finalY);
                    break;
                case MotionEvent.ACTION_UP:
                    snapHomeBottom();
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    private final float translationLimit = DensityUtils.dpToPx(125);
    /**
     * Raw Y of the last ACTION_DOWN on the top strip; move events measure the drag from it.
     */
    private float touchStartY = 0.f;


    /**
     * Acts only when the panel has been pulled below its resting offset; an upward drag is left as
     * it is. Within 50 dp of rest it springs back over 600 ms, otherwise it leaves the screen. At
     * density 3 with homeTop at 300 px, a translation of 330 (30 < 150) springs back and 600 (300
     * ≥ 150) slides out.
     */
    private void snapHomeBottom() {
        if (homeBottom.getTranslationY() > homeTop.getHeight()) {
            if (homeBottom.getTranslationY() - homeTop.getHeight() < DensityUtils.dpToPx(50)) {
                homeBottom.animate()
                        .translationY(homeTop.getHeight())
                        .setDuration(600)
                        .start();
            } else {
                animateHomeBottomOut();
            }
        }
    }

    /**
     * Plays three 800 ms animators together to move from the lock panel back to the main view: the
     * panel slides from its current offset to the screen height, the lock layer and top-right
     * button fade out, and the title, root and status-bar colours blend from dark to the default
     * colour.
     */
    private void animateHomeBottomOut() {
        //第一过程,底部内容从上滑向屏幕底部
        ValueAnimator alphaFadeAnim = ValueAnimator
                .ofInt((int) homeBottom.getTranslationY(), DensityUtils.getScreenHeight(this))
                .setDuration(800);
        // The slide uses int values, so the panel moves in whole pixels; updates stop once the
        // activity is gone.
        alphaFadeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isAlive() && homeBottom != null)
                    homeBottom.setTranslationY((int) animation.getAnimatedValue());
            }
        });


        //第二过程的背景颜色变换
        ArgbEvaluator evaluator = new ArgbEvaluator();
        //第三过程密码锁透明度变低
        ValueAnimator whiteDepthAnim = ValueAnimator
                .ofFloat(1.f, 0.75f, 0.f)
                .setDuration(800);
        // Passes through 0.75 on its way from 1 to 0, and the decelerate interpolator makes most
        // of the fade happen early.
        whiteDepthAnim.setInterpolator(new DecelerateInterpolator());
        whiteDepthAnim.addUpdateListener(valueAnimator -> fadeOutLockLayer(valueAnimator));

        // Drives a plain 0→1 fraction that blendTitleToLight turns into colours.
        ValueAnimator colorAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(800);
        colorAnimator.addUpdateListener(valueAnimator -> blendTitleToLight(evaluator, valueAnimator));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaFadeAnim, whiteDepthAnim, colorAnimator);
        // When the set ends, the top-right button is hidden and the spin circle can be tapped
        // again.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {

                if (isAlive() && spinCircleView != null) {
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_MAIN_FIRST_CARD_SCROLL);
                    mTopRight.setVisibility(View.GONE);
                    spinCircleView.setClickable(true);
                    Log.d("111111", " onAnimationEnd:" + true);
                }
            }
        });
        animatorSet.start();
        // The circle is made clickable at once as well, without waiting for the animation to end.
        if (spinCircleView != null)
            spinCircleView.setClickable(true);
    }

    /**
     * The same alpha is applied to the lock layer and the top-right button so they fade together.
     */
    private void fadeOutLockLayer(ValueAnimator valueAnimator) {
        if (isAlive() && layoutAppLock != null && mTopRight != null) {
            layoutAppLock.setAlpha((Float) valueAnimator.getAnimatedValue());
            mTopRight.setAlpha((float) valueAnimator.getAnimatedValue());

        }
    }

    /**
     * The same fraction drives all three colours, so title, root and status bar stay matched; the
     * status-bar colour is only set from Lollipop on.
     */
    private void blendTitleToLight(ArgbEvaluator evaluator, ValueAnimator valueAnimator) {
        if (isAlive() && titleView != null) {
            titleView.setBackgroundColor((Integer) evaluator.evaluate((float) valueAnimator.getAnimatedValue(), getResources().getColor(R.color.color_1A2146), getResources().getColor(R.color.main_default)));
            mLLRootView.setBackgroundColor((Integer) evaluator.evaluate((float) valueAnimator.getAnimatedValue(), getResources().getColor(R.color.color_1A2146), getResources().getColor(R.color.main_default)));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor((Integer) evaluator.evaluate((float) valueAnimator.getAnimatedValue(), getResources().getColor(R.color.color_1A2146), getResources().getColor(R.color.main_default)));
            }
        }
    }

    /**
     * Reverse of animateHomeBottomOut, over 500 ms. The top-right button is made visible at alpha
     * 0, the panel slides up from the bottom edge to its resting offset, the lock layer fades in,
     * and the colours blend from default to dark.
     */
    private void playLockEnterAnimation() {
        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_MAIN_SECOND_LOCK_ENTER);
        mTopRight.setAlpha(0.f);
        mTopRight.setVisibility(View.VISIBLE);
        // Places the panel at the bottom edge before the animator starts, so the first frame does
        // not jump from its old position.
        homeBottom.setTranslationY(DensityUtils.getScreenHeight(this));

        // The panel ends at homeTop's height, the resting offset that snapHomeBottom springs back
        // to.
        ValueAnimator valueAnimator = ValueAnimator
                .ofFloat(DensityUtils.getScreenHeight(this), homeTop.getHeight())
                .setDuration(500);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isAlive() && homeBottom != null)
                    homeBottom.setTranslationY((float) animation.getAnimatedValue());
            }
        });


        // Starts at 0.2 rather than 0 so the lock layer is faintly visible from the first frame.
        ValueAnimator pwAnimator = ValueAnimator
                .ofFloat(0.2f, 0.75f, 1.f)
                .setDuration(500);
        pwAnimator.setInterpolator(new DecelerateInterpolator());
        pwAnimator.addUpdateListener(valueAnimator1 -> fadeInLockLayer(valueAnimator1));


        ArgbEvaluator evaluator = new ArgbEvaluator();
        ValueAnimator colorAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        colorAnimator.addUpdateListener(valueAnimator2 -> blendTitleToDark(evaluator, valueAnimator2));

        //4连接3个限时器
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(valueAnimator, pwAnimator, colorAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {

                if (isAlive() && spinCircleView != null) {
                    spinCircleView.setClickable(false);
                    Log.d("111111", " onAnimationEnd:" + true);

                }
            }
        });
        animatorSet.start();

        // The circle is disabled at once so it cannot be tapped while the panel covers it; the end
        // listener repeats this.
        if (spinCircleView != null)
            spinCircleView.setClickable(false);
    }

    /**
     * Applies the rising alpha to the lock layer and the top-right button together.
     */
    private void fadeInLockLayer(ValueAnimator valueAnimator) {
        if (isAlive()) {
            layoutAppLock.setAlpha((Float) valueAnimator.getAnimatedValue());
            mTopRight.setAlpha((float) valueAnimator.getAnimatedValue());
        }
    }

    /**
     * Same blending as blendTitleToLight with the two colours swapped, ending on the dark colour
     * that getLayoutId first set.
     */
    private void blendTitleToDark(ArgbEvaluator evaluator, ValueAnimator valueAnimator) {
        if (isAlive()) {
            titleView.setBackgroundColor((Integer) evaluator.evaluate((float) valueAnimator.getAnimatedValue(), getResources().getColor(R.color.main_default), getResources().getColor(R.color.color_1A2146)));
            mLLRootView.setBackgroundColor((Integer) evaluator.evaluate((float) valueAnimator.getAnimatedValue(), getResources().getColor(R.color.main_default), getResources().getColor(R.color.color_1A2146)));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor((Integer) evaluator.evaluate((float) valueAnimator.getAnimatedValue(), getResources().getColor(R.color.main_default), getResources().getColor(R.color.color_1A2146)));
            }
        }
    }


    /**
     * First of three chained guides: top-right button, then a lock icon in the list, then the top
     * strip. The non-null check stops a second copy while one is showing.
     */
    public void showTopGuide(BaseQuickAdapter adapter, List<AppLockListItem> items) {
        if (topGuideView != null) {
            return;
        }

        if (mTopRight != null) {

            @SuppressLint("InflateParams")
            View inflate = View.inflate(this, R.layout.main_guide_top_view, null);

            topGuideView = GuideView2.GuideView2Builder.create(this)
                    .withTargetView(mTopRight)
                    .withCustomView(inflate)
                    .withDirection(GuideView2.Direction.TOP)
                    .withBgColor(getResources().getColor(R.color.shadow))
                    .withListener(new GuideView2.OnGuideClickListener() {
                        @Override
                        public void onGuideClick() {
                            // The next guide is shown before this one is dismissed, and the field
                            // is cleared so the guide can be shown again later.
                            showRecyclerGuide(adapter, items);
                            topGuideView.dismiss();
                            topGuideView = null;
                        }
                    })
                    .show();

            topGuideView.show();
        }
    }

    /**
     * Points the guide at the lock icon of the first TYPE_APP row. The first-run flag is cleared
     * only when this guide is actually shown, so if no holder is bound yet the whole guide
     * sequence is offered again on a later launch.
     */
    public void showRecyclerGuide(BaseQuickAdapter adapter, List<AppLockListItem> items) {
        if (itemGuideView != null)
            return;

        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getItemType() == AppLockListItem.TYPE_APP) {
                    if (mRecyclerView == null)
                        return;


                    // Rows not yet laid out have no holder; in that case the method returns
                    // without trying later app rows, and the first-run flag stays set.
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder == null)
                        return;

                    if (adapter != null && adapter.getItemCount() == 0)
                        return;

                    View view = viewHolder.itemView;
                    // A missing item view or lock icon moves on to the next app row instead of
                    // giving up.
                    if (view == null)
                        continue;


                    View customView = view.findViewById(R.id.iv_lock);
                    if (customView == null)
                        continue;

                    @SuppressLint("InflateParams")
                    View inflate = View.inflate(this, R.layout.main_guide_item_view, null);
                    itemGuideView = GuideView2.GuideView2Builder.create(this)
                            .withTargetView(customView)
                            .withCustomView(inflate)
                            .withDirection(GuideView2.Direction.RIGHT)
                            .withBgColor(getResources().getColor(R.color.shadow))
                            .withListener(new GuideView2.OnGuideClickListener() {
                                @Override
                                public void onGuideClick() {
                                    showMenuGuide();
                                    itemGuideView.dismiss();
                                    itemGuideView = null;
                                }
                            })
                            .show();

                    itemGuideView.show();
                    // Clearing the first-run flag here is what stops the delayed check in
                    // showGroupedApps from starting the guides again.
                    PrefsManager.getInstance().putBooleanAsync("key_first_in_main", false);
                    return;
                }
            }
        }

    }

    /**
     * Last guide, pointing at the top strip; it is reached from the item guide's click and clears
     * its field when tapped.
     */
    public void showMenuGuide() {
        View customView = findViewById(R.id.home_top);
        if (customView != null) {
            @SuppressLint("InflateParams")
            View inflate = View.inflate(this, R.layout.main_guide_top_menu_view, null);
            menuGuideView = GuideView2.GuideView2Builder.create(this)
                    .withTargetView(customView)
                    .withCustomView(inflate)
                    .withDirection(GuideView2.Direction.TOP)
                    .withBgColor(getResources().getColor(R.color.shadow))
                    .withListener(new GuideView2.OnGuideClickListener() {
                        @Override
                        public void onGuideClick() {
                            menuGuideView.dismiss();
                            menuGuideView = null;
                        }
                    })
                    .show();

            menuGuideView.show();
        }
    }


    @Override
    public void onConfigFetched(boolean success) {
        Log.d("111111", "MainActivity onFetchFinished:" + success);
        // A failed fetch does nothing. On success, each ad kind whose check says it needs
        // preloading is loaded on the shared executor. The current notification-enabled state is
        // then stored for the settings notice.
        if (success) {
            AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (AdManager.getInstance().needsPreloadNative()) {
                        AdManager.getInstance().preloadNative();
                    }
                    if (AdManager.getInstance().needsPreloadInterstitial()) {
                        AdManager.getInstance().preloadInterstitial();
                    }
                    if (AdManager.getInstance().needsPreloadReward()) {
                        AdManager.getInstance().preloadReward();
                    }
                    PrefsManager.getInstance().putBooleanAsync("key_show_setting_notice_view", NotifyStatusHelper.getNotiEnabled());
                }
            });
        }
    }

    @Override
    public void onCountChanged(int count) {

    }

    @Override
    public void showToast(String msg) {
        // Shows the presenter's message as a toast.
        ToastUtils.showToastString(msg);
    }

    @Override
    public void showStatus(int type) {

    }

    public void onMessageReceived(String message) {

    }


    /**
     * 使用统计授权
     */
    private void requestUsageStatsPermission() {
        // Prompt for usage access at startup, with an icon; its confirm button starts
        // startUsagePermissionFlow.
        DialogUtils.showUsagePermissionDialog(this, getString(R.string.apply_permission), R.drawable.icon_apply_permission,
                getString(R.string.usagepermission_desc),
                getString(R.string.open_ass), getString(R.string.btn_cancel), v -> {
                    startUsagePermissionFlow(v);
                }, null);
    }

    /**
     * Builds the same guide list as startUsageAccessFlow, but nothing follows the result because
     * no app tap is waiting. An existing helper is started with the list it already holds.
     */
    private void startUsagePermissionFlow(View v) {
        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_HOME_ACTIVITY_APP_LIST_LOCK_DIALOG_TO_PERMISSION);
        if (permissionGuideHelper == null) {
            if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.P)) {
                if (!ConfigManager.getInstance().isWindowPermissionSkipped()) {
                    permissionGuideHelper = PermissionConfigFactory.createGuideHelper(this, PermissionConfigFactory.TYPE_USAGE, PermissionConfigFactory.TYPE_BG_START, PermissionConfigFactory.TYPE_WINDOW);
                } else {
                    permissionGuideHelper = PermissionConfigFactory.createGuideHelper(this, PermissionConfigFactory.TYPE_USAGE, PermissionConfigFactory.TYPE_BG_START);

                }
            } else {
                permissionGuideHelper = PermissionConfigFactory.createGuideHelper(this, PermissionConfigFactory.TYPE_USAGE, PermissionConfigFactory.TYPE_BG_START);

            }
        }

        permissionGuideHelper.start(new IPSChangedListener() {
            @Override
            public void onStateChanged(int type, boolean state) {

            }

            @Override
            public void onRequestFinished(boolean success) {
            }
        });
    }


    private void promptWindowPermission() {
        // Returns without a dialog once the activity is no longer alive.
        if (!isAlive())
            return;

        DialogUtils.showUsagePermissionDialog(this, getString(R.string.apply_permission), 0,
                getString(R.string.window_permission_desc),
                getString(R.string.open_ass), getString(R.string.cancel), v -> {
                    startWindowPermissionFlow(v);
                }, null);
    }

    /**
     * Guide for background start and overlay; an existing helper is reset to this list, and the
     * result is ignored.
     */
    private void startWindowPermissionFlow(View v) {
        if (permissionGuideHelper == null) {
            permissionGuideHelper = PermissionConfigFactory.createGuideHelper(this, PermissionConfigFactory.TYPE_BG_START, PermissionConfigFactory.TYPE_WINDOW);
        } else {
            permissionGuideHelper.resetConfig(PermissionConfigFactory.buildGuideList(this, PermissionConfigFactory.TYPE_BG_START, PermissionConfigFactory.TYPE_WINDOW));
        }

        permissionGuideHelper.start(new IPSChangedListener() {
            @Override
            public void onStateChanged(int type, boolean state) {

            }

            @Override
            public void onRequestFinished(boolean success) {
            }
        });
    }

    private void promptBgStartPermission() {
        // Inserts the device-specific description when one is available, otherwise uses the
        // default text.
        final String windowDesc = !TextUtils.isEmpty(PermissionUtils.getBgStartActivityDesc(AppContextHolder.getContext())) ?
                getString(R.string.permission_guide_bgstartact_desc, PermissionUtils.getBgStartActivityDesc(AppContextHolder.getContext())) :
                getString(R.string.permission_guide_bgstartact_desc_def);
        DialogUtils.showUsagePermissionDialog(this, getString(R.string.apply_permission), 0,
                windowDesc,
                getString(R.string.open_ass), getString(R.string.cancel), v -> {
                    startBackgroundPermissionFlow(v);
                }, null);
    }

    /**
     * Guide for background activity start only; an existing helper is reset to this single-step
     * list.
     */
    private void startBackgroundPermissionFlow(View v) {
        if (permissionGuideHelper == null) {
            permissionGuideHelper = PermissionConfigFactory.createGuideHelper(this, PermissionConfigFactory.TYPE_BG_START);
        } else {
            permissionGuideHelper.resetConfig(PermissionConfigFactory.buildGuideList(this, PermissionConfigFactory.TYPE_BG_START));
        }

        permissionGuideHelper.start(new IPSChangedListener() {
            @Override
            public void onStateChanged(int type, boolean state) {

            }

            @Override
            public void onRequestFinished(boolean success) {
            }
        });
    }

    /**
     * A slide-up on the lock card plays the same entry animation as tapping it.
     */
    @Override
    public void onSlideUp() {
        playLockEnterAnimation();
    }
}
