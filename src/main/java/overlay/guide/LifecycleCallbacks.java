/*
 * Application-wide activity lifecycle observer that turns resume, create and destroy events into
 * PermissionFlowListener calls. It tells the target activity apart from PermissionHelperActivity
 * instances. The target is held weakly so this observer does not keep it alive, and
 * currentActivity tracks the last resumed activity of any kind.
 */
package overlay.guide;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ralrilor.app.permissionlib.guide.activity.PermissionHelperActivity;

import java.lang.ref.WeakReference;

/**
 * 监听各个页面的生命周期，并且指明目标页面
 */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    // 目标界面的 activity
    public final WeakReference<Activity> targetActivityRef;
    // the most recently resumed activity
    public Activity currentActivity;
    public PermissionFlowListener listener;


    public LifecycleCallbacks(@NonNull WeakReference<Activity> targetActivityRef,
                              @NonNull PermissionFlowListener listener) {
        this.listener = listener;
        this.targetActivityRef = targetActivityRef;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof PermissionHelperActivity) {
            if (listener != null) listener.onHelperCreated(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        if (listener != null) {
            // The target check is made first, so a helper is reported only when it is not the
            // target. Once the weak reference is cleared, only helpers are reported.
            if (targetActivityRef.get() != null && activity == targetActivityRef.get()) {
                listener.onTargetResumed();
            } else {
                if (activity instanceof PermissionHelperActivity) {
                    listener.onHelperResumed();
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (listener != null) {
            // Every other case reports the target destroyed, including each destruction after the
            // weak reference is cleared. For example, a PermissionHelperActivity destroyed at that
            // point fires onTargetDestroyed, not onHelperDestroyed.
            if (targetActivityRef.get() != null && activity != targetActivityRef.get()) {
                if (activity instanceof PermissionHelperActivity) {
                    listener.onHelperDestroyed();
                }
            } else {
                listener.onTargetDestroyed();
            }
        }
    }
}
