/*
 * Common contract for the dialog, toast and window guide displays that createGuide chooses
 * between.
 */
package overlay.guide;

import com.ralrilor.app.permissionlib.guide.bean.PermissionGuideBean;

public abstract class GuideDisplay{

    public abstract void update(PermissionGuideBean bean);

    public abstract void show(PermissionGuideBean bean);

    public abstract void hide();

    public abstract void release();

}
