package com.ralrilor.app.applock.module.phoneclean.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DensityUtils;

public class PhoneCleanRotateView extends View {
    private ValueAnimator animator;
    private ValueAnimator animator1;

    private boolean running = false;
    private float value = 0;
    private float value1 = 0;

    private int bitmapSize = DensityUtils.dpToPx(235);
    private int rotateSize = DensityUtils.dpToPx(260);

    private Rect source;
    private Rect dest;

    private final Bitmap scan1;
    private final Bitmap scan2;
    private final int size;
    private Matrix exec;

    private final BitmapFactory.Options options = new BitmapFactory.Options();

    public PhoneCleanRotateView(Context context) {
        this(context,null);
    }

    public PhoneCleanRotateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PhoneCleanRotateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // RGB_565 uses two bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        size = DensityUtils.dpToPx(300);

        scan1 = BitmapFactory.decodeResource(getResources(), R.drawable.phone_clean_scan1,options);
        scan2 = BitmapFactory.decodeResource(getResources(), R.drawable.phone_clean_scan2,options);
        exec = new Matrix();
        // This is integer division, so the scale is the whole part of 300dp over 235dp.
        float scaling = size / bitmapSize;
        exec.setScale(scaling,scaling);
        int tran = (size-bitmapSize)/2;
        // setTranslate replaces the whole matrix, so the scale set just above has no effect and
        // only the centring offset remains.
        exec.setTranslate(tran,tran);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size,size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While running, each draw asks for another, so the view redraws every frame until running
        // is cleared.
        if (running) {
            canvas.save();
            canvas.rotate(value, size / 2f, size / 2f);
            canvas.drawBitmap(scan1,exec, null);
            canvas.restore();
            canvas.save();
            canvas.rotate(value1, size / 2f, size / 2f);
            canvas.drawBitmap(scan2,exec, null);
            canvas.restore();
            if (running) {
                invalidate();
            }
        }
    }

    /**
     * The animators are built once and reused; the two turn opposite ways over 1.2 s, writing
     * value and value1 only while running.
     */
    public void startAnimation() {
        running=true;
        if(animator==null) {
            animator = ValueAnimator.ofFloat(0, 360);
            animator.setDuration(1200L);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(valueAnimator -> {
                if (running) {
                    value = (float) valueAnimator.getAnimatedValue();
                }
            });
        }
            if(animator1==null) {
                animator1 = ValueAnimator.ofFloat(0, -360);
                animator1.setDuration(1200L);
                animator1.setInterpolator(new LinearInterpolator());
                animator1.setRepeatCount(ValueAnimator.INFINITE);
                animator1.addUpdateListener(valueAnimator -> {
                    if (running) {
                        value1 = (float) valueAnimator.getAnimatedValue();
                    }
                });
            }
        animator.start();
        animator1.start();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running && animator != null && !animator.isStarted()) {
            animator.start();
            animator1.start();
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        if (animator1 != null) {
            animator1.cancel();
        }
        super.onDetachedFromWindow();
    }
}
