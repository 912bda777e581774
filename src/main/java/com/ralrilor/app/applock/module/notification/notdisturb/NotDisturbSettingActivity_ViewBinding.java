/*
 * Fills NotDisturbSettingActivity's four view fields from the layout after the base binding
 * constructor runs, and sets them back to null in unbind.
 */
package com.ralrilor.app.applock.module.notification.notdisturb;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity_ViewBinding;
import com.ralrilor.app.applock.module.notification.widget.CommonSwitchButton;

public class NotDisturbSettingActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private NotDisturbSettingActivity target;

    /**
     * Searches the window's decor view, so the activity's content view must already be set.
     */
    @UiThread
    public NotDisturbSettingActivity_ViewBinding(NotDisturbSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NotDisturbSettingActivity_ViewBinding(NotDisturbSettingActivity target, View source) {
        super(target, source);
        this.target = target;

        target.tvSwitchState = Utils.findRequiredViewAsType(source, R.id.tv_switch_state, "field 'tvSwitchState'", TextView.class);
        target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", CommonSwitchButton.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        // viewMask is bound as a plain View through findRequiredView, so no cast to a subtype is
        // made.
        target.viewMask = Utils.findRequiredView(source, R.id.view_mask, "field 'viewMask'");
    }

    /**
     * A second unbind throws because target is cleared first. The fields are set to null before
     * the base unbind runs.
     */
    @Override
    public void unbind() {
        NotDisturbSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSwitchState = null;
        target.switchButton = null;
        target.recyclerView = null;
        target.viewMask = null;

        super.unbind();
    }
}
