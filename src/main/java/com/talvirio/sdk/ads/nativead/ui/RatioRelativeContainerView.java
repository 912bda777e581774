/*
 * Keeps the container at a fixed width-to-height ratio, 1.91 unless setRatio changes it, by
 * rewriting the measure specs before RelativeLayout measures itself and its children. A side fixed
 * by the parent drives the other side; when neither is fixed, the smaller bound drives the larger.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RatioRelativeContainerView extends RelativeLayout {
    /**
     * Width divided by height; 0 turns off all adjustment, because every branch in onMeasure
     * requires a non-zero ratio.
     */
    private float ratio = 1.91f;

    public RatioRelativeContainerView(@NonNull Context context) {
        this(context, null);
    }

    public RatioRelativeContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioRelativeContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec - getPaddingLeft() - getPaddingRight());
        int height = MeasureSpec.getSize(heightMeasureSpec - getPaddingTop() - getPaddingBottom());

        // An exact width of 382 gives an exact height of (int)(382 / 1.91) = 200. When both sides
        // are EXACTLY, nothing changes and the parent's sizes stand.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && 0 != ratio) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && 0 != ratio) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * ratio), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && 0 != ratio) {
            // A zero height cannot bound anything, so the height is derived from the width
            // instead.
            if (height != 0) {
                // A width of 400 and a height of 100 give a width of (int)(100 * 1.91) = 191,
                // while a width of 300 and a height of 500 give a height of (int)(300 / 1.91) =
                // 157.
                if (width > height) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * ratio), MeasureSpec.EXACTLY);
                } else if (width <= height) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
                }
            } else {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect at the next measure pass; nothing here requests a new layout.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
