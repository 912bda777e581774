/*
 * Butter Knife binding for AddWhiteListActivity. The constructor looks up views by id in the
 * source view and assigns them to the activity's @BindView fields. It also routes clicks on
 * iv_tip_close to tipClose through a DebouncingOnClickListener. unbind reverses all of this and
 * may run only once per binding.
 */
package com.ralrilor.app.applock.module.whitelist.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity_ViewBinding;
import com.ralrilor.app.applock.common.widget.RtlViewPager;

public class AddWhiteListActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private AddWhiteListActivity target;

    private View tipCloseView;

    @UiThread
    public AddWhiteListActivity_ViewBinding(AddWhiteListActivity target) {
        // Uses the window's decor view as the root for every id lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddWhiteListActivity_ViewBinding(final AddWhiteListActivity target, View source) {
        super(target, source);

        this.target = target;

        target.slidingtablayout = Utils.findRequiredViewAsType(source, R.id.slidingtablayout, "field 'slidingtablayout'", SlidingTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", RtlViewPager.class);
        View view;
        // A single lookup serves both the ivTipClose field and the tipClose click handler. The
        // view is kept in tipCloseView so unbind can detach the listener.
        view = Utils.findRequiredView(source, R.id.iv_tip_close, "field 'ivTipClose' and method 'tipClose'");
        target.ivTipClose = Utils.castView(view, R.id.iv_tip_close, "field 'ivTipClose'", ImageView.class);
        tipCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tipClose();
            }
        });
        target.mLLTip = Utils.findRequiredViewAsType(source, R.id.ll_tip, "field 'mLLTip'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AddWhiteListActivity target = this.target;
        // A null target means unbind already ran; a second call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.slidingtablayout = null;
        target.viewPager = null;
        target.ivTipClose = null;
        target.mLLTip = null;
        tipCloseView.setOnClickListener(null);
        tipCloseView = null;

        // The superclass clears its own bindings last, after this class's fields and listener are
        // released.
        super.unbind();
    }
}
