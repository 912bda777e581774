/*
 * Runs one full update for UpdateManager and, in finally, resets updateRunning and clears
 * updateTask, so a later startUpdate can proceed even if runUpdate throws.
 */
package com.cyroza.engine.update;

final class UpdateTask implements Runnable {

    final UpdateManager manager;

    private final UpdateListener listener;

    UpdateTask(UpdateManager updateManager, UpdateListener updateListener) {
        this.manager = updateManager;
        this.listener = updateListener;
    }

    @Override
    public final void run() {
        try {
            this.manager.engine.runUpdate(this.listener);
        } finally {
            this.manager.updateRunning.set(false);
            this.manager.updateTask = null;
        }
    }
}
