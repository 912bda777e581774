/*
 * Listens to the countdown view's animation, and only the end event does anything; start, repeat
 * and cancel are ignored.
 */
package com.talvirio.sdk.ads.videoplay.media;

import android.animation.Animator;

class CountdownAnimatorListener implements Animator.AnimatorListener {
    final VideoTimeCountdownView countdownView;

    CountdownAnimatorListener(VideoTimeCountdownView countdownView) {
        this.countdownView = countdownView;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // A remaining time of 0 still counts, so the view stays clickable; only a negative value
        // disables clicks.
        countdownView.setClickable(countdownView.remainingTime >= 0);

    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
