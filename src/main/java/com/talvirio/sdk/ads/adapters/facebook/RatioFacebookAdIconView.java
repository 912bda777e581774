/*
 * An AdIconView that keeps a width-to-height ratio while measuring. When only one dimension is
 * exact, the other is derived from it. When neither is, the smaller side decides, and when both
 * are exact the specs pass through unchanged.
 */
package com.talvirio.sdk.ads.adapters.facebook;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.ads.AdIconView;

public class RatioFacebookAdIconView extends AdIconView {
    /**
     * Width divided by height; 1 makes the icon square.
     */
    private float ratio = 1f;

    public RatioFacebookAdIconView(Context context) {
        super(context);
    }

    public RatioFacebookAdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioFacebookAdIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthPadding = getPaddingLeft() + getPaddingRight();
        int heightPadding = getPaddingTop() + getPaddingBottom();
        // Sizes with padding taken off, used as the base for the derived dimension.
        int mw = MeasureSpec.getSize(widthMeasureSpec - widthPadding);
        int mh = MeasureSpec.getSize(heightMeasureSpec - heightPadding);

        // Exact width with a loose height makes the height width / ratio, e.g. 120 px wide gives
        // 120 px tall.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            if (ratio != 0)
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((mw / ratio)), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            if (ratio != 0)
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((mh * ratio)), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            // Neither is exact: a zero height hint falls back to deriving height from width.
            // Otherwise the shorter side wins, e.g. limits of 200 by 80 give an exact width of 80
            // * 1 = 80, with height left at the parent's limit.
            if (ratio != 0) {
                if (mh == 0) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((mw / ratio)), MeasureSpec.EXACTLY);
                } else {
                    if (mw > mh) {
                        widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((mh * ratio)), MeasureSpec.EXACTLY);
                    } else if (mw <= mh) {
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((mw / ratio)), MeasureSpec.EXACTLY);
                    }
                }
            }
        }

        // Any spec rewritten above is now EXACTLY, so the parent class measures to the derived
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
