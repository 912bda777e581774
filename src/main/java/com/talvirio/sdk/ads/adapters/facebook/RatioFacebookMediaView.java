/*
 * A MediaView that holds a fixed width-to-height ratio during measurement. It derives the loose
 * dimension from the exact one, or from the smaller side when neither is exact. It leaves both
 * specs alone when both are exact.
 */
package com.talvirio.sdk.ads.adapters.facebook;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.ads.MediaView;

public class RatioFacebookMediaView extends MediaView {
    /**
     * Width divided by height; 1.91 means the media is 1.91 times as wide as it is tall.
     */
    private float ratio = 1.91f;

    public RatioFacebookMediaView(Context context) {
        super(context);
    }

    public RatioFacebookMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioFacebookMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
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

        // Exact width only: height = width / ratio, e.g. 382 px wide gives 382 / 1.91 = 200 px
        // tall.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            if (ratio != 0)
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((mw / ratio)), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            // Exact height only: width = height * ratio, e.g. 100 px tall gives 191 px wide.
            if (ratio != 0)
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((mh * ratio)), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            // Neither is exact: with limits of 1000 by 300 the width becomes 300 * 1.91 = 573.
            // With 300 by 1000 the height becomes 300 / 1.91, truncated to 157.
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

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
