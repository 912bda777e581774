/*
 * Draws three concentric stroked white rings centred in the view, with radii of 151, 134 and 117
 * dp passed through DensityUtils.dpToPx, and the rings grow more opaque toward the centre.
 * onMeasure stores the resolved size in viewWidth and viewHeight, and onDraw takes the centre from
 * those fields rather than from getWidth. Both setters store a flag and request a redraw.
 */
package com.ralrilor.app.applock.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilor.app.applock.common.utils.DensityUtils;

public class NoxBallView extends View {


    int outerRingColor = Color.parseColor("#14ffffff");
    int middleRingColor = Color.parseColor("#26ffffff");
    int innerRingColor = Color.parseColor("#66ffffff");

    private boolean hasSmallCircle = true;


    private int viewWidth = 200;
    private int viewHeight = 200;
    private boolean scanning;

    public NoxBallView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(DensityUtils.dpToPx(1));
    }

    public NoxBallView(Context context) {
        this(context, null);
    }


    public void setHasSmallCircle(boolean hasSmallCircle) {
        this.hasSmallCircle = hasSmallCircle;
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // resolveSize gives the spec size for EXACTLY, the smaller of the stored size and the
        // limit for AT_MOST, and the stored size for UNSPECIFIED; because the result is written
        // back, a later pass starts from it, e.g. AT_MOST 150 and then AT_MOST 300 both give 150.
        viewWidth = resolveSize(viewWidth, widthMeasureSpec);
        viewHeight = resolveSize(viewHeight, heightMeasureSpec);
        // 设置测量到的宽高给系统
        setMeasuredDimension(viewWidth, viewHeight);
    }


    private Paint ringPaint;

    public boolean isScanning() {
        return scanning;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ringPaint.setColor(outerRingColor);
        // Integer division puts the centre on the lower whole pixel, e.g. a width of 201 gives x =
        // 100.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, DensityUtils.dpToPx(151), ringPaint);

        ringPaint.setColor(middleRingColor);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, DensityUtils.dpToPx(134), ringPaint);

        ringPaint.setColor(innerRingColor);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, DensityUtils.dpToPx(117), ringPaint);

    }


}
