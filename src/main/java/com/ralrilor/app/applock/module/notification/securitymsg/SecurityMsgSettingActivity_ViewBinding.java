/*
 * Binds the settings activity's label, switch and app list onto its fields by view id, on top of
 * the views the base title binding already binds. The one-argument constructor looks the views up
 * under the activity window's decor view. Butter Knife's findRequiredViewAsType throws if an id is
 * missing or the view has another type. unbind clears these fields and then the base ones.
 */
package com.ralrilor.app.applock.module.notification.securitymsg;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity_ViewBinding;
import com.ralrilor.app.applock.module.notification.widget.CommonSwitchButton;

public class SecurityMsgSettingActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private SecurityMsgSettingActivity target;

  @UiThread
  public SecurityMsgSettingActivity_ViewBinding(SecurityMsgSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecurityMsgSettingActivity_ViewBinding(SecurityMsgSettingActivity target, View source) {
    // The base binding runs first, so the title views are bound before this class's own fields are
    // set.
    super(target, source);

    this.target = target;

    target.tvSwitchSecurityMsg = Utils.findRequiredViewAsType(source, R.id.tv_switch_security_msg, "field 'tvSwitchSecurityMsg'", TextView.class);
    target.switchButtonSecurityMsg = Utils.findRequiredViewAsType(source, R.id.switch_button_security_msg, "field 'switchButtonSecurityMsg'", CommonSwitchButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SecurityMsgSettingActivity target = this.target;
    // A second unbind throws here because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSwitchSecurityMsg = null;
    target.switchButtonSecurityMsg = null;
    target.recyclerView = null;

    // Base fields are cleared only after this class's own fields.
    super.unbind();
  }
}
