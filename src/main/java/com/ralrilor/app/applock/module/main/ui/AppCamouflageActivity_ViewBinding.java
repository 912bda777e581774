/*
 * Looks up the screen's RecyclerView by id and stores it in mRecyclerView, after the superclass
 * binds the shared title views. unbind clears that field, throws IllegalStateException on a second
 * call, and then lets the superclass release its own bindings.
 */
package com.ralrilor.app.applock.module.main.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity_ViewBinding;

public class AppCamouflageActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private AppCamouflageActivity target;

  @UiThread
  public AppCamouflageActivity_ViewBinding(AppCamouflageActivity target) {
    // With no explicit root, the search starts at the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppCamouflageActivity_ViewBinding(AppCamouflageActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AppCamouflageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    super.unbind();
  }
}
