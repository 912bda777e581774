package com.cyroza.engine.update;

/**
 * What UpdateEngine reports a run to.
 */
interface InternalUpdateListener {
    void onStart();

    void onProgress(int progress);

    /**
     * result is the number of bytes installed or a negative code.
     */
    void onEnd(int result);
}
