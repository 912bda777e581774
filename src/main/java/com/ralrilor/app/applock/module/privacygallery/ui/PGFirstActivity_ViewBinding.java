/*
 * Connects PGFirstActivity's three annotated view fields to views found by id and clears them
 * again on unbind, chaining to the base title activity binding both ways. The one-argument
 * constructor searches the window's decor view.
 */
package com.ralrilor.app.applock.module.privacygallery.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity_ViewBinding;

public class PGFirstActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private PGFirstActivity activity;

    @UiThread
    public PGFirstActivity_ViewBinding(PGFirstActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public PGFirstActivity_ViewBinding(PGFirstActivity activity, View source) {
        super(activity, source);
        this.activity = activity;
        // findRequiredViewAsType fails if an id is missing or the view has a different type, so
        // the screen's layout must contain all three views.
        activity.mPGstart = Utils.findRequiredViewAsType(source, R.id.pg_start, "field 'mPGstart'", TextView.class);
        activity.mIvIcon = Utils.findRequiredViewAsType(source, R.id.center_icon, "field 'mIvIcon'", ImageView.class);
        activity.mIvBg = Utils.findRequiredViewAsType(source, R.id.center_bg, "field 'mIvBg'", ImageView.class);
    }

    @Override
    public void unbind() {
        PGFirstActivity activity = this.activity;
        // unbind works once; a second call throws because the activity reference was cleared on
        // the first.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.mPGstart = null;
        activity.mIvIcon = null;
        activity.mIvBg = null;
        super.unbind();
    }
}
