/*
 * Acts as a NestedScrollView whose part in nested scrolling as a child can be switched off at run
 * time. With nestedEnabled false, the overrides that take a scroll type start nothing, report no
 * parent, and offer no scroll distance upward. The view then scrolls on its own and the parent
 * sees none of it. With the flag true, each call goes to NestedScrollView as usual.
 */
package com.ralrilor.app.applock.module.browser.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class BrowserNestedScrollView extends NestedScrollView {
    /**
     * Package-private and true by default; it is read on every nested call, so a change applies
     * from the next call onward.
     */
    boolean nestedEnabled = true;

    public BrowserNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public BrowserNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BrowserNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isNestedEnabled() {
        return nestedEnabled;
    }

    public void setNestedEnable(boolean enable) {
        this.nestedEnabled = enable;
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        if (nestedEnabled)
            return super.startNestedScroll(axes, type);
        return false;
    }

    @Override
    public void stopNestedScroll(int type) {
        // When disabled, stopping is skipped too, so a nested scroll started while enabled is not
        // stopped here if the flag changes mid-gesture.
        if (nestedEnabled)
            super.stopNestedScroll(type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        if (nestedEnabled)
            return super.hasNestedScrollingParent(type);
        return false;
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        if (nestedEnabled)
            return super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
        return false;
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        if (nestedEnabled)
            return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
        return false;
    }
}
