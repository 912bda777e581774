/*
 * Base for the full-screen lock windows. The constructor inflates the subclass layout, lets the
 * subclass bind its views, then adds the content so it fills this layout. Subclasses supply the
 * layout, take a target package, reset or disable input and react to screen changes.
 * onUnlockSuccess is their shared way out.
 */
package com.ralrilor.app.applock.module.applock.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.ralrilor.app.applock.core.HandlerExecutor;
import com.ralrilor.app.applock.module.applock.LockService;
import com.ralrilor.app.applock.module.applock.manager.AppLockDataManager;
import com.ralrilor.app.applock.module.applock.security.LockUtils;

public abstract class BaseRemoteWindow extends RelativeLayout {
    protected View contentView;
    protected String packageName;
    protected Animation shakeAnimation;


    public BaseRemoteWindow(Context context) {
        super(context);

        // getContentView and initViews run from this super constructor, before subclass field
        // initializers. initViews should therefore only work with contentView and the context.
        contentView = LayoutInflater.from(context).inflate(getContentView(), null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initViews(context);
        addView(contentView);
        // Lets the content lay out under the status bar while keeping insets stable.
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public abstract int getContentView();

    public abstract void initViews(Context context);

    public abstract void setTargetPackage(String packageName);

    public abstract void resetInput();

    public abstract void onLockDisabled(int remaining);

    public abstract void onTrackChanged(boolean screenOn);

    protected void onUnlockSuccess() {
        // The bookkeeping is posted to the shared handler, so the window is hidden at once without
        // waiting for it. packageName is read when the runnable runs, not when it is posted.
        HandlerExecutor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                LockUtils.setLastPackage(packageName);
                long oldValue = LockService.getLongWithDefault("key_setting_lock_model", 1L);
                // Modes 2 and 3 clear needShowLock. The default mode 1 leaves it unchanged.
                if (oldValue == 2L) {
                    LockUtils.needShowLock = false;
                } else if (oldValue == 3L) {
                    LockUtils.needShowLock = false;
                }
                AppLockDataManager.getInstance().updateTimestamp(packageName, System.currentTimeMillis());
            }
        });
        LockWindowManager.getInstance().hideWindow();
    }

}
