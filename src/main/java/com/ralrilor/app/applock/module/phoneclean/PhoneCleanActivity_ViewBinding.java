/*
 * Binds the views of PhoneCleanActivity's layout to its fields, and later clears them.
 * Construction looks up each view by resource id inside a source view and assigns it straight to
 * the activity's fields, so the layout must already be set on the activity. unbind reverses this
 * by nulling every field and dropping the activity reference, and it may be called only once.
 */
package com.ralrilor.app.applock.module.phoneclean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.module.phoneclean.widget.PhoneBottomProgressContainer;

public class PhoneCleanActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity between construction and unbind; unbind is the only place that releases
     * it.
     */
    private PhoneCleanActivity target;

    /**
     * Uses the window's decor view as the search root, so every id below is found anywhere in the
     * activity's content, not just in one sub-tree.
     */
    @UiThread
    public PhoneCleanActivity_ViewBinding(PhoneCleanActivity target) {
        this(target, target.getWindow()
                           .getDecorView());
    }

    /**
     * Each lookup throws if the id is absent from source or the view is not of the given class;
     * the quoted field description only goes into that error message. Lookups run in order, so a
     * failure leaves earlier fields assigned and later ones untouched.
     */
    @UiThread
    public PhoneCleanActivity_ViewBinding(PhoneCleanActivity target, View source) {
        this.target = target;
        target.tvTotalGarbage = Utils.findRequiredViewAsType(source, R.id.tv_total_garbage, "field 'tvTotalGarbage'", TextView.class);
        target.tvTotalGarbage2 = Utils.findRequiredViewAsType(source, R.id.tv_total_garbage2, "field 'tvTotalGarbage2'", TextView.class);
        target.tvOpen = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tvOpen'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvCleanGarbage = Utils.findRequiredViewAsType(source, R.id.tv_clean_garbage, "field 'tvCleanGarbage'", TextView.class);
        // The ViewFlipper field is bound from id ll_root, so that layout element must be a
        // ViewFlipper.
        target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'viewFlipper'", ViewFlipper.class);
        target.progressContainer = Utils.findRequiredViewAsType(source, R.id.progress_container, "field 'progressContainer'", PhoneBottomProgressContainer.class);
        target.clScan = Utils.findRequiredViewAsType(source, R.id.cl_scan, "field 'clScan'", ConstraintLayout.class);
        target.llResult = Utils.findRequiredViewAsType(source, R.id.ll_result, "field 'llResult'", LinearLayout.class);
        target.llOpenAss = Utils.findRequiredViewAsType(source, R.id.ll_open_ass, "field 'llOpenAss'", LinearLayout.class);
        target.tvCleanTotalGarbage = Utils.findRequiredViewAsType(source, R.id.tv_clean_total_garbage, "field 'tvCleanTotalGarbage'", TextView.class);
        target.tvCleanItemName = Utils.findRequiredViewAsType(source, R.id.tv_clean_item_name, "field 'tvCleanItemName'", TextView.class);
        target.llClean = Utils.findRequiredViewAsType(source, R.id.ll_clean, "field 'llClean'", LinearLayout.class);
        // Bound without a type check, so the divider may be any View subclass.
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.scan_anim_bottom = Utils.findRequiredViewAsType(source, R.id.scan_anim_bottom, "field 'scan_anim_bottom'", ImageView.class);
        target.scan_anim_outer = Utils.findRequiredViewAsType(source, R.id.scan_anim_outer, "field 'scan_anim_outer'", ImageView.class);
        target.scan_anim_inner = Utils.findRequiredViewAsType(source, R.id.scan_anim_inner, "field 'scan_anim_inner'", ImageView.class);
        target.scan_anim_scan = Utils.findRequiredViewAsType(source, R.id.scan_anim_scan, "field 'scan_anim_scan'", ImageView.class);
        target.clean_anim_inner = Utils.findRequiredViewAsType(source, R.id.clean_anim_inner, "field 'clean_anim_inner'", ImageView.class);
        target.clean_anim_outer = Utils.findRequiredViewAsType(source, R.id.clean_anim_outer, "field 'clean_anim_outer'", ImageView.class);
    }

    /**
     * Subclasses that override this must call it, or the fields below stay set.
     */
    @CallSuper
    @Override
    public void unbind() {
        PhoneCleanActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes a second unbind hit the exception above instead
        // of nulling the fields again.
        this.target = null;
        target.tvTotalGarbage = null;
        target.tvTotalGarbage2 = null;
        target.tvOpen = null;
        target.recyclerView = null;
        target.tvCleanGarbage = null;
        target.viewFlipper = null;
        target.progressContainer = null;
        target.clScan = null;
        target.llResult = null;
        target.llOpenAss = null;
        target.tvCleanTotalGarbage = null;
        target.tvCleanItemName = null;
        target.llClean = null;
        target.divider = null;
        target.scan_anim_bottom = null;
        target.scan_anim_outer = null;
        target.scan_anim_inner = null;
        target.scan_anim_scan = null;
        target.clean_anim_inner = null;
        target.clean_anim_outer = null;
    }
}
