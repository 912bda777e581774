/*
 * Smooth scroller that ignores snap preference, always aligning the target's start edge to the
 * container start plus an offset, with a pace defined by the subclass.
 */
package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * 将此类作用直接理解为 平滑滚动吧
 * 滚动位置计算在此类方法中触发
 */
public abstract class MarqueeLinearSmoothScroller extends LinearSmoothScroller {

    private int offset = 0;

    public MarqueeLinearSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                int snapPreference) {
        // E.g. view start 300, box start 0, offset 20: dt is -280, leaving the view's start 20 px
        // in from the edge.
        return offset + (boxStart - viewStart);
    }


    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return getSpeed() / displayMetrics.densityDpi;
    }


    public abstract float getSpeed();

    public void setScrollOffset(int offset) {
        this.offset = offset;
    }


}
