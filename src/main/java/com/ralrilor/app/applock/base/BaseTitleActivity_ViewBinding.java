package com.ralrilor.app.applock.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;

/**
 * Binds the title bar of BaseTitleActivity; the back button and the right icon send their clicks
 * to the activity's onClick.
 */
public class BaseTitleActivity_ViewBinding implements Unbinder {
    private BaseTitleActivity target;

    private View backView;

    private View preView;

    @UiThread
    public BaseTitleActivity_ViewBinding(BaseTitleActivity target) {
        // The decor view is the search root, which covers the title bar and the page content
        // inflated into it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseTitleActivity_ViewBinding(final BaseTitleActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        view = Utils.findRequiredView(source, R.id.top_back, "field 'topBack' and method 'onClick'");
        target.topBack = Utils.castView(view, R.id.top_back, "field 'topBack'", ImageView.class);
        backView = view;
        // The debouncing listener ignores further clicks, on any view, until the main thread runs
        // its re-enable. BaseActivity's 800 ms check on the same id comes on top of this.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_pre, "field 'ivPre' and method 'onClick'");
        target.ivPre = Utils.castView(view, R.id.iv_pre, "field 'ivPre'", ImageView.class);
        preView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseTitleActivity target = this.target;
        // A second unbind throws, and BaseActivity clears its unbinder after one call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.topBack = null;
        target.tvTitle = null;
        target.ivPre = null;
        // Removing the listeners drops their references to the activity.
        backView.setOnClickListener(null);
        backView = null;
        preView.setOnClickListener(null);
        preView = null;
    }
}
