/*
 * Lets the user pick which apps' notifications to protect, then turns the security message feature
 * on once the needed permissions are held. setupData loads the app list on a background executor.
 * refreshSelectedCount counts the checked items and switches to the UI thread; if the bottom bar's
 * height is not yet known, it waits one layout pass via post, so updateList can hand both the list
 * and that height to the adapter. Tapping the protect button checks permissions and either enables
 * the feature or starts a permission dialog (before Android O) or a guide (O and later), and
 * onRestart rechecks them when the user comes back. enableSecurityMsg saves the apps, sets the
 * switch preferences and moves on to SecurityMsgActivity.
 */
package com.ralrilor.app.applock.module.notification.securitymsg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.state.AppListLoadedEvent;
import com.ralrilor.app.applock.common.permission.config.PermissionConfigFactory;
import com.ralrilor.app.applock.common.utils.DensityUtils;
import com.ralrilor.app.applock.common.utils.MessageHandler;
import com.ralrilor.app.applock.module.applock.security.LockUtils;
import com.ralrilor.app.applock.module.notification.apps.NotificationAppManager;
import com.ralrilor.app.applock.module.notification.bean.NotificationAppInfoBean;
import com.ralrilor.app.applock.module.notification.securitymsg.adapter.SecurityMsgAppAdapter;
import com.ralrilor.app.commonlib.permission.config.ConfigManager;
import com.ralrilor.app.commonlib.permission.PermissionHelper;
import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Adapter check callbacks keep selectedCount in step with the list without recounting; a full
 * recount happens only in refreshSelectedCount.
 */
public class SecurityMsgFirstActivity extends BaseTitleActivity implements MessageHandler.MessageCallback, SecurityMsgAppAdapter.OnItemCheckListener {

