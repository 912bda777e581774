/*
 * Butter Knife binding for AppLockModifyActivity. The constructor lets the base class bind first,
 * then finds each control by id in the root view (the window's decor view by default) and stores
 * it in the matching activity field. unbind nulls every field set here and then calls the base
 * unbind; a second call throws because target is already cleared.
 */
package com.ralrilor.app.applock.module.applock;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity_ViewBinding;
import com.ralrilor.app.applock.module.notification.widget.CommonSwitchButton;

public class AppLockModifyActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  /**
   * Held only between construction and unbind.
   */
  private AppLockModifyActivity target;

  @UiThread
  public AppLockModifyActivity_ViewBinding(AppLockModifyActivity target) {
    // The default root is the decor view, so ids anywhere in the layout resolve.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppLockModifyActivity_ViewBinding(AppLockModifyActivity target, View source) {
    super(target, source);

    this.target = target;

    // Every lookup here is required: an absent id or a view of another type throws with the field
    // name in the message.
    target.tvQuestionState = Utils.findRequiredViewAsType(source, R.id.tv_question_state, "field 'tvQuestionState'", TextView.class);
    target.tvModifyPassword = Utils.findRequiredViewAsType(source, R.id.tv_modify_password, "field 'tvModifyPassword'", TextView.class);
    target.rbLockPromptly = Utils.findRequiredViewAsType(source, R.id.rb_lock_promptly, "field 'rbLockPromptly'", RadioButton.class);
    target.rgSetup = Utils.findRequiredViewAsType(source, R.id.rg_setup, "field 'rgSetup'", RadioGroup.class);
    target.rbNumberLock = Utils.findRequiredViewAsType(source, R.id.rb_number_lock, "field 'rbNumberLock'", RadioButton.class);
    target.rbGraphicLock = Utils.findRequiredViewAsType(source, R.id.rb_graphic_lock, "field 'rbGraphicLock'", RadioButton.class);
    target.rgModifyMode = Utils.findRequiredViewAsType(source, R.id.rg_modify_mode, "field 'rgModifyMode'", RadioGroup.class);
    target.btnFinger = Utils.findRequiredViewAsType(source, R.id.btn_finger, "field 'btnFinger'", CommonSwitchButton.class);
    // llFinger is declared as a plain View, so no type check is requested for it.
    target.llFinger = Utils.findRequiredView(source, R.id.ll_finger, "field 'llFinger'");
    target.switchShowTrack = Utils.findRequiredViewAsType(source, R.id.switch_show_track, "field 'switchShowTrack'", CommonSwitchButton.class);
    target.switchShowUnlock = Utils.findRequiredViewAsType(source, R.id.switch_show_unlock, "field 'switchShowUnlock'", CommonSwitchButton.class);
    target.mLLUnlockType = Utils.findRequiredViewAsType(source, R.id.ll_unlock_type, "field 'mLLUnlockType'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AppLockModifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind hits the exception above.
    this.target = null;

    target.tvQuestionState = null;
    target.tvModifyPassword = null;
    target.rbLockPromptly = null;
    target.rgSetup = null;
    target.rbNumberLock = null;
    target.rbGraphicLock = null;
    target.rgModifyMode = null;
    target.btnFinger = null;
    target.llFinger = null;
    target.switchShowTrack = null;
    target.switchShowUnlock = null;
    target.mLLUnlockType = null;

    // Base class bindings are released last, mirroring the constructor, which binds them first.
    super.unbind();
  }
}
