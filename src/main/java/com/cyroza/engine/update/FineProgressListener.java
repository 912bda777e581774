/*
 * Turns a fractional progress value into a whole-number overall progress for UpdateEngine and
 * reports it only when the number rises.
 */
package com.cyroza.engine.update;

import com.cyroza.engine.progress.ProgressCallback;

final class FineProgressListener implements ProgressCallback {

    private int lastProgress;

    final UpdateEngine engine;
    final InternalUpdateListener listener;

    FineProgressListener(UpdateEngine updateEngine, InternalUpdateListener internalListener) {
        this.engine = updateEngine;
        this.listener = internalListener;
    }

    @Override
    public final void onProgress(float fraction) {
        // Maps the fraction onto the overall progress range starting at 32
        int progress = ((int) (63.0f * fraction)) + 32;
        // Fractions 0 to 1 map to 32 to 95; for example, 0.25 gives (int) 15.75 = 15, plus 32 =
        // 47. Only strictly larger values are forwarded, so each number is reported at most once.
        if (progress > this.lastProgress) {
            this.lastProgress = progress;
            UpdateEngine.notifyProgress(this.engine, this.listener, this.lastProgress);
        }
    }
}
