/*
 * Binds the ten views of the result screen's layout to HandleSuccessActivity fields and later
 * clears them. The constructor looks each view up by id in the source view and assigns it to the
 * matching target field. unbind nulls the same fields once, and the binder holds the target only
 * until then.
 */
package com.ralrilor.app.applock.module.result;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrilor.app.applock.R;

public final class HandleSuccessActivity_ViewBinding implements Unbinder {

  private HandleSuccessActivity target;

  @UiThread
  public HandleSuccessActivity_ViewBinding(HandleSuccessActivity target) {
    // With no explicit source, views are looked up under the activity window's decor view, so the
    // layout must already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HandleSuccessActivity_ViewBinding(HandleSuccessActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view is not of the given class; the
    // quoted field name appears in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.llCardList = Utils.findRequiredViewAsType(source, R.id.ll_card_list, "field 'llCardList'", LinearLayout.class);
    target.llContainerCenter = Utils.findRequiredViewAsType(source, R.id.ll_container_center, "field 'llContainerCenter'", LinearLayout.class);
    target.lavScan = Utils.findRequiredViewAsType(source, R.id.lav_scan, "field 'lavScan'", LottieAnimationView.class);
    target.tvResultCenterTitle = Utils.findRequiredViewAsType(source, R.id.tv_result_center_title, "field 'tvResultCenterTitle'", TextView.class);
    target.tvResultCenterDesc = Utils.findRequiredViewAsType(source, R.id.tv_result_center_desc, "field 'tvResultCenterDesc'", TextView.class);
    target.tvResultTopDesc = Utils.findRequiredViewAsType(source, R.id.tv_result_top_desc, "field 'tvResultTopDesc'", TextView.class);
    target.tvResultTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_result_top_title, "field 'tvResultTopTitle'", TextView.class);
    target.llCenter = Utils.findRequiredViewAsType(source, R.id.ll_center, "field 'llCenter'", LinearLayout.class);
    target.ivSubRight = Utils.findRequiredViewAsType(source, R.id.iv_sub_right, "field 'ivSubRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    HandleSuccessActivity target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.llCardList = null;
    target.llContainerCenter = null;
    target.lavScan = null;
    target.tvResultCenterTitle = null;
    target.tvResultCenterDesc = null;
    target.tvResultTopDesc = null;
    target.tvResultTopTitle = null;
    target.llCenter = null;
    target.ivSubRight = null;
  }
}
