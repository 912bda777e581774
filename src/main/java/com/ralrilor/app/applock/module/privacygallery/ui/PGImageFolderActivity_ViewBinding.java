/*
 * Binds PGImageFolderActivity's recycler view to the layout view with that id and clears it on
 * unbind, chaining to the base title activity binding both ways. The one-argument form searches
 * the decor view.
 */
package com.ralrilor.app.applock.module.privacygallery.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity_ViewBinding;

public class PGImageFolderActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private PGImageFolderActivity activity;

    @UiThread
    public PGImageFolderActivity_ViewBinding(PGImageFolderActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public PGImageFolderActivity_ViewBinding(PGImageFolderActivity activity, View source) {
        super(activity, source);
        this.activity = activity;
        // Fails if the layout lacks this id or the view is not a RecyclerView.
        activity.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PGImageFolderActivity activity = this.activity;
        // A second unbind throws because the activity reference is nulled on the first.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.mRecyclerView = null;
        super.unbind();
    }
}
