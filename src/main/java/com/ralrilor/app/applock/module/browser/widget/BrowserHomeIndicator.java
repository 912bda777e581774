/*
 * Shows a horizontally centred row of short bar-shaped page dots, in which the selected index gets
 * a blue background and the rest grey. setCount rebuilds the children later, on the view's message
 * queue. setSelectedIndex only recolours the children that already exist. The stored index is also
 * used by the next rebuild.
 */
package com.ralrilor.app.applock.module.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DensityUtils;

public class BrowserHomeIndicator extends LinearLayout {

    private int count = 0, selectedIndex = 0;
    private final Context context;
    private int dotWidth, dotHeight;

    public BrowserHomeIndicator(Context context) {
        this(context, null);
    }

    public BrowserHomeIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrowserHomeIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        setGravity(Gravity.CENTER_HORIZONTAL);

        dotWidth = DensityUtils.dpToPx(12);
        dotHeight = DensityUtils.dpToPx(2);
    }

    public void setCount(int count) {
        // Zero, negative or unchanged counts are ignored, so the dots are never cleared through
        // here.
        if (count > 0 && this.count != count) {
            this.count = count;
            post(new Runnable() {
                @Override
                public void run() {
                    refreshDots();
                }
            });
        }
    }

    protected void refreshDots() {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            // Each dot is 12dp by 2dp, with a 10dp gap before every dot but the first; three dots
            // take 3×12 + 2×10 = 56dp.
            LayoutParams params = new LayoutParams(dotWidth, dotHeight);
            params.leftMargin = i > 0 ? DensityUtils.dpToPx(10) : 0;
            dot.setBackgroundResource(i == selectedIndex ? R.drawable.shape_blue_r2_bg : R.drawable.shape_gray_r2_bg_2);
            addView(dot, params);
        }
        requestLayout();
    }

    public void setSelectedIndex(int selectedIndex) {
        // Negative or unchanged indexes are ignored; an index past the last dot leaves every dot
        // grey.
        if (selectedIndex >= 0 && selectedIndex != this.selectedIndex) {
            this.selectedIndex = selectedIndex;
            if (getChildCount() > 0) {
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setBackgroundResource(i == this.selectedIndex ? R.drawable.shape_blue_r2_bg : R.drawable.shape_gray_r2_bg_2);
                }
            }
        }
    }
}
