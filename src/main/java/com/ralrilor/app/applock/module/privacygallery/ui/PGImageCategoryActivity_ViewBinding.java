/*
 * Binds PGImageCategoryActivity's grid, select-all label and encrypt button to views found by id
 * and nulls them on unbind, after and before the base title binding does its own work. The
 * single-argument constructor searches the window's decor view.
 */
package com.ralrilor.app.applock.module.privacygallery.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity_ViewBinding;

public class PGImageCategoryActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private PGImageCategoryActivity activity;

    @UiThread
    public PGImageCategoryActivity_ViewBinding(PGImageCategoryActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public PGImageCategoryActivity_ViewBinding(PGImageCategoryActivity activity, View source) {
        super(activity, source);
        this.activity = activity;
        // Each lookup fails when its id is missing or the view's type differs, so the layout must
        // contain all three views with these types.
        activity.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        activity.mTopPre = Utils.findRequiredViewAsType(source, R.id.top_pre, "field 'mTopPre'", TextView.class);
        activity.mTvEncrypt = Utils.findRequiredViewAsType(source, R.id.tv_encrypt, "field 'mTvEncrypt'", TextView.class);
    }

    @Override
    public void unbind() {
        PGImageCategoryActivity activity = this.activity;
        // unbind may run only once; later calls throw because the activity reference was cleared.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.mRecyclerView = null;
        activity.mTopPre = null;
        activity.mTvEncrypt = null;
        super.unbind();
    }
}
