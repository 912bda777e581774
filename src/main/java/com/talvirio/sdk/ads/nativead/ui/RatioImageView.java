/*
 * An ImageView that keeps its content area at a fixed width-to-height ratio by rewriting the
 * measure specs in onMeasure. The ratio comes from the ratio XML attribute or from setRatio, and 0
 * turns the adjustment off. FIT_XY scaling stretches the image to whatever size results.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.talvirio.sdk.R;
import com.talvirio.sdk.core.util.AdLogger;

public class RatioImageView extends ImageView {

    private static final String TAG = "RatioImageView";

    private Context context;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs(attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    /**
     * 设置宽高比
     */
    private float ratio = 0;

    private void initAttrs(AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // Defaults to 0, so a view without the attribute measures like a plain ImageView.
        ratio = typedArray.getFloat(R.styleable.RatioImageView_ratio, 0);
        AdLogger.log(TAG, "initAttrs-----ratio:" + ratio);
        typedArray.recycle();
    }

    /**
     * Only a side measured EXACTLY counts as fixed; the other side is derived from it and forced
     * to EXACTLY. When neither side is EXACTLY, or the ratio is 0, the specs reach super
     * unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Sizes exclude padding, so the ratio applies to the content area; the specs rebuilt below
        // add the padding back.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        AdLogger.log(TAG, "before width:" + width + "---height:" + height +
                "----mode " + " widthmode:" + widthMode + "---heightmode:" + heightMode);
        /**
         * widthMode为EXACTLY）widthMeasureSpec中的size赋值给
         * dpWidth，在根据高宽比计算出dpHeight
         */
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && ratio != 0) {
            // For example, width 300 with ratio 1.5 gives height 200. The int cast truncates, so
            // width 301 also gives 200.
            height = (int) (width / ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
            AdLogger.log(TAG, "width exactly---width:" + width + "---height:" + height);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && ratio != 0) {
            /**
             * heightMode为EXACTLY）heightMeasureSpec中的size赋值给
             * dpHeight，在根据高宽比计算出dpWidth
             */
            width = (int) (height * ratio);
            // For example, height 200 with ratio 1.5 gives width 300.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
            AdLogger.log(TAG, "height exactly---width:" + width + "---height:" + height);
        } else if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && ratio != 0) {
            // With both sides fixed, the longer side is recomputed from the shorter one. For
            // example, width 400, height 200 and ratio 1.5 keep the height and set the width to
            // 300. Equal sides recompute the height.
            if (height != 0) {
                if (width > height) {
                    width = (int) (height * ratio);
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(width + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
                } else if (width <= height) {
                    height = (int) (width / ratio);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
                }
            } else {
                // A zero height cannot anchor the ratio, so the height is derived from the width
                // instead.
                height = (int) (width / ratio);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        AdLogger.log(TAG, "final width:" + width + "---height:" + height +
                "---widthMeasureSpec:" + widthMeasureSpec + "---heightMeasureSpec:" + heightMeasureSpec);
    }

    /**
     * 对外提供方法可动态改变宽高比
     * 不能为负数
     *
     * @param ratio 新的比例
     */
    public void setRatio(float ratio) {
        // A negative ratio is ignored and the old value stays. 0 is accepted and disables the
        // adjustment.
        if (ratio < 0) return;

        this.ratio = ratio;
        // requestLayout makes onMeasure run again with the new ratio.
        requestLayout();
        invalidate();
    }
}
