/*
 * Looks up the Mine tab's five TextViews by id in the inflated layout and assigns them to the
 * fragment's fields. unbind sets all five back to null. Each lookup fails at once if its view is
 * missing or is not a TextView, and the message names the field. A binder can be unbound only
 * once, since a second call finds target already cleared and throws.
 */
package com.ralrilor.app.applock.module.main.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;

public class MainTabMineFragment_ViewBinding implements Unbinder {
  private MainTabMineFragment target;

  @UiThread
  public MainTabMineFragment_ViewBinding(MainTabMineFragment target, View source) {
    this.target = target;

    target.tvSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    target.tvCheckUpdate = Utils.findRequiredViewAsType(source, R.id.tv_check_update, "field 'tvCheckUpdate'", TextView.class);
    target.tvFeedback = Utils.findRequiredViewAsType(source, R.id.tv_feedback, "field 'tvFeedback'", TextView.class);
    target.mTvIgnoreList = Utils.findRequiredViewAsType(source, R.id.tv_ignore_list, "field 'mTvIgnoreList'", TextView.class);
    target.mFacebook = Utils.findRequiredViewAsType(source, R.id.tv_facebook_attention, "field 'mFacebook'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTabMineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to views of a layout that is being torn
    // down.
    target.tvSetting = null;
    target.tvCheckUpdate = null;
    target.tvFeedback = null;
    target.mTvIgnoreList = null;
    target.mFacebook = null;
  }
}
