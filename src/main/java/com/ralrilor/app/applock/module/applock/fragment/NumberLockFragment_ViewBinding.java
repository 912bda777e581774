/*
 * Connects NumberLockFragment's eight view fields to the views in its inflated layout and later
 * clears them. The constructor looks up each id in source with the expected class and fails when a
 * view is absent or has another type. unbind nulls the same fields, after which the fragment's
 * null checks in resetInputState and showTooManyAttempts skip their work.
 */
package com.ralrilor.app.applock.module.applock.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.module.applock.widget.numberlocker.CustomerKeyboardView;
import com.ralrilor.app.applock.module.applock.widget.numberlocker.PasswordEditText;

public class NumberLockFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private NumberLockFragment target;

  /**
   * Annotated to run on the UI thread; source is the root view that holds every bound id.
   */
  @UiThread
  public NumberLockFragment_ViewBinding(NumberLockFragment target, View source) {
    this.target = target;

    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", PasswordEditText.class);
    target.mTvTopDesc = Utils.findRequiredViewAsType(source, R.id.tv_top_desc, "field 'mTvTopDesc'", TextView.class);
    target.mKeyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'mKeyboardView'", CustomerKeyboardView.class);
    target.mLLApplockTop = Utils.findRequiredViewAsType(source, R.id.ll_applock_top, "field 'mLLApplockTop'", LinearLayout.class);
    target.mLLPatternTop = Utils.findRequiredViewAsType(source, R.id.ll_pattern_top, "field 'mLLPatternTop'", LinearLayout.class);
    target.mIvAppIcon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'mIvAppIcon'", ImageView.class);
    target.mTvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'mTvAppName'", TextView.class);
    target.mTvAppDesc = Utils.findRequiredViewAsType(source, R.id.tv_app_desc, "field 'mTvAppDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking a local copy lets the method clear the field first and still reach the fragment's
    // fields.
    NumberLockFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPwd = null;
    target.mTvTopDesc = null;
    target.mKeyboardView = null;
    target.mLLApplockTop = null;
    target.mLLPatternTop = null;
    target.mIvAppIcon = null;
    target.mTvAppName = null;
    target.mTvAppDesc = null;
  }
}
