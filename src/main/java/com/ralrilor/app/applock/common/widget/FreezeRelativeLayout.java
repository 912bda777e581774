/*
 * Wraps a RelativeLayout with a freeze switch: while frozen, dispatchTouchEvent claims each touch
 * event before children or this view's own handlers see it.
 */
package com.ralrilor.app.applock.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class FreezeRelativeLayout extends RelativeLayout {
    /**
     * Starts unfrozen; setFreeze(true) blocks touches until setFreeze(false).
     */
    private boolean frozen = false;
    public FreezeRelativeLayout(Context context) {
        super(context);
    }

    public FreezeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreezeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Returning true marks the event handled, so a gesture that began before freezing loses
        // its remaining events.
        if (isFrozen())
            return true;

        return super.dispatchTouchEvent(ev);

    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setFreeze(boolean freeze) {
        this.frozen = freeze;
    }
}
