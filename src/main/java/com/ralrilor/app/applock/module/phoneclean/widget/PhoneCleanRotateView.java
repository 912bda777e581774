/*
 * Draws two scan images in a fixed 300 dp square, each rotated about the centre by its own angle,
 * the first turning clockwise and the second counter-clockwise. Two endless animators only write
 * the angles; onDraw reads them and invalidates itself while running, so the view redraws every
 * frame with the latest angles. Attaching to a window restarts stopped animators if running was
 * set, and detaching cancels them.
 */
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
    private ValueAnimator scan1Animator;
    private ValueAnimator scan2Animator;

    private boolean running = false;
    private float scan1Angle = 0;
    private float scan2Angle = 0;

    private int bitmapSize = DensityUtils.dpToPx(235);
    private int rotateSize = DensityUtils.dpToPx(260);

    private Rect source;
    private Rect dest;

    private final Bitmap scan1;
    private final Bitmap scan2;
    private final int size;
    private Matrix matrix;

    private final BitmapFactory.Options options = new BitmapFactory.Options();

    public PhoneCleanRotateView(Context context) {
        this(context,null);
    }

    public PhoneCleanRotateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PhoneCleanRotateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // RGB_565 decodes at two bytes per pixel with no alpha channel, half the memory of the
        // default ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        size = DensityUtils.dpToPx(300);

        scan1 = BitmapFactory.decodeResource(getResources(), R.drawable.phone_clean_scan1,options);
        scan2 = BitmapFactory.decodeResource(getResources(), R.drawable.phone_clean_scan2,options);
        matrix = new Matrix();
        float scaling = size / bitmapSize;
        matrix.setScale(scaling,scaling);
        // tran offsets the 235 dp image by half the difference to the 300 dp square, about 32 dp
        // on each side, so it sits in the middle.
        int tran = (size-bitmapSize)/2;
        matrix.setTranslate(tran,tran);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always asks for the fixed square.
        setMeasuredDimension(size,size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running) {
            canvas.save();
            // Each image gets its own save, rotate and restore, so the second rotation does not
            // add to the first.
            canvas.rotate(scan1Angle, size / 2f, size / 2f);
            canvas.drawBitmap(scan1,matrix, null);
            canvas.restore();
            canvas.save();
            canvas.rotate(scan2Angle, size / 2f, size / 2f);
            canvas.drawBitmap(scan2,matrix, null);
            canvas.restore();
            if (running) {
                // Invalidating from onDraw schedules the next frame, which keeps the drawing in
                // step with the animators' angles.
                invalidate();
            }
        }
    }

    /**
     * The animators are built once and reused; the two turn opposite ways over 1.2 s, writing
     * scan1Angle and scan2Angle only while running.
     */
    public void startAnimation() {
        running=true;
        if(scan1Animator==null) {
            scan1Animator = ValueAnimator.ofFloat(0, 360);
            scan1Animator.setDuration(1200L);
            scan1Animator.setInterpolator(new LinearInterpolator());
            scan1Animator.setRepeatCount(ValueAnimator.INFINITE);
            scan1Animator.addUpdateListener(valueAnimator -> {
                if (running) {
                    scan1Angle = (float) valueAnimator.getAnimatedValue();
                }
            });
        }
            if(scan2Animator==null) {
                scan2Animator = ValueAnimator.ofFloat(0, -360);
                scan2Animator.setDuration(1200L);
                scan2Animator.setInterpolator(new LinearInterpolator());
                scan2Animator.setRepeatCount(ValueAnimator.INFINITE);
                scan2Animator.addUpdateListener(valueAnimator -> {
                    if (running) {
                        scan2Angle = (float) valueAnimator.getAnimatedValue();
                    }
                });
            }
        scan1Animator.start();
        scan2Animator.start();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both animators are always started and cancelled together, so checking the first stands
        // for both.
        if (running && scan1Animator != null && !scan1Animator.isStarted()) {
            scan1Animator.start();
            scan2Animator.start();
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scan1Animator != null) {
            // running stays set, so onAttachedToWindow can resume both animators after a later
            // attach.
            scan1Animator.cancel();
        }
        if (scan2Animator != null) {
            scan2Animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
