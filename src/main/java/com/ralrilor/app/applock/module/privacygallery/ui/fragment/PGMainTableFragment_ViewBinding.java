/*
 * Links the fragment's recyclerView field to the view with id recyclerView and clears it on
 * unbind. findRequiredViewAsType throws if that view is missing or of another type. unbind works
 * once and throws IllegalStateException when called again.
 */
package com.ralrilor.app.applock.module.privacygallery.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;

public class PGMainTableFragment_ViewBinding implements Unbinder {
    private PGMainTableFragment target;

    @UiThread
    public PGMainTableFragment_ViewBinding(PGMainTableFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PGMainTableFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a second unbind finds null and throws.
        this.target = null;

        target.mRecyclerView = null;
    }
}
