/*
 * Shows an integer that counts up to a target using a ValueAnimator, rewriting the text each frame
 * with an optional suffix appended. setNumberWithAnim cancels any earlier run and starts a new one
 * from currentNumber, the last value shown. Each frame updates the text, currentNumber and the
 * listener's onAnimUpdate, and a run that finishes by itself ends with onAnimEnd.
 */
package com.ralrilor.app.applock.common.widget;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

public class RaiseNumberAnimTextView extends TextView {

    /**
     * The last value shown by the animation: the start of the next run and the value a new target
     * must exceed.
     */
    private volatile int currentNumber = 0;
    private TimeInterpolator interpolator = new LinearInterpolator();
    private String suffix;
    private AnimEndListener animEndListener;
    private ValueAnimator animator;

    private StringBuilder builder;

    public RaiseNumberAnimTextView(Context context) {
        super(context);
    }


    public RaiseNumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RaiseNumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNumberWithAnim(int number, long duration) {
        // Counts only upward: with current 50, a target of 30 or 50 does nothing.
        if (currentNumber >= number) return;

        cancelAnimation();

        // Starts from the last shown value, so a run interrupted at 40 and retargeted to 100
        // counts from 40 to 100.
        animator = ValueAnimator.ofInt(currentNumber, number);
        startAnimation(number, duration);
    }

    public void cancelAnimation() {
        if (animator != null) {
            if (animator.isRunning()) {
                // Listeners are removed before cancel, because cancel also delivers
                // onAnimationEnd, which would otherwise report onAnimEnd for an interrupted run.
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
                animator.cancel();
            }
            animator = null;
        }
    }

    public void pauseAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
    }

    public void resumeAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.resume();
        }
    }

    private void startAnimation(int number, long duration) {
        if (animator != null) {
            animator.setDuration(duration);
            animator.setInterpolator(interpolator);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // setText goes through the override below, so the suffix is added;
                    // currentNumber is written after the text.
                    setText(animation.getAnimatedValue().toString());
                    currentNumber = (int) animation.getAnimatedValue();
                    if (animEndListener != null) {
                        // The int value is widened to float for the listener.
                        animEndListener.onAnimUpdate(currentNumber);
                    }
                }
            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animEndListener != null) {
                        animEndListener.onAnimEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animator.start();
        }
    }

    public void setAnimEndListener(AnimEndListener listener) {
        this.animEndListener = listener;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Applies to every setText call, not only animation frames; the concatenation yields a
        // plain String, and a null or empty suffix leaves the text unchanged.
        if (!TextUtils.isEmpty(suffix)) {
            super.setText(text + suffix, type);
        } else {
            super.setText(text, type);
        }
    }

    public interface AnimEndListener {
        void onAnimUpdate(float value);

        void onAnimEnd();
    }
}
