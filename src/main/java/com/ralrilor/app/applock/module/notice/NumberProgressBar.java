/*
 * Draws a circular progress ring with a centered percent label at a fixed 30dp square, whatever
 * size it is measured to. NoticeHelper renders it offscreen into a bitmap. The constructor reads
 * colors and max from styled attributes; setProgress clamps the value, picks green or red and
 * requests a redraw; onDraw paints the full ring, then the reached arc, then the text.
 */
package com.ralrilor.app.applock.module.notice;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DensityUtils;

public class NumberProgressBar extends ProgressBar {

    private int unreachedColor;
    private Paint paint;
    private float textSize;
    private RectF arcBounds;
    private int strokeWidth;
    private int max = 100;
    /**
     * A separate copy from ProgressBar's own progress; onDraw reads only this field, and it stays
     * 30 until setProgress is called.
     */
    private int progress = 30;
    private int progressColor;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        arcBounds = new RectF();
        strokeWidth = DensityUtils.dpToPx(3.0f);
        // The one-argument constructor passes null attrs, so values come from the theme or the
        // defaults given here.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar);
        unreachedColor = attributes.getColor(2, Color.WHITE);
        // onDraw overwrites textSize with 10sp, so this attribute value is not what gets drawn.
        textSize = attributes.getDimension(3, 15);
        max = attributes.getInteger(1, 100);
        progressColor = attributes.getColor(0, Color.GRAY);
        attributes.recycle();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float middle = DensityUtils.dpToPx(30.0f) / 2;
        // draw unreached bar
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(unreachedColor);
        arcBounds.left = strokeWidth;
        arcBounds.top = strokeWidth;
        arcBounds.right = DensityUtils.dpToPx(30f) - strokeWidth;
        arcBounds.bottom = DensityUtils.dpToPx(30f) - strokeWidth;
        canvas.drawArc(arcBounds, 0, 360, false, paint);
        // draw reached bar
        paint.setColor(progressColor);
        // The arc starts at 90°, the bottom, and sweeps clockwise by 360 × progress / 100 in
        // integer math, so 73 gives 262°.
        canvas.drawArc(arcBounds, 90, 360 * progress / 100, false, paint);

        textSize = DensityUtils.sp2px(10);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        // The label scales against max, e.g. 73 / 100 gives "73%". The arc above always scales
        // against 100; the two agree when max is 100.
        int percent = (int) (((float) progress / (float) max) * 100);
        float textWidth = paint.measureText(percent + "%");
        // Centers the label horizontally by its measured width; adding a third of the text size to
        // the middle lowers the baseline so the label sits roughly centered vertically.
        canvas.drawText(percent + "%", middle - textWidth / 2, middle + textSize / 3, paint);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Clamped to 0..max, so −5 becomes 0 and 130 becomes 100 when max is 100.
        if (progress < 0) {
            progress = 0;
        } else if (progress > max) {
            progress = max;
        }

        this.progress = progress;
        // From the first call on, this replaces the color read from attributes: green below 75,
        // red otherwise.
        progressColor = getResources().getColor(progress < 75 ? R.color.color_00FD3F : R.color.color_FF0000);
        postInvalidate();
    }

}
