/*
 * Fills SecurityMsgActivity's view fields from its layout and clears them again. The base binding
 * runs first, then each of the eight fields is looked up by id under the source view and cast to
 * its declared type. unbind reverses this, nulling the fields before handing off to the base
 * class's unbind.
 */
package com.ralrilor.app.applock.module.notification.securitymsg;

import android.view.View;
import android.view.ViewStub;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity_ViewBinding;
import com.ralrilor.app.applock.common.widget.ExpandClickCheckBox;

public class SecurityMsgActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  /**
   * Held only so unbind can reach the activity; it is null once the bindings are cleared.
   */
  private SecurityMsgActivity target;

  @UiThread
  public SecurityMsgActivity_ViewBinding(SecurityMsgActivity target) {
    // Without an explicit root, views are searched under the window's decor view, so the
    // activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecurityMsgActivity_ViewBinding(SecurityMsgActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another type; the
    // two stub fields receive the ViewStub itself.
    target.llTopTip = Utils.findRequiredViewAsType(source, R.id.ll_top_tip, "field 'llTopTip'", ViewStub.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", ViewStub.class);
    target.tvMsgTotalDesc = Utils.findRequiredViewAsType(source, R.id.tv_msg_count_desc, "field 'tvMsgTotalDesc'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", ExpandClickCheckBox.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.tvClean = Utils.findRequiredViewAsType(source, R.id.tv_clean, "field 'tvClean'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.expandListView = Utils.findRequiredViewAsType(source, R.id.expand_list, "field 'expandListView'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    SecurityMsgActivity target = this.target;
    // A second unbind throws here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTopTip = null;
    target.emptyLayout = null;
    target.tvMsgTotalDesc = null;
    target.checkBox = null;
    target.llTop = null;
    target.tvClean = null;
    target.llContent = null;
    target.expandListView = null;

    super.unbind();
  }
}
