/*
 * Binds the four views SecurityMsgFirstActivity uses (list, protect button, animation and bottom
 * bar) to its fields after the base class binds its own. unbind clears this class's fields first
 * and then calls the base unbind. Unbinding works only once: a repeat call throws because target
 * is already null.
 */
package com.ralrilor.app.applock.module.notification.securitymsg;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity_ViewBinding;

public class SecurityMsgFirstActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private SecurityMsgFirstActivity target;

  @UiThread
  public SecurityMsgFirstActivity_ViewBinding(SecurityMsgFirstActivity target) {
    // The lookup root defaults to the decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecurityMsgFirstActivity_ViewBinding(SecurityMsgFirstActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws, naming the field, if the view is missing or not of the expected type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvProtect = Utils.findRequiredViewAsType(source, R.id.tv_protect, "field 'tvProtect'", TextView.class);
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    target.llBottomLayer = Utils.findRequiredViewAsType(source, R.id.ll_bottom_layer, "field 'llBottomLayer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SecurityMsgFirstActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvProtect = null;
    target.animationView = null;
    target.llBottomLayer = null;

    super.unbind();
  }
}
