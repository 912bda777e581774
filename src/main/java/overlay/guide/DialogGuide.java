/*
 * Shows the permission guide as a separate DialogActivity. Each show or update first finishes any
 * DialogActivity that the helper reports as its current lifecycle activity, then starts a new one
 * with the shared GuideContent. The content is filled from the helper's current bean and config in
 * the constructor and refreshed only in update, while hide just finishes the activity.
 */
package overlay.guide;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.activity.DialogActivity;
import com.ralrilor.app.permissionlib.guide.bean.PermissionGuideBean;

public class DialogGuide extends GuideDisplay{

    public Activity activity;
    public PermissionGuideHelper helper;
    public final GuideContent guideContent;

    public DialogGuide(@NonNull Activity activity, @NonNull PermissionGuideHelper helper){
        this.activity = activity;
        this.helper = helper;
        // Snapshot taken at construction; show reuses it unchanged, so only update refreshes the
        // step, description, icon and total.
        guideContent = new GuideContent(helper.getPermissionCount(), helper.getCurrentIndex(), helper.getCurrentBean().getDesc(), helper.getConfig().getIconResId());
        guideContent.backgroundColor = helper.getConfig().getTopBgColor();
        guideContent.appName = helper.getConfig().getAppName();
    }

    public final void dismissDialog(){
        try {
            if (helper != null) {
                Activity currActivity = helper.getLifecycleActivity();
                // Only a DialogActivity that is still alive is finished, so a different foreground
                // activity returned by the helper is left alone.
                if (currActivity instanceof DialogActivity && currActivity != null && !currActivity.isFinishing() && !currActivity.isDestroyed()) {
                    currActivity.finish();
                }
            }
        }catch (Exception e){}
    }

    @Override
    public void update(PermissionGuideBean bean) {
        dismissDialog();
        guideContent.currentStep = helper.getCurrentIndex();
        guideContent.description = bean.getDesc();
        guideContent.iconRes = helper.getConfig().getIconResId();
        guideContent.totalSteps = helper.getPermissionCount();

        DialogActivity.start(activity, guideContent);
    }

    @Override
    public void show(PermissionGuideBean bean) {
        dismissDialog();
        DialogActivity.start(activity, guideContent);
    }

    @Override
    public void hide() {
        dismissDialog();
    }

    @Override
    public void release() {

    }

}
