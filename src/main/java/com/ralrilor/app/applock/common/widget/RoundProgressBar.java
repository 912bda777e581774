/*
 * Draws a circular progress ring: a full circle in circleColor as the track, then an arc in
 * circleProgressColor that starts at 12 o'clock and sweeps clockwise by progress/max of 360
 * degrees, plus an optional dot at the arc's end. Initial values come from XML attributes through
 * loadAttributes, and setProgress clamps into 0..max before scheduling a redraw. Both centre
 * coordinates are taken from half the view width.
 */
package com.ralrilor.app.applock.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DensityUtils;

/**
 * 自定义控件：带进度显示的圆形进度条
 */

public class RoundProgressBar extends View {

    /**
     * One Paint is shared by every draw call, so onDraw sets style, colour and width before each
     * shape because earlier settings carry over.
     */
    private Paint paint;
    /**
     * 当前进度
     */
    private float progress;
    /**
     * 进度末端圆点的半径
     */
    private float dotRadius = 0;
    /**
     * 圆环的颜色
     */
    private int circleColor = Color.WHITE;
    /**
     * 圆环进度的颜色
     */
    private int circleProgressColor = Color.RED;
    /**
     * 圆环的宽度
     */
    private float roundWidth = DensityUtils.dpToPx(1.5f);
    /**
     * 最大进度
     */
    private float max = 100;
    SweepGradient gradient = null;

    public float getProgress() {
        return progress;
    }

    /**
     * Clamps into 0..max, so with max 100 a value of 150 stores 100 and -5 stores 0.
     */
    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            // postInvalidate can be called from any thread and schedules onDraw on the UI thread.
            postInvalidate();
        }
    }

    public RoundProgressBar(Context context) {
        this(context, null);
        loadAttributes(null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        loadAttributes(attrs);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        // Without attrs there is no TypedArray and the field defaults stay as declared.
        TypedArray mTypedArray = attrs == null ? null : getContext().obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        // 获取自定义属性和默认值
        if (mTypedArray != null) {
            // The numbers are positions in R.styleable.RoundProgressBar, so they must match that
            // array's attribute order.
            max = mTypedArray.getFloat(2, max);
            progress = mTypedArray.getFloat(3, 0);
            circleProgressColor = mTypedArray.getColor(4, circleProgressColor);
            circleColor = mTypedArray.getColor(0, circleColor);
            // Defaults to 0, which turns the end dot off in onDraw.
            dotRadius = mTypedArray.getDimension(1, 0);
            roundWidth = mTypedArray.getDimension(5, roundWidth);
            // After recycle the TypedArray must not be read again.
            mTypedArray.recycle();
        }
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 圆心坐标
        int centre = getWidth() / 2;
        // 内圆半径
        int radius = (int) (centre - roundWidth / 2 - dotRadius);
        // The radius leaves room for half the stroke and the dot: width 100, roundWidth 4,
        // dotRadius 3 gives centre 50 and radius 50-2-3=45, truncated to int.
        paint.setColor(circleColor); // 内圆颜色
        paint.setStyle(Paint.Style.STROKE); // 设置为空心圆
        paint.setStrokeWidth(roundWidth); // 设置空心圆的粗细
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); // 画出内圆
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(circleProgressColor); // 设置进度的颜色
        // Angle -90 is the top, and the sweep is clockwise: progress 25 of max 100 sweeps 90
        // degrees and ends at 3 o'clock. useCenter false draws only the arc, not a pie wedge.
        canvas.drawArc(new RectF(centre - radius, centre - radius, centre + radius, centre + radius), -90, progress * 360 / max,
                false, paint); // 根据进度画圆弧
        // A zero dotRadius means no dot, so drawing ends after the arc.
        if (dotRadius == 0) {
            return;
        }
        // End angle of the arc in degrees, turned into radians for sin and cos. Progress 25 of 100
        // gives 0 degrees, so cos 1 and sin 0 put the dot at (centre+r, centre).
        double percent = -90 + progress * 360 / max;
        double sinValue = Math.sin(percent * (Math.PI / 180));
        double cosValue = Math.cos(percent * (Math.PI / 180));
        if (sinValue < -1.0)
            sinValue = -1.0;
        else if(sinValue > 1.0)
            sinValue = 1.0;
        else if(cosValue < -1.0)
            cosValue = -1.0;
        else if(cosValue > 1.0)
            cosValue = 1.0;
        // Uses the unrounded ring radius, so the dot sits on the stroke's centre line.
        float x = (float) (centre + (centre - roundWidth / 2 - dotRadius) * cosValue);
        float y = (float) (centre + (centre - roundWidth / 2 - dotRadius) * sinValue);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleColor);
        // Three concentric fills: two larger discs in the ring colour, then the dotRadius disc in
        // the progress colour, drawn last so it lies on top.
        canvas.drawCircle(x, y, dotRadius * 2, paint);
        canvas.drawCircle(x, y, dotRadius * 3 / 2, paint);
        paint.setColor(circleProgressColor);
        canvas.drawCircle(x, y, dotRadius, paint);
    }

    public float getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // Negative values throw, but zero is accepted; the int is stored as a float.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public int getCricleColor() {
        return circleColor;
    }

    /**
     * onDraw reads this value, so it shows at the next redraw; this setter does not request one.
     */
    public void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return circleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
