/*
 * Butter Knife binding for WifiConnectedActivity: after the base class binds its own views, it
 * looks up the recycler view and the refresh icon by id under a root view and writes them into the
 * activity's fields. The one-argument constructor uses the window's decor view as that root.
 * unbind clears both fields and then the base bindings; calling it a second time throws
 * IllegalStateException.
 */
package com.ralrilor.app.applock.module.wifi.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity_ViewBinding;

public class WifiConnectedActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private WifiConnectedActivity target;

    @UiThread
    public WifiConnectedActivity_ViewBinding(WifiConnectedActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WifiConnectedActivity_ViewBinding(WifiConnectedActivity target, View source) {
        super(target, source);
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_pre, "field 'ivRefresh'", ImageView.class);
    }

    @Override
    public void unbind() {
        WifiConnectedActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.ivRefresh = null;

        super.unbind();
    }
}
