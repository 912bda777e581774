package com.ralrilor.app.applock.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * A CheckBox whose touch area reaches EXPAND_DP further on every side, through a TouchDelegate on
 * its parent.
 */
public class ExpandClickCheckBox extends AppCompatCheckBox {
    private static final int EXPAND_DP = 12;

    public ExpandClickCheckBox(Context context) {
        super(context);
    }

    public ExpandClickCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandClickCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The delegate is rebuilt only when the layout changed, since the hit rect moves with the
        // box. A parent holds one delegate, so a second such box in the same parent replaces the
        // first one's.
        if (changed && getParent() instanceof View) {
            final View parent = (View) getParent();
            // dp to px with rounding: 12dp at density 2.625 gives 31.5 + 0.5 = 32px.
            final int expand = (int) (EXPAND_DP * getResources().getDisplayMetrics().density + 0.5f);
            Rect bounds = new Rect();
            getHitRect(bounds);
            bounds.inset(-expand, -expand);
            parent.setTouchDelegate(new TouchDelegate(bounds, this));
        }
    }
}
