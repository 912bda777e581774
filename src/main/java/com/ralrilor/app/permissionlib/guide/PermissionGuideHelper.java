/*
 * Runs a step-by-step permission request. A helper activity is started, and for each listed
 * permission not yet held, a settings intent is launched while an overlay guide is shown and the
 * grant is polled on a main-thread handler. The handler, the home-key receiver and the lifecycle
 * callbacks all read and write the same flow fields: currentIndex, currentBean, permissionAction,
 * activeAction, started and requestFinished. The order is: the constructor applies the config and
 * registers receivers, then start, then onHelperCreated calls processNextPermission, and
 * onHelperResumed advances or ends the flow when the user returns. The listener's
 * onRequestFinished is guarded by requestFinished, which start and resetConfig clear.
 */
package com.ralrilor.app.permissionlib.guide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ralrilor.app.permissionlib.guide.activity.PermissionHelperActivity;
import com.ralrilor.app.permissionlib.guide.bean.PermissionGuideBean;
import com.ralrilor.app.permissionlib.guide.callback.IPSChangedListener;
import com.ralrilor.app.permissionlib.guide.config.PermissionGuideConfig;
import com.ralrilor.app.permissionlib.guide.manager.PermissionActionManager;

import java.lang.ref.WeakReference;
import java.util.List;

import overlay.guide.DialogGuide;
import overlay.guide.GuideDisplay;
import overlay.guide.GuideExtraData;
import overlay.guide.LifecycleCallbacks;
import overlay.guide.OverlayPermissionUtil;
import overlay.guide.PermissionAction;
import overlay.guide.PermissionFlowListener;

public class PermissionGuideHelper implements PermissionFlowListener {
    /**
     * The activity that owns the request, held weakly. Once it is collected, getActivity returns
     * null and ends the flow.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * The helper activity, set by onHelperCreated. Settings intents are launched from it and
     * finishHelperActivity finishes it.
     */
    public Activity activity;
    public PermissionGuideConfig config;

    /**
     * Steps are handled in list order by currentIndex. applyConfig and resetConfig replace this
     * list.
     */
    public List<PermissionGuideBean> permissionList;
    
