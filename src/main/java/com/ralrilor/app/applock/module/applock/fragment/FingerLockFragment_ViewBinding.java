/*
 * Binds FingerLockFragment's view fields: the constructor looks up each id in the given root view
 * and stores it in the matching field, and unbind clears the same fields, so the two must list the
 * same fields.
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
import com.ralrilor.app.applock.module.fingerprint.FingerprintScanView;

public class FingerLockFragment_ViewBinding implements Unbinder {
  private FingerLockFragment target;

  /**
   * Each lookup uses ButterKnife's findRequiredViewAsType, which throws when the id is missing or
   * the view has another type; the quoted field name goes into that message, so a layout change
   * fails here rather than later.
   */
  @UiThread
  public FingerLockFragment_ViewBinding(FingerLockFragment target, View source) {
    this.target = target;

    target.mTvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'mTvTopTitle'", TextView.class);
    target.mTvTopDesc = Utils.findRequiredViewAsType(source, R.id.tv_top_desc, "field 'mTvTopDesc'", TextView.class);
    target.mFingerprintScanView = Utils.findRequiredViewAsType(source, R.id.finger_scanView, "field 'mFingerprintScanView'", FingerprintScanView.class);
    target.mFlFinger = Utils.findRequiredViewAsType(source, R.id.fl_finger, "field 'mFlFinger'", ImageView.class);
    target.mLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'mLeft'", ImageView.class);
    target.mRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'mRight'", ImageView.class);
    target.mAnimContainer = Utils.findRequiredViewAsType(source, R.id.anim_container, "field 'mAnimContainer'", LinearLayout.class);
    target.mTvFingerDesc = Utils.findRequiredViewAsType(source, R.id.tv_finger_desc, "field 'mTvFingerDesc'", TextView.class);
    target.mLLApplockTop = Utils.findRequiredViewAsType(source, R.id.ll_applock_top, "field 'mLLApplockTop'", LinearLayout.class);
    target.mLLPatternTop = Utils.findRequiredViewAsType(source, R.id.ll_pattern_top, "field 'mLLPatternTop'", LinearLayout.class);
    target.mIvAppIcon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'mIvAppIcon'", ImageView.class);
    target.mTvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'mTvAppName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before the fields so a second unbind hits the IllegalStateException
    // instead of clearing twice.
    FingerLockFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling mFingerprintScanView is what makes FingerLockFragment.isActivityGone return true, so
    // its delayed callbacks stop touching views after this point.
    target.mTvTopTitle = null;
    target.mTvTopDesc = null;
    target.mFingerprintScanView = null;
    target.mFlFinger = null;
    target.mLeft = null;
    target.mRight = null;
    target.mAnimContainer = null;
    target.mTvFingerDesc = null;
    target.mLLApplockTop = null;
    target.mLLPatternTop = null;
    target.mIvAppIcon = null;
    target.mTvAppName = null;
  }
}
