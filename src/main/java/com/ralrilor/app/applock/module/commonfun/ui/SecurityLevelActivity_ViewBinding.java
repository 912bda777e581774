/*
 * Binds the views of the security level screen to fields of SecurityLevelActivity and clears them
 * again. Each constructor first lets the base class bind its own views. It then looks up ten views
 * by id in a source view, casts each to its expected widget type and stores it on the activity.
 * unbind reverses this once and then hands over to the base class.
 */
package com.ralrilor.app.applock.module.commonfun.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity_ViewBinding;

public class SecurityLevelActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private SecurityLevelActivity target;

  @UiThread
  public SecurityLevelActivity_ViewBinding(SecurityLevelActivity target) {
    // With no source view given, the activity window's decor view is searched, so the activity's
    // content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecurityLevelActivity_ViewBinding(SecurityLevelActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an error naming the field if the id is absent from the layout or the
    // view is not of the given class, so a layout change that drops or retypes one of these ids
    // breaks binding.
    target.mProtectNoOpen = Utils.findRequiredViewAsType(source, R.id.protect_no_open, "field 'mProtectNoOpen'", TextView.class);
    target.mNotifiNoOpen = Utils.findRequiredViewAsType(source, R.id.notifi_no_open, "field 'mNotifiNoOpen'", TextView.class);
    target.mBatteryNoOpen = Utils.findRequiredViewAsType(source, R.id.battery_no_open, "field 'mBatteryNoOpen'", TextView.class);
    target.mBatteryOpen = Utils.findRequiredViewAsType(source, R.id.battery_open, "field 'mBatteryOpen'", ImageView.class);
    target.mProtectOpen = Utils.findRequiredViewAsType(source, R.id.protect_open, "field 'mProtectOpen'", ImageView.class);
    target.mNotifiOpen = Utils.findRequiredViewAsType(source, R.id.notifi_open, "field 'mNotifiOpen'", ImageView.class);
    target.mLevelProgress = Utils.findRequiredViewAsType(source, R.id.level_progress, "field 'mLevelProgress'", ProgressBar.class);
    target.mSafetyBg = Utils.findRequiredViewAsType(source, R.id.safety_level_bg, "field 'mSafetyBg'", ImageView.class);
    target.mSafetyLevel = Utils.findRequiredViewAsType(source, R.id.safety_level, "field 'mSafetyLevel'", ImageView.class);
    target.ll_battery_protect = Utils.findRequiredViewAsType(source, R.id.ll_battery_protect, "field 'll_battery_protect'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SecurityLevelActivity target = this.target;
    // A second unbind throws, because the first call clears the target reference before nulling
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProtectNoOpen = null;
    target.mNotifiNoOpen = null;
    target.mBatteryNoOpen = null;
    target.mBatteryOpen = null;
    target.mProtectOpen = null;
    target.mNotifiOpen = null;
    target.mLevelProgress = null;
    target.mSafetyBg = null;
    target.mSafetyLevel = null;
    target.ll_battery_protect = null;

    // The base class clears its own bindings last, after this subclass has nulled the ten fields
    // it set.
    super.unbind();
  }
}
