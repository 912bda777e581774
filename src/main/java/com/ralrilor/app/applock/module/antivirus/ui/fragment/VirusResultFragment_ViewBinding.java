/*
 * Connects VirusResultFragment's fields to its layout. The constructor looks up the list and the
 * deal-all button, failing if either is absent, and wires the button to dealAll through a
 * debounced click listener. unbind clears those fields and the listener, and it may run only once;
 * a second call throws IllegalStateException.
 */
package com.ralrilor.app.applock.module.antivirus.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;

public class VirusResultFragment_ViewBinding implements Unbinder {
  private VirusResultFragment target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View dealAllView;

  @UiThread
  public VirusResultFragment_ViewBinding(final VirusResultFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_all_deal, "field 'tvDealAll' and method 'dealAll'");
    target.tvDealAll = Utils.castView(view, R.id.tv_all_deal, "field 'tvDealAll'", TextView.class);
    dealAllView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a rapid double tap normally calls dealAll once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dealAll();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VirusResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.tvDealAll = null;

    dealAllView.setOnClickListener(null);
    dealAllView = null;
  }
}
