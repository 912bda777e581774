/*
 * Looks up each view of CoolingCPUActivity by id and stores it in the matching field. On unbind it
 * sets every one of those fields back to null.
 */
package com.ralrilor.app.applock.module.coolingcpu;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrilor.app.applock.R;

public class CoolingCPUActivity_ViewBinding implements Unbinder {
    private CoolingCPUActivity target;

    @UiThread
    public CoolingCPUActivity_ViewBinding(CoolingCPUActivity target) {
        // Without an explicit source, the window's decor view is searched, so the activity's
        // layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CoolingCPUActivity_ViewBinding(CoolingCPUActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is
        // absent or the view has a different type.
        target.lavScan = Utils.findRequiredViewAsType(source, R.id.lav_scan, "field 'lavScan'", LottieAnimationView.class);
        target.lavCooling = Utils.findRequiredViewAsType(source, R.id.lav_cooling, "field 'lavCooling'", LottieAnimationView.class);
        target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
        target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", TextView.class);
        target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tvTemperature'", TextView.class);
        target.tvTemperatureDes = Utils.findRequiredViewAsType(source, R.id.tv_temperature_des, "field 'tvTemperatureDes'", TextView.class);
        // viewFlipper and llNeedSnow are bound as plain View, so no type check applies to them.
        target.viewFlipper = Utils.findRequiredView(source, R.id.ll_scan_cpu, "field 'viewFlipper'");
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", FrameLayout.class);
        target.llNeedSnow = Utils.findRequiredView(source, R.id.ll_need_snow, "field 'llNeedSnow'");
    }

    @Override
    @CallSuper
    public void unbind() {
        CoolingCPUActivity target = this.target;
        // Unbinding twice throws. The target reference is dropped before the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its bound views.
        target.lavScan = null;
        target.lavCooling = null;
        target.tvDes = null;
        target.tvPercent = null;
        target.tvTemperature = null;
        target.tvTemperatureDes = null;
        target.viewFlipper = null;
        target.rootView = null;
        target.llNeedSnow = null;
    }
}
