package com.talvirio.sdk.ads.videoplay.media;

import android.os.CountDownTimer;

import com.talvirio.sdk.core.util.AdLogger;

/**
 * Decrements the view's second counter once per tick instead of deriving it from
 * millisUntilFinished, so the count depends on how many ticks arrive.
 */
class CountdownTimer extends CountDownTimer {
    final VideoTimeCountdownView countdownView;

    /**
     * @param countdownView View Instance
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    CountdownTimer(VideoTimeCountdownView countdownView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.countdownView = countdownView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // One tick removes one unit; with remainingTime 5, five ticks reach 0 and the label turns
        // to "skip" or "0".
        countdownView.remainingTime--;
        AdLogger.log("VideoTimeCountdownView", "onTick------time : " + countdownView.remainingTime);
        if (countdownView.remainingTime <= 0) {
            AdLogger.log("VideoTimeCountdownView", "onTick------zero");
            // Type 1 allows skipping at zero; every other type only shows "0".
            if (countdownView.countdownType == 1) {
                countdownView.canSkip = true;
                countdownView.displayText = "skip";
                AdLogger.log("VideoTimeCountdownView", "onTick------skip");
            } else {
                AdLogger.log("VideoTimeCountdownView", "onTick------set zero");
                countdownView.displayText = "0";
            }
        } else {
            countdownView.displayText = String.valueOf(countdownView.remainingTime);
        }
        countdownView.invalidate();
    }

    @Override
    public void onFinish() {
        // Repeats the zero-state handling because onFinish can arrive without a final tick that
        // reached zero.
        if (countdownView.countdownType == 1) {
            countdownView.canSkip = true;
            AdLogger.log("VideoTimeCountdownView", "onFinish------skip");
            countdownView.displayText = "skip";
        } else {
            AdLogger.log("VideoTimeCountdownView", "onFinish------zero");
            countdownView.displayText = "0";
        }
        // Set after the text so a redraw triggered here sees both the final label and the finished
        // state.
        countdownView.finished = true;
        countdownView.invalidate();
    }
}
