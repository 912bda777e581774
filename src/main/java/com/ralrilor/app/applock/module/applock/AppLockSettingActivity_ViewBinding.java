/*
 * Connects AppLockSettingActivity's nine @BindView fields to views in the inflated layout and
 * later clears them. The constructor lets the base binding do its own fields first, then finds
 * each id in source, failing if a view is missing or has another type. unbind may run only once:
 * it nulls target first, so a second call throws. It then clears each field before the base class
 * clears its own.
 */
package com.ralrilor.app.applock.module.applock;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity_ViewBinding;
import com.ralrilor.app.applock.module.applock.widget.numberlocker.CustomerKeyboardView;
import com.ralrilor.app.applock.module.applock.widget.numberlocker.PasswordEditText;
import com.ralrilor.app.applock.module.applock.widget.patternlocker.PatternIndicatorView;
import com.ralrilor.app.applock.module.applock.widget.patternlocker.PatternLockerView;

public class AppLockSettingActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private AppLockSettingActivity target;

  @UiThread
  public AppLockSettingActivity_ViewBinding(AppLockSettingActivity target) {
    // Searches the whole window's decor view, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppLockSettingActivity_ViewBinding(AppLockSettingActivity target, View source) {
    super(target, source);
    this.target = target;

    // Each lookup passes the field's name, so a failure message points at the field that had no
    // matching view.
    target.patternIndicatorView = Utils.findRequiredViewAsType(source, R.id.pattern_indicator, "field 'patternIndicatorView'", PatternIndicatorView.class);
    target.tvTopDesc = Utils.findRequiredViewAsType(source, R.id.tv_top_desc, "field 'tvTopDesc'", TextView.class);
    target.patternLockView = Utils.findRequiredViewAsType(source, R.id.pattern_lock, "field 'patternLockView'", PatternLockerView.class);
    target.tvBottomDesc = Utils.findRequiredViewAsType(source, R.id.tv_bottom_desc, "field 'tvBottomDesc'", TextView.class);
    target.ivLockTop = Utils.findRequiredViewAsType(source, R.id.iv_lock_top, "field 'ivLockTop'", ImageView.class);
    target.ivLockBottom = Utils.findRequiredViewAsType(source, R.id.iv_lock_bottom, "field 'ivLockBottom'", ImageView.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", PasswordEditText.class);
    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'keyboardView'", CustomerKeyboardView.class);
    target.tvChangePsw = Utils.findRequiredViewAsType(source, R.id.tv_change_psw, "field 'tvChangePsw'", TextView.class);
  }

  @Override
  public void unbind() {
    AppLockSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    this.target = null;

    target.patternIndicatorView = null;
    target.tvTopDesc = null;
    target.patternLockView = null;
    target.tvBottomDesc = null;
    target.ivLockTop = null;
    target.ivLockBottom = null;
    target.etPwd = null;
    target.keyboardView = null;
    target.tvChangePsw = null;

    super.unbind();
  }
}
