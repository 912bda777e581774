package com.cyroza.engine.update;

/**
 * Caller's view of one update run: start, progress 0..100, then the end result (bytes installed,
 * or a negative error code of UpdateEngine).
 */
public interface UpdateListener {
    /**
     * Called before any progress or end call of the run.
     */
    void onUpdateStart();

    void onUpdateProgress(int progress);

    /**
     * A negative value is an UpdateEngine error code, not a size, so test the sign first.
     */
    void onUpdateEnd(int result);
}