    public static final String KEY_HAS_PERMISSION = "key_has_permission";
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_protect)
    TextView tvProtect;
    @BindView(R.id.animation_view)
    LottieAnimationView animationView;
    @BindView(R.id.ll_bottom_layer)
    LinearLayout llBottomLayer;
    /**
     * Number of checked apps shown in the protect button label. It is reset and recomputed on each
     * reload, then moved by one per check toggle and floored at zero.
     */
    private int selectedCount = 0;
    private NotificationAppManager notificationManager;
    private SecurityMsgAppAdapter adapter;
    /**
     * Height of the bottom bar in pixels, passed to the adapter; it stays 0 until the bar has been
     * laid out.
     */
    private int bottomLayerHeight = 0;
    private List<NotificationAppInfoBean> itemList;
    /**
     * Pre-O state of the first permission. On O and later refreshPermissionStatus always sets it
     * to true, so only hasUsageAccess decides there.
     */
    private boolean hasNotifAccess = true;
    /**
     * Holds whether this app's notification listener is enabled, as read by
     * refreshPermissionStatus and onRestart.
     */
    private boolean hasUsageAccess = false;
    private AlertDialog permissionDialog;
    private LinearLayout descLayout;
    private TextView titleText;
    private ImageView check1Image;
    private ImageView check2Image;
    private ImageView closeImage;
    private TextView openText;
    private boolean hasPendingRefresh;
    /**
     * Becomes false once the config says the first permission can be skipped. That hides the
     * dialog's first description row and stops onRestart from rereading that permission.
     */
    private boolean showDescLayer = true;
    private PermissionGuideHelper permissionGuideHelper;

    public static void start(Context context) {
        Intent intent = new Intent(context, SecurityMsgFirstActivity.class);
        intent.putExtra(SecurityMsgFirstActivity.KEY_HAS_PERMISSION, false);
        context.startActivity(intent);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {

        // Lottie looks up the images referenced by the animation under this assets folder.
        animationView.setImageAssetsFolder("smf/");
        animationView.playAnimation();
        // Usually 0 at this point because the bar has not been measured yet; refreshSelectedCount
        // handles that case by posting.
        if (llBottomLayer != null) {
            bottomLayerHeight = llBottomLayer.getHeight();
        }
        notificationManager = NotificationAppManager.getInstance();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tvProtect.setText(getString(R.string.btn_protect_app_desc, selectedCount));
        loadItemsAsync();
        // When LockUtils reports the unlock as expired, the app list refresh runs on the shared
        // executor instead of the UI thread.
        if (LockUtils.isUnlockExpired()) {
            AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    AppContextHolder.refreshAppList();
                }
            });
        }
        tvProtect.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Before Android O, both the first permission and the notification listener are required.
        // From O on, refreshPermissionStatus treats the first as granted, so only the listener is
        // checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Pre-O, nothing is rechecked unless the permission dialog is still showing.
            if (permissionDialog != null && permissionDialog.isShowing()) {
                if (check1Image != null) {
                    // When showDescLayer is false, hasNotifAccess was already forced to true and
                    // is left that way.
                    if (showDescLayer) {
                        hasNotifAccess = ConfigManager.getInstance().isNotifAccessGranted();
                    }
                    check1Image.setVisibility(hasNotifAccess ? View.VISIBLE : View.GONE);
                }

                if (titleText != null) {
                    hasUsageAccess = PermissionHelper.isNotificationListenerEnabled(this);
                    // The title argument is 1 when either permission is already held and 2 when
                    // neither is.
                    if (hasNotifAccess || hasUsageAccess) {
                        titleText.setText(getString(R.string.securitymsg_permission_title, 1));
                    } else {
                        titleText.setText(getString(R.string.securitymsg_permission_title, 2));
                    }
                    // check2Image is only set inside this branch; it is assigned together with
                    // titleText in showPermissionDialog.
                    check2Image.setVisibility(hasUsageAccess ? View.VISIBLE : View.GONE);
                }
                // With both permissions granted, the dialog closes and the feature is enabled at
                // once, without another tap on protect.
                if (hasNotifAccess && hasUsageAccess) {
                    dismissPermissionDialog();
                    enableSecurityMsg();
                }
            }
        } else {
            // On O and later only the listener state matters, and no dialog needs to be open for
            // this recheck.
            refreshPermissionStatus();
            if (hasUsageAccess) {
                dismissPermissionDialog();
                enableSecurityMsg();
            }
        }
    }

    /**
     * Persists every app in the adapter, checked or not, via upsertApp on the executor. It then
     * sets both preferences, opens SecurityMsgActivity and finishes, without waiting for that
     * background work.
     */
    private void enableSecurityMsg() {
        // Nothing happens with no app selected, so granting the permissions alone does not enable
        // the feature.
        if (selectedCount <= 0) return;
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    List<NotificationAppInfoBean> adapterApps = adapter.getApps();
                    if (adapterApps != null && adapterApps.size() > 0) {
                        for (NotificationAppInfoBean itemBean : adapterApps) {
                            NotificationAppManager.getInstance().upsertApp(itemBean);
                        }
                    }
                }
            }
        });
        PrefsManager.getInstance().putBoolean("key_security_msg_switch_on", true);
        PrefsManager.getInstance().putBoolean("key_recommend_card_all_finish", true);
        startActivity(new Intent(this, SecurityMsgActivity.class));
        finish();
    }

    private void reloadItemsInBackground() {
        refreshSelectedCount();
    }

    private void loadItemsAsync() {
        AppExecutors.getInstance().getExecutor().execute(() -> reloadItemsInBackground());
    }

    /**
     * Runs on a background thread, from loadItemsAsync or the background event. The query result
     * replaces itemList, and a null result becomes an empty list so the adapter never receives
     * null.
     */
    private void refreshSelectedCount() {
        selectedCount = 0;
        itemList = notificationManager.getAllAppsOrderedByIm();

        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                NotificationAppInfoBean item = itemList.get(i);
                // This sets checked on items that are already checked, so it changes nothing.
                if (item.isChecked()) {
                    item.setChecked(true);
                }

                if (item.isChecked()) {
                    selectedCount++;
                }
            }
        } else {
            itemList = new ArrayList<>();
        }
        // View and adapter updates must happen on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tvProtect != null) {
                    tvProtect.setText(getString(R.string.btn_protect_app_desc, selectedCount));
                }
                // The adapter needs the bar's height. If it is still 0, the update is posted to
                // the bar so it runs after layout, when getHeight returns the measured value; a
                // bar that is still 0 tall after layout is passed on as 0.
                if (bottomLayerHeight > 0) {
                    updateList();
                } else {
                    if (llBottomLayer != null) {
                        llBottomLayer.post(new Runnable() {
                            @Override
                            public void run() {
                                if (llBottomLayer != null) {
                                    bottomLayerHeight = llBottomLayer.getHeight();
                                    updateList();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The first call creates the adapter with the height known at that moment. Later calls only
     * swap the list, so the adapter keeps that first height.
     */
    private void updateList() {
        if (adapter == null) {
            adapter = new SecurityMsgAppAdapter(this, itemList, bottomLayerHeight);
            adapter.setOnItemCheckListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setApps(itemList);
        }
    }

    @Override
    protected void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.tv_protect:
                refreshPermissionStatus();
                // refreshPermissionStatus runs first, so this check uses the current grants rather
                // than values left from the last dialog.
                if (hasUsageAccess && hasNotifAccess) {
                    enableSecurityMsg();
                } else {
                    // Pre-O shows the two-step dialog. On O and later the guide helper is created
                    // once, then reset to the notification-only guide on each later tap.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        showPermissionDialog();
                    } else {
                        if (permissionGuideHelper == null) {
                            permissionGuideHelper = PermissionConfigFactory.createGuideHelper(this, PermissionConfigFactory.TYPE_NOTIFICATION);
                        } else {
                            permissionGuideHelper.resetConfig(PermissionConfigFactory.buildGuideList(this, PermissionConfigFactory.TYPE_NOTIFICATION));
                        }
                        permissionGuideHelper.start();
                    }
                }
                break;
            default:
                super.onNoDoubleClick(view);
        }
    }

    /**
     * The dialog and its views are built once and cached. Each call rebinds the click listeners
     * and refreshes the title, description row and check marks from the current flags before
     * showing.
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new AlertDialog.Builder(this, R.style.Theme_Custome_Dialog).create();
            View contentView = View.inflate(this, R.layout.dialog_securitymsg_permission, null);
            permissionDialog.setView(contentView);
            permissionDialog.setCancelable(true);
            permissionDialog.setCanceledOnTouchOutside(false);

            descLayout = contentView.findViewById(R.id.ll_desc1);
            titleText = contentView.findViewById(R.id.tv_title);
            check1Image = contentView.findViewById(R.id.iv_check1);
            check2Image = contentView.findViewById(R.id.iv_check2);
            closeImage = contentView.findViewById(R.id.iv_close);
            openText = contentView.findViewById(R.id.tv_open);
        }
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPermissionDialog();
            }
        });

        openText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshPermissionStatus();
                openPermissionGuide();
            }
        });

        descLayout.setVisibility(showDescLayer ? View.VISIBLE : View.GONE);
        if (hasNotifAccess || hasUsageAccess) {
            titleText.setText(getString(R.string.securitymsg_permission_title, 1));
        } else {
            titleText.setText(getString(R.string.securitymsg_permission_title, 2));
        }
        check1Image.setVisibility(hasNotifAccess ? View.VISIBLE : View.GONE);
        check2Image.setVisibility(hasUsageAccess ? View.VISIBLE : View.GONE);
        // Shows only when the dialog is not already showing and the activity is still alive.
        if (permissionDialog != null && !permissionDialog.isShowing() && isAlive()) {
            permissionDialog.show();
            Window window = permissionDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // A fully transparent colour replaces the default window background.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // For example, a 1080 px wide screen gives 1080 × 0.81 = 874.8, truncated by the int
            // cast to 874 px.
            int width = (int) (DensityUtils.getScreenWidth(this) * 0.81f);
            params.width = width;
            window.setAttributes(params);
        }
    }

    /**
     * From the dialog, the guide covers both the window and notification types, unlike the protect
     * button's O+ path, which uses the notification type only.
     */
    private void openPermissionGuide() {
        if (permissionGuideHelper == null) {
            permissionGuideHelper = PermissionConfigFactory.createGuideHelper(this, PermissionConfigFactory.TYPE_WINDOW, PermissionConfigFactory.TYPE_NOTIFICATION);
        } else {
            permissionGuideHelper.resetConfig(PermissionConfigFactory.buildGuideList(this, PermissionConfigFactory.TYPE_WINDOW, PermissionConfigFactory.TYPE_NOTIFICATION));
        }
        permissionGuideHelper.start();
    }

    private void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    /**
     * Reads the current permission state into the two flags. Pre-O, a config skip forces
     * hasNotifAccess to true and hides the description row; otherwise the config's grant state is
     * used. On O and later hasNotifAccess is always true.
     */
    private void refreshPermissionStatus() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (ConfigManager.getInstance().shouldSkipNotifAccess()) {
                hasNotifAccess = true;
                showDescLayer = false;
            } else {
                hasNotifAccess = ConfigManager.getInstance().isNotifAccessGranted();
            }
        } else {
            hasNotifAccess = true;
        }
        hasUsageAccess = PermissionHelper.isNotificationListenerEnabled(this);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_securitymsg_layout;
    }

    @Override
    public void onMessage(Message msg) {

    }

    /**
     * Called by the adapter on each checkbox change. Starting from 1, an uncheck gives 0, and a
     * further uncheck would give -1, which is floored back to 0.
     */
    @Override
    public void onItemChecked(boolean isChecked) {
        if (isChecked) {
            selectedCount++;
        } else {
            selectedCount--;
            if (selectedCount < 0) selectedCount = 0;
        }

        tvProtect.setText(getString(R.string.btn_protect_app_desc, selectedCount));
        // The protect button is disabled at zero selected apps, so a tap cannot start the flow
        // with nothing chosen.
        if (selectedCount <= 0) {
            tvProtect.setEnabled(false);
            tvProtect.setBackground(getResources().getDrawable(R.drawable.shape_blue_r2_bg));
        } else {
            tvProtect.setEnabled(true);
            tvProtect.setBackground(getResources().getDrawable(R.drawable.shape_blue_r2_bg));
        }
    }

    /**
     * Runs on an EventBus background thread, so the recount's query stays off the UI thread; its
     * results reach the views through runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLoadAppListFinished(AppListLoadedEvent event) {
        refreshSelectedCount();
    }

    @Override
    public boolean supportsSwipeBack() {
        return true;
    }

    /**
     * Dismisses the dialog so it does not outlive the activity's window, and stops the animation.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissPermissionDialog();
        if (animationView != null) {
            animationView.cancelAnimation();
        }
    }
}
