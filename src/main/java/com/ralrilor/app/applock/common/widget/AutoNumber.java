/*
 * Draws a byte count as a large centred number with a small unit to its right, animating from the
 * last shown value to each new target. setTargetSize clamps the value and starts a 200 ms
 * ValueAnimator over longs. Every frame goes through setShowSize, which formats the value into
 * valueText and unitText and invalidates, and onDraw paints those two strings. showSize catches up
 * with targetSize only when an animation finishes; startAnimation sets both at once without
 * animating.
 */
package com.ralrilor.app.applock.common.widget;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.ralrilor.app.applock.R;

import java.text.DecimalFormat;

public class AutoNumber extends View implements NumberAnimator {

    private static final float SPACING = 10;
    /**
     * Text sizes are in dp and are multiplied by density to get pixels. The scaled unit size is
     * also the horizontal gap after the number in drawNumber and the extra height added in
     * onMeasure.
     */
    private static final float VALUE_TEXT_SIZE = 85;
    private static final float UNIT_TEXT_SIZE = 20;

    private Paint valuePaint;
    private Paint unitPaint;
    private float density;
    private float viewWidth;
    private float viewHeight;
    /**
     * Stays fixed at 200 ms because setDuration ignores its argument.
     */
    private long animDuration = 200;
    private Rect valueBounds;
    private Rect unitBounds;
    private DecimalFormat numberFormat;

    // 回调函数
    private OnEndListener endListener =  null;

    // 目标值（类型需要和动画设置的类型相匹配，安卓系统本身支持int, float）
    private long targetSize = 0;
    /**
     * Start value of the next animation; it is set to targetSize once an animation reaches its
     * end.
     */
    private long showSize = 0;

    /**
     * onMeasure sizes the view from these initial strings until the first value is formatted and
     * replaces them.
     */
    String valueText = "0";
    String unitText = "MB";

    public AutoNumber(Context context) {
        this(context, null);
    }

    public AutoNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private void init(Context context) {

        density = context.getResources().getDisplayMetrics().density;

        valuePaint = new Paint();
        valuePaint.setTextSize(VALUE_TEXT_SIZE * density);
        valuePaint.setColor(context.getResources().getColor(R.color.white));
        valuePaint.setAntiAlias(true);

        unitPaint = new Paint();
        unitPaint.setTextSize(UNIT_TEXT_SIZE * density);
        unitPaint.setColor(context.getResources().getColor(R.color.white));
        unitPaint.setAntiAlias(true);

        valueBounds = new Rect();
        unitBounds = new Rect();

        numberFormat = new DecimalFormat();
        numberFormat.setMaximumFractionDigits(2);
    }


    /**
     * 设置目标值
     *
     * @param tSize 目标值
     */
    public void setTargetSize(long tSize) {
        if (tSize < 0) {
            tSize = 0;
        }

        targetSize = tSize;
        // 第一次调用，直接把目标值赋值给当前值
        if (showSize == 0) {
            // The test is showSize == 0, so whenever the shown value is 0 the new target is copied
            // in and the animation runs from the target to itself. For example, 0 followed by 5000
            // draws 5000 at once.
            showSize = targetSize;
        }

        // The current value is drawn right away, before the animator's first frame.
        setShowSize(showSize);
        animateToTarget();
    }

    /**
     * 设置当前值
     *
     * @param sSize 当前值
     */
    public void setShowSize(long sSize) {
        // 保留一位小数
        updateText(sSize);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas){
        drawNumber(canvas, valueText, unitText);
    }

    /**
     * Units step by 1024, with one decimal place from KB up: 512 gives "512" B, 1536 gives "1.5"
     * KB and 3670016 gives "3.5" MB. String.format uses the default locale, so the decimal
     * separator may be a comma.
     */
    private void updateText(float text) {
        if (text < 1024){
            // 大小低于1K，用B为单位
            valueText = String.valueOf((int) text);
            unitText = "B";
        } else if (text < (1024 * 1024)){
            // 大小低于1M，用KB为单位
            double gbSize = (double) text / 1024;
            valueText = String.format("%.1f", gbSize);
            unitText = "KB";
        } else if (text < (1024 * 1024 * 1024)){
            // 大小低于1G，用MB为单位
            double gbSize = (double) text / (1024 * 1024);
            valueText = String.format("%.1f", gbSize);
            unitText = "MB";
        } else {
            // 大小大于等于1G，用GB为单位
            double gbSize = (double) text / (1024 * 1024 * 1024);
            valueText = String.format("%.1f", gbSize);
            unitText = "GB";
        }
    }

