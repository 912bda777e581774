package com.ralrilor.app.applock.module.browser;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity_ViewBinding;
import com.ralrilor.app.applock.module.browser.widget.BrowserHomeIndicator;

/**
 * Binds SafeBrowserActivity's views from the decor view and clears them on unbind.
 */
public class SafeBrowserActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private SafeBrowserActivity target;

  @UiThread
  public SafeBrowserActivity_ViewBinding(SafeBrowserActivity target) {
    // The decor view is the window's root, so views outside the content frame are found too.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SafeBrowserActivity_ViewBinding(SafeBrowserActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws when the id is missing or has another view type, so a layout mismatch
    // fails at bind time.
    target.flRoot = Utils.findRequiredViewAsType(source, R.id.fl_root, "field 'flRoot'", FrameLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
    target.llIndication = Utils.findRequiredViewAsType(source, R.id.ll_indication, "field 'llIndication'", BrowserHomeIndicator.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.llInputUrl = Utils.findRequiredViewAsType(source, R.id.ll_input_url, "field 'llInputUrl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SafeBrowserActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flRoot = null;
    target.rootView = null;
    target.llIndication = null;
    target.recyclerView = null;
    target.llInputUrl = null;

    // The base bindings are cleared last, the reverse of the constructor's order.
    super.unbind();
  }
}
