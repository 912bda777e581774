/*
 * Contract for timed number animations with a duration and end callback.
 */
package com.ralrilor.app.applock.common.widget;

public interface NumberAnimator {
    void startAnimation(long duration);

    void setDuration(long duration);

    void setOnEndListener(AutoNumber.OnEndListener listener);
}
