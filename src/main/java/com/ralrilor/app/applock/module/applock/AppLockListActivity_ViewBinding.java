/*
 * Butter Knife binding for AppLockListActivity. The constructor lets the base class bind its own
 * views first, then looks up each bound view in the given root (the window's decor view by
 * default) and stores it in the activity's field. unbind clears those fields and then the base
 * class bindings, and it throws on a second call.
 */
package com.ralrilor.app.applock.module.applock;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity_ViewBinding;

public class AppLockListActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private AppLockListActivity target;

  @UiThread
  public AppLockListActivity_ViewBinding(AppLockListActivity target) {
    // Uses the whole window so every id in the activity layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppLockListActivity_ViewBinding(AppLockListActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mLlyKeyWarn = Utils.findRequiredViewAsType(source, R.id.lly_Key_Warn, "field 'mLlyKeyWarn'", LinearLayout.class);
    target.mTopBgAnim = Utils.findRequiredViewAsType(source, R.id.top_bg_anim, "field 'mTopBgAnim'", ImageView.class);
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'lottieAnimationView'", LottieAnimationView.class);
    target.mIvPre = Utils.findRequiredViewAsType(source, R.id.iv_pre, "field 'mIvPre'", ImageView.class);
    target.tvTopDesc = Utils.findRequiredViewAsType(source, R.id.tv_top_desc, "field 'tvTopDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    AppLockListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind hits the exception above.
    this.target = null;

    target.mRecyclerView = null;
    target.mLlyKeyWarn = null;
    target.mTopBgAnim = null;
    target.lottieAnimationView = null;
    target.mIvPre = null;
    target.tvTopDesc = null;

    super.unbind();
  }
}
