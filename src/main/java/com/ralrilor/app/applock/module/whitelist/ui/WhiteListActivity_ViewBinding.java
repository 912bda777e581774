/*
 * Butter Knife binding for WhiteListActivity. The constructor assigns six required views to the
 * activity's @BindView fields and routes clicks on iv_close to tipClose through a
 * DebouncingOnClickListener. unbind nulls those fields, detaches the listener and then unbinds the
 * superclass. It throws if called a second time.
 */
package com.ralrilor.app.applock.module.whitelist.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity_ViewBinding;

public class WhiteListActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private WhiteListActivity target;

    private View closeView;

    @UiThread
    public WhiteListActivity_ViewBinding(WhiteListActivity target) {
        // Uses the window's decor view as the root for every id lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WhiteListActivity_ViewBinding(final WhiteListActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mllTip = Utils.findRequiredViewAsType(source, R.id.ll_tip, "field 'mllTip'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
        View view;
        // iv_close is bound only for its click method, not to a field, so it is kept in closeView
        // solely to detach the listener in unbind.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'tipClose'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tipClose();
            }
        });
    }

    @Override
    public void unbind() {
        WhiteListActivity target = this.target;
        // A null target means unbind already ran, so a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mllTip = null;
        target.recyclerView = null;
        target.tvAdd = null;
        target.llContent = null;
        target.tvEmpty = null;
        target.loading = null;
        closeView.setOnClickListener(null);
        closeView = null;

        // The superclass bindings are released after this class's own.
        super.unbind();
    }
}
