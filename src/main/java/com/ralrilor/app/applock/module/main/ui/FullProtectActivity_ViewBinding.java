/*
 * Looks up six views of the full-protect layout by id and writes them into the activity's fields,
 * after the superclass binds the shared title views. Each lookup throws an exception naming the
 * field if the id is missing from the layout or the view has another type. unbind nulls all six
 * fields, throws IllegalStateException when called a second time, and then calls the superclass
 * unbind.
 */
package com.ralrilor.app.applock.module.main.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity_ViewBinding;

public class FullProtectActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private FullProtectActivity target;

  @UiThread
  public FullProtectActivity_ViewBinding(FullProtectActivity target) {
    // Without an explicit root the search starts at the window's decor view, so the activity's
    // content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FullProtectActivity_ViewBinding(FullProtectActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mLLLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLLLoading'", LinearLayout.class);
    target.mNormal = Utils.findRequiredViewAsType(source, R.id.ll_normal, "field 'mNormal'", LinearLayout.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mContainer'", LinearLayout.class);
    target.unsolve_count = Utils.findRequiredViewAsType(source, R.id.unsolve_count, "field 'unsolve_count'", TextView.class);
    target.mRvLoading = Utils.findRequiredViewAsType(source, R.id.rv_loading, "field 'mRvLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FullProtectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLLLoading = null;
    target.mNormal = null;
    target.mContainer = null;
    target.unsolve_count = null;
    target.mRvLoading = null;

    super.unbind();
  }
}