    // Shows the guide and polls the current permission until it is granted
    public class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes used here: 100 creates and shows the guide, 101 polls every 500 ms, 102
            // updates or recreates the guide, 103 runs a single grant check, 104 hides the guide
            // after a timeout, and 105 shows a dialog guide one second late.
            switch (msg.what) {
                case 100: // Start Guide
                    // Only a missing guide is created, so a repeated 100 never stacks a second
                    // guide.
                    if (activeAction == null) {
                        Activity act = getActivity();
                        if (act != null) {
                            activeAction = OverlayPermissionUtil.createGuide(act, PermissionGuideHelper.this);
                            
                            // Special handling for Dialog
                            if (activeAction instanceof DialogGuide) {
                                // A dialog guide is not shown here. Message 105 shows it one
                                // second later, and polling starts only then.
                                this.sendEmptyMessageDelayed(105, 1000L);
                                return;
                            }
                            
                            // Show the guide
                            if (activeAction != null) {
                                activeAction.show(currentBean);
                                // Removing before re-posting keeps exactly one poll pending.
                                // Without it, each trigger would start another 500 ms loop.
                                removeMessages(101);
                                this.sendEmptyMessageDelayed(101, 500L);
                            } else {
                                // Polling still starts without a guide, so a grant is still
                                // detected.
                                removeMessages(101);
                                this.sendEmptyMessageDelayed(101, 500L);
                            }
                        }
                    }
                    break;
                case 101: // Check Permission
                    if (permissionAction != null) {
                        Activity act = getActivity();
                        if (act != null) {
                            // Once granted, the state is recorded and the helper activity is
                            // brought back. The return ends the poll loop, and onHelperResumed
                            // then decides the next step.
                            if (permissionAction.isGranted(act)) {
                                if (currentBean != null) {
                                    if (stateListener != null) {
                                        stateListener.onStateChanged(currentBean.getPermissionType(), true); 
                                    }
                                    PermissionActionManager.chagePermissionState(
                                            currentBean.getPermissionType(), true);
                                }
                                launchHelperActivity(false);
                                return;
                            }
                            removeMessages(101);
                            this.sendEmptyMessageDelayed(101, 500L);
                        }
                    }
                    break;
                case 103: // Sony check
                    Activity checkActivity = getActivity();
                    if (checkActivity != null) {
                        // Unlike 101, this is a single check with no retry. A grant advances to
                        // the next step, and a denial ends the whole request with false.
                        boolean granted = permissionAction.isGranted(checkActivity);
                        if (permissionAction != null) {
                            permissionAction.release();
                        }
                        if (granted) {
                            if (currentBean != null) {
                                if (stateListener != null) {
                                    stateListener.onStateChanged(currentBean.getPermissionType(), true);
                                }
                                PermissionActionManager.chagePermissionState(
                                        currentBean.getPermissionType(), true);
                            }
                            currentIndex++;
                            processNextPermission();
                        } else {
                            finishFlow();
                            if (stateListener != null && !requestFinished) {
                                requestFinished = true;
                                stateListener.onRequestFinished(false);
                            }
                            // Set even with no listener, so a later onHelperResumed just closes
                            // the helper.
                            requestFinished = true;
                        }
                    }
                    break;
                case 104:
                    // delayedCheck is true only on API 28 and later, so the guide hides itself
                    // only there. launchIntent posts this 5 s after each launch.
                    if (delayedCheck && activeAction != null) {
                        activeAction.hide();
                    }
                    break;
                case 102: // Update Dialog or Retry
                    // Three paths. With no guide yet, one is created. On a type 3 step while
                    // PermissionActionManager reports type 2 held, the old guide is discarded and
                    // recreated. Otherwise the existing guide is updated with currentBean and
                    // polling goes on without re-showing. The first two paths reach the show
                    // below. If the activity is gone, only polling resumes.
                    GuideDisplay action = activeAction;
                    if (action == null) {
                        Activity act = getActivity();
                        if (act != null) {
                            action = OverlayPermissionUtil.createGuide(act, PermissionGuideHelper.this);
                        } else {
                            removeMessages(101);
                            this.sendEmptyMessageDelayed(101, 500L);
                            return;
                        }
                    } else if (currentBean != null && PermissionActionManager
                            .hasPermission(2)
                            && 3 ==
                            currentBean.getPermissionType()) {
                        if (action != null) {
                            action.hide();
                            action.release();
                        }
                        Activity act = getActivity();
                        if (act != null) {
                            action = OverlayPermissionUtil.createGuide(act, PermissionGuideHelper.this);
                        } else {
                            removeMessages(101);
                            this.sendEmptyMessageDelayed(101, 500L);
                            return;
                        }
                    } else {
                        if (action != null) {
                            action.update(currentBean);
                        }
                        removeMessages(101);
                        this.sendEmptyMessageDelayed(101, 500L);
                        return;
                    }

                    activeAction = action;
                    activeAction.show(currentBean);
                    removeMessages(101);
                    this.sendEmptyMessageDelayed(101, 500L);
                    break;
                case 105:
                    if (activeAction != null) {
                        activeAction.show(currentBean);
                        removeMessages(101);
                        this.sendEmptyMessageDelayed(101, 500L);
                    } else {
                        removeMessages(101);
                        this.sendEmptyMessageDelayed(101, 500L);
                    }
                    break;
            }
        }
    }

    public PermissionGuideBean currentBean;
    /**
     * The action for currentBean, fetched in processNextPermission and released when the user
     * returns from settings.
     */
    public PermissionAction permissionAction;
    /**
     * The overlay guide on screen. finishFlow and resetConfig clear it.
     */
    public GuideDisplay activeAction;
    public Handler handler;
    public IPSChangedListener stateListener;
    /**
     * True from a successful start until finishFlow or onTargetDestroyed. While true, start does
     * nothing.
     */
    public boolean started;
    public int currentIndex;
    /**
     * Set before each onRequestFinished call, so one request reports at most once.
     */
    public boolean requestFinished;
    public boolean delayedCheck;
    /**
     * Result of applyConfig. start is ignored while this is false.
     */
    public boolean configValid;
    
    public HomeKeyReceiver homeKeyReceiver;
    /**
     * Skips the first onHelperResumed after onHelperCreated. That resume is the helper appearing,
     * not the user coming back from settings.
     */
    public boolean pendingResume;

    public class HomeKeyReceiver extends BroadcastReceiver {
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            String action = intent.getAction();
            // The system sends this broadcast with a reason extra when home or recents is pressed.
            // Only the home reason ends the flow.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                        // Captured before finishFlow clears started, so the listener is told only
                        // if a flow was running.
                        boolean wasStarted = started;
                        finishFlow();
                        launchHelperActivity(true);
                        if (wasStarted && stateListener != null && !requestFinished) {
                            requestFinished = true;
                            // Reports whether PermissionActionManager now holds every permission,
                            // not just the current one.
                            stateListener.onRequestFinished(PermissionActionManager.hasAllPermission());
                        }
                    } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                        // recent apps button pressed
                    }
                }
            }
        }
    }

    public LifecycleCallbacks lifecycleCallbacks;

    public
    @Keep
    PermissionGuideHelper(@NonNull WeakReference<Activity> activityRef, @NonNull PermissionGuideConfig config) {
        // Bound to the main looper, so every message runs on the UI thread whatever thread builds
        // the helper.
        this.handler = new MessageHandler(Looper.getMainLooper());
        this.started = false;
        this.currentIndex = 0;
        this.requestFinished = false;
        this.configValid = true;
        this.pendingResume = true;

        this.delayedCheck = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);
        this.config = config;
        this.activityRef = activityRef;
        this.currentIndex = 0;
        // configValid is already true here, so an empty app name in applyConfig still counts as
        // valid at construction.
        this.configValid = applyConfig(config);

        // Receivers are registered only for a valid config. resetConfig registers them later if
        // the config becomes valid.
        if (configValid) {
            bindActivity(activityRef);
        }
    }

    /**
     * Callbacks go on the application and the home-key receiver on the owning activity. Exceptions
     * are swallowed, so a failed registration leaves the helper running without them.
     */
    public final void bindActivity(@NonNull WeakReference<Activity> activityRef) {
        lifecycleCallbacks = new LifecycleCallbacks(activityRef, this);
        try {
            Activity activity = getActivity();
            if (activity != null) {
                activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
                homeKeyReceiver = new HomeKeyReceiver();
                IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                activity.registerReceiver(homeKeyReceiver, filter);
            }
        } catch (Exception e) {
        }
    }

    public
    @Keep
    void resetConfig(@NonNull List<PermissionGuideBean> list) {
        // A new non-empty list restarts at index 0 and drops any guide on screen. A null or empty
        // list marks the config invalid, so start is ignored.
        if (config != null && list != null && list.size() > 0) {
            config.setPermissionList(list);
            this.permissionList = list;
            this.currentIndex = 0;
            this.requestFinished = false;
            if (activeAction != null) {
                activeAction.hide();
                activeAction.release();
                activeAction = null;
            }
            // Binding happens only on an invalid-to-valid change, so receivers are not registered
            // twice. configValid is false here, so an empty app name keeps it false.
            if (!configValid) {
                configValid = applyConfig(config);
                if (configValid) {
                    bindActivity(activityRef);
                }
            }
        } else {
            configValid = false;
        }
    }

    public
    @Keep
    void start() {
        start(null);
    }

    public
    @Keep
    void start(IPSChangedListener listener) {
        if (listener != null)
            stateListener = listener;
        // A second start while a flow is running is ignored. The helper activity drives the flow
        // through onHelperCreated.
        if (!started && configValid) {
            currentIndex = 0;
            requestFinished = false;
            // Closes any helper left over from an earlier flow before a new one starts.
            finishHelperActivity();
            try {
                Activity act = getActivity();
                if (act != null) {
                    act.startActivity(new Intent(act, PermissionHelperActivity.class));
                    // Set only after startActivity returns, so an exception leaves started false
                    // and start can be retried.
                    started = true;
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Starts from the helper activity and does nothing if it is finishing or destroyed. The
     * KEY_FINISH_SELF extra is added only when fromFinishedFlow is true.
     */
    public final void launchHelperActivity(boolean fromFinishedFlow) {
        try {
            if (activity == null || activity.isFinishing()
                    || activity.isDestroyed()) {
                return;
            }
            Intent intent = new Intent(activity,
                    PermissionHelperActivity.class);
            if (fromFinishedFlow) {
                intent.putExtra("KEY_FINISH_SELF", true);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public final boolean applyConfig(@NonNull PermissionGuideConfig config) {
        this.permissionList = config.getPermissionList();
        if (permissionList != null && permissionList.size() > 0) {
            // Source state is released before the list's states are recorded again.
            PermissionActionManager.releaseSource();
            for (PermissionGuideBean bean : permissionList) {
                // A null bean returns false, but states of beans before it stay recorded.
                if (bean == null)
                    return false;
                // A type 3 bean with extra data stores it in GuideExtraData.serviceComponent. With
                // several such beans, the last one wins.
                if (bean.getPermissionType() == 3
                        && !TextUtils.isEmpty(bean.getExtraData())) {
                    GuideExtraData.serviceComponent = bean.getExtraData();
                }
                PermissionActionManager.chagePermissionState(bean.getPermissionType(),
                        bean.isHasPermission());
            }
            // An icon id of -1 makes the config invalid.
            if (config.getIconResId() == -1) {
                return false;
            }
            if (TextUtils.isEmpty(config.getAppName())) {
                    // Returns the current configValid: true from the constructor, false from
                    // resetConfig.
                    return configValid;
                }
            return true;
        }
        return false;
    }

    public void finishHelperActivity() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onTargetResumed() {
        // When the owning activity resumes with no list or no steps left, the flow is closed.
        if (permissionList == null || currentIndex >= permissionList.size()) {
            finishFlow();
        }
    }

    public Activity getLifecycleActivity() {
        return lifecycleCallbacks.currentActivity;
    }

    @Override
    public void onHelperCreated(Activity act) {
        // Each new helper instance resumes processing at the current index.
        this.activity = act;
        this.pendingResume = true;
        if (this.activity != null) {
            processNextPermission();
        }
    }

    /**
     * Called when the user returns from a settings screen. The first resume is skipped, a finished
     * request closes the helper, and one device case defers the check to message 103. Otherwise
     * the last step ends the flow and earlier steps are checked.
     */
    @Override
    public void onHelperResumed() {
        if (pendingResume) {
            pendingResume = false;
            return;
        }

        if (requestFinished) {
            finishHelperActivity();
            return;
        }

        // For a type 2 step on API 26, where the manufacturer string matches, polling is cancelled
        // and the grant is checked 500 ms later by message 103.
        if (currentBean.getPermissionType() == 2
                && Build.MANUFACTURER.contains("Sony") && Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (activeAction != null) {
                activeAction.hide();
            }
            handler.removeMessages(101);
            handler.sendEmptyMessageDelayed(103, 500L);
            return;
        }

        // Returning from the last step ends without checking its grant. With 3 steps, index 2 is
        // last, and the result comes from hasAllPermission.
        if (permissionList != null && currentIndex == permissionList.size() - 1) {
            finishFlow();
            if (stateListener != null && !requestFinished) {
                requestFinished = true;
                stateListener.onRequestFinished(PermissionActionManager.hasAllPermission());
            }
            requestFinished = true;
            return;
        }

        Activity act = getActivity();
        if (act != null) {
            boolean granted = permissionAction.isGranted(act);
            if (permissionAction != null) {
                permissionAction.release();
            }
            // A grant moves to the next index. A denial stops the whole request with false, and
            // the remaining steps are never asked for.
            if (granted) {
                currentIndex++;
                processNextPermission();
            } else {
                finishFlow();
                if (stateListener != null && !requestFinished) {
                    requestFinished = true;
                    stateListener.onRequestFinished(false);
                }
                requestFinished = true;
            }
        }
    }

    @Override
    public void onHelperDestroyed() {
    }

    @Override
    public void onTargetDestroyed() {
        // Teardown steps sit in separate try blocks, so one failed unregister still lets the rest
        // run.
        started = false;
        try {
            Activity act = getActivity();
            if (lifecycleCallbacks != null && act != null) {
                act.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        } catch (Exception ignored) {
        }
        PermissionActionManager.clearActionSource();
        try {
            Activity act = getActivity();
            if (act != null && homeKeyReceiver != null) {
                act.unregisterReceiver(homeKeyReceiver);
            }
        } catch (Exception ignored) {
        }

        finishHelperActivity();
    }

    public int getPermissionCount() {
        // A null or empty list counts as 0.
        if (permissionList != null && permissionList.size() > 0) {
            return permissionList.size();
        }
        return 0;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public PermissionGuideBean getCurrentBean() {
        return currentBean;
    }

    public PermissionGuideConfig getConfig() {
        return config;
    }

    /**
     * When the activity is gone this also runs finishFlow, so any caller that gets null has
     * already stopped the flow.
     */
    public Activity getActivity() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        finishFlow();
        return null;
    }

    public final boolean launchIntent(Intent intent) {
        // Returns false without launching when there is no helper activity. processNextPermission
        // then marks the step granted.
        if (intent == null || activity == null) {
            return false;
        }
        activity.startActivity(intent);
        // Schedules the guide: message 100 after 600 ms the first time, 102 after 1 s for a dialog
        // guide, and 102 at once otherwise.
        if (activeAction == null) {
            handler.sendEmptyMessageDelayed(100, 600L);
        } else if (activeAction instanceof DialogGuide) {
            handler.sendEmptyMessageDelayed(102, 1000L);
        } else {
            handler.sendEmptyMessage(102);
        }
        // Any earlier pending hide is dropped, so the 5 s timer restarts from this launch.
        if (delayedCheck) {
            handler.removeMessages(104);
            handler.sendEmptyMessageDelayed(104, 5000L);
        }
        return true;
    }

    /**
     * Walks the list by recursion. Null beans and already-held steps just advance. For example,
     * with [A held, B not held], index 0 skips to 1, B's intent is launched, and the method
     * returns to wait for onHelperResumed.
     */
    public final void processNextPermission() {
        if (currentIndex < permissionList.size()) {
            currentBean = permissionList.get(currentIndex);
            if (currentBean != null && !currentBean.isHasPermission()) {
                permissionAction = PermissionActionManager
                        .getPermissionAction(currentBean.getPermissionType());
                Activity act = getActivity();
                // If the action is missing, the activity is gone, or the permission is already
                // granted, the code falls through and marks the step granted.
                if (act != null && permissionAction != null && !permissionAction.isGranted(act)) {
                    try {
                        if (launchIntent(permissionAction.getPrimaryIntent(act))) {
                            return;
                        }
                    } catch (Exception e) {
                        // When the primary intent throws, only type 2 retries with the fallback
                        // intent. Other types, or a failed fallback, are marked granted.
                        if (currentBean.getPermissionType() == 2) {
                            try {
                                if (launchIntent(permissionAction.getFallbackIntent(act)))
                                    return;
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
                // Reached whenever no settings screen was opened, so the step counts as granted.
                if (stateListener != null) {
                    stateListener.onStateChanged(currentBean.getPermissionType(), true);
                }
                PermissionActionManager.chagePermissionState(currentBean.getPermissionType(), true);
            }
            currentIndex++;
            processNextPermission();
        } else {
            // Past the last step, the helper is relaunched with the finish flag, the flow is
            // closed and the result is reported.
            launchHelperActivity(true);
            finishFlow();
            if (stateListener != null && !requestFinished) {
                requestFinished = true;
                stateListener.onRequestFinished(PermissionActionManager.hasAllPermission());
            }
            requestFinished = true;
        }
    }

    public final void finishFlow() {
        // Clearing started lets start run again.
        started = false;
        finishHelperActivity();
        if (activeAction != null) {
            activeAction.hide();
            activeAction.release();
            activeAction = null;
        }
        if (handler !=null) {
            // Drops every pending message, including polls and the auto-hide, so no guide is
            // recreated after the flow ends.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
