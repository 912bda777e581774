package com.cyroza.engine.update;

/**
 * Passes an engine run on to the caller's UpdateListener.
 */
final class UpdateListenerAdapter implements InternalUpdateListener {

    /**
     * Each engine callback goes to this listener unchanged and at once, on the thread that made
     * it.
     */
    private final UpdateListener listener;

    UpdateListenerAdapter(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        listener.onUpdateStart();
    }

    @Override
    public void onProgress(int progress) {
        listener.onUpdateProgress(progress);
    }

    @Override
    public void onEnd(int result) {
        listener.onUpdateEnd(result);
    }
}
