/*
 * Binds the four views AppLockFirstActivity uses from its layout into its fields and sets them
 * back to null on unbind. The one-argument constructor uses the activity window's decor view as
 * the root to search.
 */
package com.ralrilor.app.applock.module.applock;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;

public class AppLockFirstActivity_ViewBinding implements Unbinder {
  private AppLockFirstActivity target;

  @UiThread
  public AppLockFirstActivity_ViewBinding(AppLockFirstActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppLockFirstActivity_ViewBinding(AppLockFirstActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another type, naming the field in
    // the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvTopDesc = Utils.findRequiredViewAsType(source, R.id.tv_top_desc, "field 'mTvTopDesc'", TextView.class);
    target.mTvEncrypt = Utils.findRequiredViewAsType(source, R.id.tv_encrypt_im, "field 'mTvEncrypt'", TextView.class);
    target.mTopBack = Utils.findRequiredViewAsType(source, R.id.top_back, "field 'mTopBack'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    AppLockFirstActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before clearing its fields ensures a repeated call hits the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mTvTopDesc = null;
    target.mTvEncrypt = null;
    target.mTopBack = null;
  }
}
