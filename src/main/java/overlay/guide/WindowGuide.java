/*
 * Shows the guide by adding the GuideController view directly to the WindowManager, using the
 * layout parameters chosen by createGuide. The attached flag records whether show was called more
 * recently than hide. Because of that flag, update re-adds the view only before the first show or
 * after a hide. The controller's close callback routes to hide.
 */
package overlay.guide;

import android.content.Context;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.bean.PermissionGuideBean;

public class WindowGuide extends GuideDisplay implements GuideController.GuideCallback {

    public Context context;
    public PermissionGuideHelper helper;
    public GuideContent guideContent;
    public GuideController controller;
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public boolean attached = false;

    public WindowGuide(@NonNull Context context, @NonNull WindowManager.LayoutParams layoutParams, @NonNull PermissionGuideHelper helper){
        this.context = context;
        this.layoutParams = layoutParams;
        this.helper = helper;
        guideContent = new GuideContent(helper.getPermissionCount(), helper.getCurrentIndex(), helper.getCurrentBean().getDesc(), helper.getConfig().getIconResId());
        guideContent.appName = helper.getConfig().getAppName();
        guideContent.backgroundColor = helper.getConfig().getTopBgColor();
        controller = new GuideController(context, guideContent, this);
    }

    @Override
    public void update(PermissionGuideBean bean) {
        guideContent.currentStep = helper.getCurrentIndex();
        controller.updateGuide(bean);
        if(!attached){
            show(bean);
        }
    }

    @Override
    public void onClose() {
        hide();
    }

    @Override
    public void show(PermissionGuideBean bean) {
        // Set before addView, so attached stays true even if addView throws and the exception is
        // swallowed.
        attached = true;

        if (windowManager == null) {
            // The application context's WindowManager is fetched lazily and reused by hide.
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        try {
            windowManager.addView(controller, layoutParams);
        } catch (Exception e) {
        }
        controller.startAnimation();
    }

    @Override
    public void hide() {
        attached = false;
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        controller.stopAnimation();
        try{
            // removeViewImmediate throws when the view is not attached; the exception is ignored,
            // so hide can be called repeatedly.
            windowManager.removeViewImmediate(controller);
        }catch (Exception e){
        }
    }

    @Override
    public void release() {
        // Only stops the animation and leaves the view in the window; hide is what removes it.
        controller.stopAnimation();
    }

}
