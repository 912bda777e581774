/*
 * ButterKnife view binding for VirusScanFragment: the constructor looks up the eight bound views
 * in the inflated layout and stores them in the fragment's fields, and unbind clears them again.
 */
package com.ralrilor.app.applock.module.antivirus.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.module.antivirus.ui.view.LatticeProgressBar;

/**
 * Keeps the fragment it filled so unbind can null the same fields and refuse a second call.
 */
public class VirusScanFragment_ViewBinding implements Unbinder {
    private VirusScanFragment target;

    /**
     * Must run on the UI thread, since it reads views from the source hierarchy.
     */
    @UiThread
    public VirusScanFragment_ViewBinding(VirusScanFragment target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing or the view has another type; the field
        // description names the field in that error.
        target.mFlawProgress = Utils.findRequiredViewAsType(source, R.id.flaw_progress, "field 'mFlawProgress'", LatticeProgressBar.class);
        target.mVirusProgress = Utils.findRequiredViewAsType(source, R.id.virus_progress, "field 'mVirusProgress'", LatticeProgressBar.class);
        target.mSecrecyProgress = Utils.findRequiredViewAsType(source, R.id.secrecy_progress, "field 'mSecrecyProgress'", LatticeProgressBar.class);
        target.mNumberProgress = Utils.findRequiredViewAsType(source, R.id.number_progress, "field 'mNumberProgress'", TextView.class);
        target.virus_anim_bottom = Utils.findRequiredViewAsType(source, R.id.virus_anim_bottom, "field 'virus_anim_bottom'", ImageView.class);
        target.virus_anim_outer = Utils.findRequiredViewAsType(source, R.id.virus_anim_outer, "field 'virus_anim_outer'", ImageView.class);
        target.virus_anim_inner = Utils.findRequiredViewAsType(source, R.id.virus_anim_inner, "field 'virus_anim_inner'", ImageView.class);
        target.virus_anim_scan = Utils.findRequiredViewAsType(source, R.id.virus_anim_scan, "field 'virus_anim_scan'", ImageView.class);
    }

    /**
     * Subclasses overriding this must call through to it.
     */
    @Override
    @CallSuper
    public void unbind() {
        VirusScanFragment target = this.target;
        // A second unbind finds target already null and throws, so bindings are cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before the fields so that the guard above catches any repeat call.
        this.target = null;
        target.mFlawProgress = null;
        target.mVirusProgress = null;
        target.mSecrecyProgress = null;
        target.mNumberProgress = null;
        target.virus_anim_bottom = null;
        target.virus_anim_outer = null;
        target.virus_anim_inner = null;
        target.virus_anim_scan = null;
    }
}
