/*
 * Spins the image endlessly by animating the view's rotation property linearly from 0 to 359
 * degrees, or to -359 when reversed. The animator is built on the first startRotation and then
 * kept. setDuration and setReverse therefore only take effect if called before that, and later
 * starts reuse it, beginning again at 0.
 */
package com.ralrilor.app.applock.common.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * 旋转图片
 */
public class RotateImageView extends ImageView {

    private ValueAnimator rotateAnimator;

    private final long defaultDuration = 3000;
    private long duration = defaultDuration;

    private boolean reverse = false;

    public RotateImageView(Context context) {
        this(context, null);
    }

    public RotateImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startRotation() {
        if (rotateAnimator == null) {
            if (reverse) {
                // Ending at 359 rather than 360 means the restart at 0 lands one degree on instead
                // of repeating the same angle.
                rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, -359);
            } else {
                rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 359);
            }
            rotateAnimator.setDuration(duration);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }

        // A spin that is already running is left alone rather than restarted.
        if (rotateAnimator != null && !rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
    }

    public void stopRotation() {
        if (rotateAnimator != null && rotateAnimator.isStarted()) {
            rotateAnimator.cancel();
        }
    }

    public RotateImageView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public RotateImageView setReverse(boolean reverse) {
        this.reverse = reverse;
        return this;
    }

    public void release() {
        // Only cancels; the animator is kept, so startRotation can run it again.
        stopRotation();
    }
}
