/*
 * Detects an upward swipe on a LinearLayout. The touch-down point is recorded, the offset from it
 * is updated on each move, and on release the registered listener fires if the finger ended above
 * its start and moved further vertically than horizontally. Every event is still passed to
 * LinearLayout's own handling.
 */
package com.ralrilor.app.applock.module.main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SlideLinearLayout extends LinearLayout {

    /**
     * Position of the last ACTION_DOWN, in this view's coordinates.
     */
    private float downX, downY;
    /**
     * Offset of the latest ACTION_MOVE from the down point; negative deltaY means the finger is
     * above where it started.
     */
    private float deltaX, deltaY;

    public SlideLinearLayout(Context context) {
        this(context, null);
    }

    public SlideLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = ev.getX() - downX;
                deltaY = ev.getY() - downY;
                break;
            case MotionEvent.ACTION_UP:
                // Example: down at y=500, last move at y=380 and x shifted by 30 gives deltaY=-120
                // and deltaX=30; since 120 > 30 the listener fires.
                if (deltaY < 0) {//上滑
                    if (Math.abs(deltaY) > Math.abs(deltaX)) {
                        if (slideUpListener != null) {
                            slideUpListener.onSlideUp();
                        }
                    }
                }
                break;
            default:
                break;
        }

        // The gesture is only observed here, so LinearLayout's result is returned unchanged.
        return super.onTouchEvent(ev);
    }

    private SlideUpListener slideUpListener;

    public interface SlideUpListener {
        void onSlideUp();
    }

    public void setSlideUpListener(SlideUpListener slideUpListener) {
        this.slideUpListener = slideUpListener;
    }
}
