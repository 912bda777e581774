/*
 * Runs the two-step pattern setup: the first valid pattern is held in memory, and the second must
 * match it before it is stored hashed through LockUtils.savePassword. Each step reports to
 * PatternCallback and logs an event with AnalyticsTracker.
 */
package com.ralrilor.app.applock.module.applock.security;

import android.text.TextUtils;

import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;

import java.util.List;

public class PatternLockHelper {
    private final PatternCallback callback;
    /**
     * Empty means the helper is waiting for the first entry. The null set after a save has the
     * same effect, because isFirstEntry uses TextUtils.isEmpty.
     */
    private String firstPattern = "";

    public PatternLockHelper(PatternCallback callback) {
        this.callback = callback;
    }

    /**
     * 密码输入
     * @param pattern
     */
    public void handlePatternInput(List<Integer> pattern) {
        // Fewer than four cells is reported as too short on the first entry and as a mismatch on
        // confirmation. Confirmation keeps the first pattern, so it can be retried.
        if (pattern == null || pattern.size() < 4) {
            if (isFirstEntry()) {
                if (callback != null) callback.onPatternTooShort();
            } else {
                if (callback != null) callback.onPatternMismatch();
            }
            return;
        }
        // Patterns are compared as List.toString text, for example [0, 1, 2, 5]. This text is what
        // gets hashed, matching PinLockHelper's value.toString().
        String input = pattern.toString();
        if (isFirstEntry()) {
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_GESTURE_PWD_SETTING);
            firstPattern = input;
            if (callback != null) callback.onPatternEntered(pattern);
        } else {
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_GESTURE_PWD_SETTING_CONFIRM);
            if (firstPattern.equals(input)) {
                savePattern(firstPattern);
                if (callback != null) callback.onPatternConfirmed();
            } else {
                // A mismatch keeps firstPattern; reset must be called to start over from the first
                // entry.
                if (callback != null) callback.onPatternMismatch();
            }
        }
    }

    private void savePattern(String pattern) {
        LockUtils.savePassword(pattern, true);
        // Clearing the pattern returns the helper to first-entry state for any later setup.
        firstPattern = null;
    }

    public boolean isFirstEntry() {
        return TextUtils.isEmpty(firstPattern);
    }

    /**
     * 重置
     */
    public void reset() {
        firstPattern = "";
    }

    public interface PatternCallback {
        void onPatternEntered(List<Integer> pattern);
        void onPatternTooShort();
        void onPatternMismatch();
        void onPatternConfirmed();
    }


}
