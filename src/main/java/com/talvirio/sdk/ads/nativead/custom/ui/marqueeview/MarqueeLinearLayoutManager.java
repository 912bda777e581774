/*
 * LinearLayoutManager whose smooth scrolls align the target item's start edge to a fixed pixel
 * offset and run at a configurable pace. Offset and speed are stored here and handed to a fresh
 * MarqueeLinearSmoothScroller on each smoothScrollToPosition call.
 */
package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MarqueeLinearLayoutManager extends LinearLayoutManager {

    private int offset = 0;
    /**
     * Milliseconds per inch; the scroller divides it by densityDpi, so a larger value scrolls
     * slower.
     */
    private float speed = 25f;


    public MarqueeLinearLayoutManager(Context context) {
        super(context);
    }

    public MarqueeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MarqueeLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }


    public void setMarqueeOffset(int offset) {
        this.offset = offset;
    }

    public void setMarqueeSpeed(float speed) {
        this.speed = speed;
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        MarqueeLinearSmoothScroller linearSmoothScroller =
                new MarqueeLinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public float getSpeed() {
                        return speed;
                    }
                };

        linearSmoothScroller.setScrollOffset(offset);
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }


}
