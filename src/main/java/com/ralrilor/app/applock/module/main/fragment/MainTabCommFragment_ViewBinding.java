/*
 * Connects MainTabCommFragment's RecyclerView field to the view with id recyclerview in the
 * inflated layout, in ButterKnife's binder form, and clears that field again on unbind.
 */
package com.ralrilor.app.applock.module.main.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;

public class MainTabCommFragment_ViewBinding implements Unbinder {
  private MainTabCommFragment target;

  @UiThread
  public MainTabCommFragment_ViewBinding(MainTabCommFragment target, View source) {
    this.target = target;

    // The lookup fails at once if the view is missing or is not a RecyclerView, and its message
    // names the field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTabCommFragment target = this.target;
    // A second unbind throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
