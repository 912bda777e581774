/*
 * Draws a gray, right-pointing chevron sized to the view itself. onMeasure turns the measured
 * width and height into three points at fixed fractions. onDraw strokes a two-segment path through
 * those points, using the 5-pixel anti-aliased paint that init builds once through the constructor
 * chain.
 */
package com.talvirio.sdk.ads.suite;

import com.talvirio.sdk.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CustomArrowView extends View
{
    private Paint pathPaint;
    private Path path;
    /**
     * Corner points of the chevron in pixels; only onMeasure sets them, so before a measure pass
     * all three points sit at the origin.
     */
    private float startX=0, startY=0;
    private float middleX=0,middleY=0;
    private float endX=0,endY=0;

    public CustomArrowView(Context context)
    {
        this(context, null);
    }

    public CustomArrowView(Context context, @Nullable
    AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CustomArrowView(Context context, @Nullable
    AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init()
    {
        pathPaint = new Paint();
        pathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(5);
        pathPaint.setColor(getResources().getColor(R.color.nox_test_suite_arrow_gray));

        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        path.moveTo(startX,startY);
        path.lineTo(middleX,middleY);
        path.lineTo(endX, endY);
        canvas.drawPath(path, pathPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int selfWidth = getMeasuredWidth();
        int selfHeight = getMeasuredHeight();
        // For a 100x100 view the points come out at (40,30), (60,50) and (40,70), which puts the
        // tip at the vertical middle, pointing right.
        startX = selfWidth * 0.4f;
        startY = selfHeight * 0.3f;

        middleX = selfWidth * 0.6f;
        middleY = selfHeight * 0.5f;

        endX = selfWidth * 0.4f;
        endY = selfHeight * 0.7f;
    }
}