    private void drawNumber(Canvas canvas, String valueName, String unitName) {

        // Size and typeface are set again on every draw before the glyph bounds are measured, so
        // the bounds match the paint used for drawing.
        valuePaint.setTextSize(VALUE_TEXT_SIZE * density);
        valuePaint.setTypeface(Typeface.create("System", Typeface.NORMAL));
        valuePaint.getTextBounds(valueName, 0, valueName.length(), valueBounds);

        unitPaint.setTextSize(UNIT_TEXT_SIZE * density);
        unitPaint.setTypeface(Typeface.create("System", Typeface.NORMAL));
        unitPaint.getTextBounds(unitName, 0, unitName.length(), unitBounds);

        int pTextHeight = valueBounds.bottom - valueBounds.top;
        int lTextHeigthL = unitBounds.bottom - unitBounds.top;

        Paint.FontMetricsInt fontMetrics = valuePaint.getFontMetricsInt();
        // Vertical offset derived from the value's glyph bounds and font metrics; it is halved
        // again when the number is placed. number below is half the space left around the value's
        // glyph height.
        int baseline = (valueBounds.bottom + valueBounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
        float number = (viewHeight - pTextHeight) / 2f;

        // The number is centred horizontally and the unit starts the scaled unit size to its
        // right. With width 1080, a 200 px number and density 3, the number starts at 440 and the
        // unit at 640 + 60 = 700.
        canvas.drawText(valueName,
                viewWidth / 2f - valueBounds.width() / 2,
                viewHeight - number - baseline/2,
                valuePaint);
        canvas.drawText(unitName,
                viewWidth / 2f + valueBounds.width()/2 + UNIT_TEXT_SIZE * density,
                lTextHeigthL + (viewHeight - pTextHeight + baseline)/2f,
                unitPaint);
    }

    /**
     * The measure specs are overridden: width is always the screen width, and height is the taller
     * glyph height of the current strings plus the scaled unit size, e.g. 60 px extra at density
     * 3. setShowSize only invalidates, so the height is not remeasured as the text changes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Rect maxasciibounds = new Rect();
        Rect maxunitbounds = new Rect();
        valuePaint.getTextBounds(valueText, 0, valueText.length(), maxasciibounds);
        unitPaint.getTextBounds(unitText, 0, unitText.length(), maxunitbounds);
        int width = getScreenWidth();
        int height = (int) Math.max(maxasciibounds.height() + UNIT_TEXT_SIZE * density,
                maxunitbounds.height() + UNIT_TEXT_SIZE * density);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(outMetrics);

        return outMetrics.widthPixels;
    }

    /**
     * 动画时间固定，忽略传入的值
     *
     * @param dur 动画时间
     */
    @Override
    public void setDuration(long dur) {
    }

    /**
     * 设置当前值
     *
     * @param sSize 当前值
     */
    @Override
    public void startAnimation(long sSize) {
        // Sets both values to the same number and redraws once, with no animator started and no
        // end callback.
        this.showSize = sSize;
        this.targetSize = sSize;
        setShowSize(this.showSize);
    }

    /**
     * 设置结束回调函数
     *
     * @param endListener 结束回调函数
     */
    @Override
    public void setOnEndListener(OnEndListener endListener) {
        this.endListener = endListener;
    }

    /**
     * 设置目标值，播放动画
     */
    private void animateToTarget() {

        // 设置当前值到目标值过渡的动画
        ValueAnimator va = ValueAnimator.ofObject((TypeEvaluator<Long>) (fraction, startValue, endValue) -> {
            // Linear interpolation on longs computes start - (start - end) * fraction. For
            // example, 1000 to 3000 at fraction 0.25 gives offset -500 and value 1500.
            long offset = (long) ((startValue - endValue) * (double) fraction);
            return startValue - offset;
        }, showSize, targetSize);

        // 设置动画时间
        va.setDuration(animDuration);

        // 设置动画监听
        va.addUpdateListener(animation -> {
            long value = (long) animation.getAnimatedValue();
            setShowSize(value);

            // On the last frame showSize catches up with the target, so the next setTargetSize
            // animates from here, and then the end listener fires.
            if (animation.getAnimatedFraction() >= 1) {

                // 把目标值赋值给当前值
                showSize = targetSize;

                // 回调监听函数
                if (endListener != null) {
                    endListener.onEnd();
                }
            }
        });


        // 启动动画
        va.start();
    }

    /**
     * Called from the final animation frame started by setTargetSize; startAnimation never
     * triggers it.
     */
    public interface OnEndListener {
        void onEnd();
    }

}
