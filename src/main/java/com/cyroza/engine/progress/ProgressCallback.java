package com.cyroza.engine.progress;

/**
 * Receives the done fraction (0..1) of a running step.
 */
public interface ProgressCallback {
    /**
     * UpdateEngine clamps the value to 1 and sends 1 on every chunk when the size is not above 0.
     */
    void onProgress(float fraction);
}
