/*
 * Media view that holds its width at 1.91 times its height by rewriting the measure specs before
 * the normal measure pass runs. A side with an exact size drives the other. When neither side is
 * exact, the smaller bounded side drives, or the width drives when the height size is zero.
 */
package com.talvirio.sdk.ads.adapters.admob;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.formats.MediaView;

public class RatioAdmobMediaView extends MediaView {

    /**
     * Width divided by height; each resizing branch below applies only while this is nonzero.
     */
    private float ratio = 1.91f;

    public RatioAdmobMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RatioAdmobMediaView(Context context) {
        this(context, null);
    }

    public RatioAdmobMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int specModeWidth = View.MeasureSpec.getMode(widthMeasureSpec);
        final int specModeHeight = View.MeasureSpec.getMode(heightMeasureSpec);

        final int width = getPaddingLeft() + getPaddingRight();
        final int height = getPaddingTop() + getPaddingBottom();

        final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec - width);

        final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec - height);

        // Exact width and free height: the height becomes width / ratio, e.g. a 382 px width gives
        // (int)(382 / 1.91) = 200 px.
        if (specModeWidth == View.MeasureSpec.EXACTLY && specModeHeight != View.MeasureSpec.EXACTLY && ratio != 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) ((widthSize) / ratio), View.MeasureSpec.EXACTLY);
        }
        else if (specModeWidth != View.MeasureSpec.EXACTLY && specModeHeight == View.MeasureSpec.EXACTLY && ratio != 0) {
            // Exact height and free width: the width becomes height * ratio, e.g. a 200 px height
            // gives 382 px.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) ((heightSize) * ratio), View.MeasureSpec.EXACTLY);
        }
        else if (specModeWidth != View.MeasureSpec.EXACTLY && specModeHeight != View.MeasureSpec.EXACTLY && ratio != 0) {
            // Neither side exact: a zero height size gives nothing to scale from, so the width
            // drives; otherwise the smaller side drives, e.g. 500 wide by 300 high gives a width
            // of (int)(300 * 1.91) = 573.
            if (heightSize == 0) heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) ((widthSize) / ratio), View.MeasureSpec.EXACTLY);
            else if (widthSize > heightSize) widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) ((heightSize) * ratio), View.MeasureSpec.EXACTLY);
            else if (widthSize <= heightSize) heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) ((widthSize) / ratio), View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
