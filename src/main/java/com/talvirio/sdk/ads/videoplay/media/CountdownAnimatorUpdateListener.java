/*
 * Feeds each animation frame's value into the countdown view's animatorProgress and requests a
 * redraw, so the view's drawing follows the animator.
 */
package com.talvirio.sdk.ads.videoplay.media;

import android.animation.ValueAnimator;

class CountdownAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final VideoTimeCountdownView countdownView;

    CountdownAnimatorUpdateListener(VideoTimeCountdownView countdownView) {
        this.countdownView = countdownView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The cast needs a float-valued animator; any other value type throws ClassCastException.
        countdownView.animatorProgress = ((Float) animator.getAnimatedValue()).floatValue();
        countdownView.invalidate();
    }
}
