/*
 * Shows the guide as a long-duration Toast whose custom view is the GuideController. Each
 * showToast cancels any earlier toast and builds a new one, so at most one toast from this object
 * is live at a time. update refreshes the shared GuideContent, re-shows the toast and then updates
 * the controller. The controller's close callback and hide both cancel the toast and stop the
 * animation.
 */
package overlay.guide;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.bean.PermissionGuideBean;

import java.lang.reflect.Field;

public class ToastGuide extends GuideDisplay implements GuideController.GuideCallback {

    public Context context;
    public PermissionGuideHelper helper;
    public GuideContent guideContent;
    public GuideController controller;

    public Toast toast;

    public ToastGuide(@NonNull Context context, @NonNull PermissionGuideHelper helper){
        this.context = context;
        this.helper = helper;
        // The same GuideContent instance is handed to the controller and then changed in place by
        // update.
        guideContent = new GuideContent(helper.getPermissionCount(), helper.getCurrentIndex(), helper.getCurrentBean().getDesc(), helper.getConfig().getIconResId());
        guideContent.appName = helper.getConfig().getAppName();
        guideContent.backgroundColor = helper.getConfig().getTopBgColor();
        controller = new GuideController(context, guideContent, this);
    }

    @Override
    public void update(PermissionGuideBean bean) {
        guideContent.currentStep = helper.getCurrentIndex();
        guideContent.description = bean.getDesc();
        guideContent.iconRes = helper.getConfig().getIconResId();
        guideContent.totalSteps = helper.getPermissionCount();
        cancelToast();
        showToast();
        controller.updateGuide(bean);
    }

    public final void showToast(){
        cancelToast();
        try {
            // Always true here, since cancelToast has just nulled the field, so a new Toast is
            // built on every call.
            if(toast == null){
                toast = new Toast(context.getApplicationContext());
                toast.setView(controller);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                try {
                    // Reaches by reflection into the private mTN object and its mParams. If either
                    // field is absent or of another type, the checks or the ignored exception skip
                    // the change, and the toast keeps its default flags. The assignment replaces
                    // all existing flags rather than adding to them.
                    Field mTN = toast.getClass().getDeclaredField("mTN");
                    if (mTN != null) {
                        mTN.setAccessible(true);
                        Object mTNObj = mTN.get(toast);
                        if (mTNObj != null) {
                            Field mParams = mTNObj.getClass().getDeclaredField("mParams");
                            if (mParams != null) {
                                mParams.setAccessible(true);
                                Object mParamsObj = mParams.get(mTNObj);
                                if (mParamsObj != null && mParamsObj instanceof WindowManager.LayoutParams) {
                                    final WindowManager.LayoutParams paramsObj = (WindowManager.LayoutParams) mParamsObj;
                                    //设置不可获取焦点并保持屏幕常亮
                                    paramsObj.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                }
            }
            // Any exception from building or showing the toast is ignored, and nothing is shown.
            toast.show();
        }catch (Exception e){
        }
    }

    @Override
    public void onClose() {
        cancelToast();
        controller.stopAnimation();
    }

    @Override
    public void show(PermissionGuideBean bean) {
        showToast();
        controller.startAnimation();
    }

    @Override
    public void hide() {
        cancelToast();
        controller.stopAnimation();
    }

    @Override
    public void release() {
    }

    /**
     * Nulls the field after cancelling, so the next showToast builds a fresh Toast.
     */
    public final void cancelToast(){
        try {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
        }catch (Exception e){
        }
    }
}
