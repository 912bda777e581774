/*
 * Looks up three views of AppUnLockActivity under a root view and stores them in the activity's
 * fields, then sets those fields back to null on unbind. Each lookup throws if the id is missing
 * or the view has a different type, so a layout change breaks binding at construction rather than
 * later.
 */
package com.ralrilor.app.applock.module.applock;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.widget.FitSystemWindowsLinearLayout;

public class AppUnLockActivity_ViewBinding implements Unbinder {
  private AppUnLockActivity target;

  @UiThread
  public AppUnLockActivity_ViewBinding(AppUnLockActivity target) {
    // Uses the window's decor view as the root, so this only finds the views after the activity's
    // content view is in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppUnLockActivity_ViewBinding(AppUnLockActivity target, View source) {
    this.target = target;

    target.mTopRight = Utils.findRequiredViewAsType(source, R.id.top_right, "field 'mTopRight'", ImageView.class);
    target.fitSystemWindowsLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'fitSystemWindowsLinearLayout'", FitSystemWindowsLinearLayout.class);
    target.mLLTitileBar = Utils.findRequiredViewAsType(source, R.id.ll_titlebar, "field 'mLLTitileBar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppUnLockActivity target = this.target;
    // A second unbind throws, because the first one nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopRight = null;
    target.fitSystemWindowsLinearLayout = null;
    target.mLLTitileBar = null;
  }
}
