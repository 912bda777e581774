package com.ralrilor.app.applock.module.applock;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.widget.FitSystemWindowsFrameLayout;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;

/**
 * Binds PatternUnLockActivity's menu button, root layout and banner views, and clears them on
 * unbind.
 */
public class PatternUnLockActivity_ViewBinding implements Unbinder {
  private PatternUnLockActivity target;

  @UiThread
  public PatternUnLockActivity_ViewBinding(PatternUnLockActivity target) {
    // Looks views up in the whole window, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PatternUnLockActivity_ViewBinding(PatternUnLockActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.mTopRight = Utils.findRequiredViewAsType(source, R.id.top_right, "field 'mTopRight'", ImageView.class);
    target.fitSystemWindowsLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'fitSystemWindowsLinearLayout'", FitSystemWindowsFrameLayout.class);
    target.noxBannerView = Utils.findRequiredViewAsType(source, R.id.nox_banner_view, "field 'noxBannerView'", NoxBannerView.class);
    target.flAd = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'flAd'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatternUnLockActivity target = this.target;
    // Unbinding twice is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once unbound.
    target.mTopRight = null;
    target.fitSystemWindowsLinearLayout = null;
    target.noxBannerView = null;
    target.flAd = null;
  }
}
