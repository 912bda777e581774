/*
 * Connects WhiteListDialogFragment to the views of its inflated layout. The constructor finds each
 * view by id and stores it in the fragment's fields. It also attaches debounced click listeners
 * that call confimClick, addWhiteList and cancelClick. unbind undoes all of this and can run only
 * once per binding.
 */
package com.ralrilor.app.applock.module.memory.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;

public class WhiteListDialogFragment_ViewBinding implements Unbinder {
  private WhiteListDialogFragment target;

  /**
   * These click views are kept so that unbind can detach their listeners later.
   */
  private View confimBtnView;
  private View addWhiteListView;
  private View closeView;

  @UiThread
  public WhiteListDialogFragment_ViewBinding(final WhiteListDialogFragment target, View source) {
    this.target = target;

    // If the id is missing or the view has the wrong type, the lookup fails and the quoted
    // description appears in the error.
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iconIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.memorySizeTv = Utils.findRequiredViewAsType(source, R.id.tv_memory_size, "field 'memorySizeTv'", TextView.class);
    View view;
    // btn_confim is both a field and a click target, so it is found once, cast for the field, and
    // reused for the listener.
    view = Utils.findRequiredView(source, R.id.btn_confim, "field 'confimBtn' and method 'confimClick'");
    target.confimBtn = Utils.castView(view, R.id.btn_confim, "field 'confimBtn'", Button.class);
    confimBtnView = view;
    // The debouncing base class filters out rapid repeat clicks before doClick reaches the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confimClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_white_list, "method 'addWhiteList'");
    addWhiteListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addWhiteList();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'cancelClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WhiteListDialogFragment target = this.target;
    // The null target marks a binding that is already cleared, so a second unbind throws instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconIv = null;
    target.nameTv = null;
    target.memorySizeTv = null;
    target.confimBtn = null;

    // Removing the listeners drops the anonymous classes' reference to the fragment held by these
    // views.
    confimBtnView.setOnClickListener(null);
    confimBtnView = null;
    addWhiteListView.setOnClickListener(null);
    addWhiteListView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
