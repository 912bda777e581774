/*
 * MediaView that forces a fixed width-to-height ratio during measurement, by making the
 * unconstrained side exact from the constrained one. The ratio field defaults to 1.91 and no
 * method here changes it.
 */
package com.talvirio.sdk.ads.adapters.googledfp;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.ads.formats.MediaView;

public class RatioDFPMediaView extends MediaView {
    /**
     * Width divided by height. A value of 0 would skip every branch and leave measurement
     * unchanged.
     */
    private float ratio = 1.91f;

    public RatioDFPMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RatioDFPMediaView(Context context) {
        this(context, null);
    }

    public RatioDFPMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Example with no padding and ratio 1.91: width EXACTLY 382 gives height 382 / 1.91 = 200.
     * Height EXACTLY 100 gives width 191. When neither is exact, a height size of 0 derives height
     * from width. Width 400 over height 300 sets width to 573, and width 300 against height 500
     * sets height to 157, truncated. If both are exact, the specs pass through unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec - getPaddingLeft() - getPaddingRight());
        int heightSize = MeasureSpec.getSize(heightMeasureSpec - getPaddingTop() - getPaddingBottom());
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && ratio != 0.0f) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize / ratio), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && ratio != 0.0f) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (heightSize * ratio), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && ratio != 0.0f) {
            if (heightSize == 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize / ratio), MeasureSpec.EXACTLY);
            } else if (widthSize > heightSize) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (heightSize * ratio), MeasureSpec.EXACTLY);
            } else if (widthSize <= heightSize) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize / ratio), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
