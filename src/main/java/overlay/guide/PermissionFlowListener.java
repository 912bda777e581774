/*
 * Receives the events LifecycleCallbacks derives from lifecycle changes of the target activity and
 * of PermissionHelperActivity instances.
 */
package overlay.guide;

import android.app.Activity;

public interface PermissionFlowListener {
    /**
     * 回调协助app停留
     */
    void onTargetResumed();

    /**
     * 当协助activity创建后回调
     */
    void onHelperCreated(Activity context);

    /**
     * 当被协助的app activity destory时回调
     */
    void onTargetDestroyed();

    /**
     * 当协助activity resume时回调
     */
    void onHelperResumed();

    /**
     * 当协助activity被销毁时回调
     */
    void onHelperDestroyed();
}
