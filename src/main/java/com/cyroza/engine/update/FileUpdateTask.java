/*
 * Runs one file update on the manager's executor, then always clears the manager's file-update
 * flag and task reference, even if runFileUpdate throws, so startFileUpdate can accept the next
 * request.
 */
package com.cyroza.engine.update;

final class FileUpdateTask implements Runnable {

    final UpdateManager manager;

    private final InternalUpdateListener listener;
    private UpdateLocation location;

    FileUpdateTask(UpdateManager updateManager, UpdateListener updateListener) {
        this.manager = updateManager;
        this.listener = new UpdateListenerAdapter(updateListener);
        // No other line in this class assigns location, so runFileUpdate always receives null.
        this.location = null;
    }

    @Override
    public final void run() {
        try {
            this.manager.engine.runFileUpdate(this.listener, this.location);
        } finally {
            this.manager.fileUpdateRunning.set(false);
            this.manager.fileUpdateTask = null;
        }
    }
}
