/*
 * Callback that reports the stages of a pattern gesture on a PatternLockerView: start, progress
 * with the hits so far, clearing and completion.
 */
package com.ralrilor.app.applock.module.applock.widget.patternlocker.callback;

import com.ralrilor.app.applock.module.applock.widget.patternlocker.PatternLockerView;

import java.util.List;

public interface PatternListener {

    void onPatternStart(PatternLockerView view);

    void onPatternProgress(PatternLockerView view, List<Integer> hits);

    void onPatternCleared(PatternLockerView view);

    void onPatternComplete(PatternLockerView view, List<Integer> hits);
}
