/*
 * Starts full and file-only updates on a two-thread pool, with at most one of each kind running at
 * a time. Each start method checks its AtomicBoolean, the update flag and the network, then claims
 * the flag with getAndSet before submitting a task. The task clears the flag and its task
 * reference when it ends. Status and size queries go straight to UpdateEngine.
 */
package com.cyroza.engine.update;

import com.cyroza.engine.util.concurrent.NamedThreadPool;

import java.util.concurrent.atomic.AtomicBoolean;

public final class UpdateManager {

    final UpdateEngine engine;

    private final UpdateConfigBase config;
    final AtomicBoolean updateRunning;
    final AtomicBoolean fileUpdateRunning;
    UpdateTask updateTask;
    FileUpdateTask fileUpdateTask;
    /**
     * Two worker threads let a full update and a file update run side by side.
     */
    private final NamedThreadPool executor = new NamedThreadPool(2, 600000, "update-manager-thread");

    public UpdateManager(UpdateConfigBase updateConfigBase) {
        this.config = updateConfigBase;
        this.engine = new UpdateEngine(updateConfigBase);
        this.updateRunning = new AtomicBoolean(false);
        this.fileUpdateRunning = new AtomicBoolean(false);
    }

    /**
     * Asks the update server how many bytes wait: {engine, definitions}.
     */
    public final long[] checkUpdate() throws java.io.IOException {
        return this.engine.check();
    }

    public final int getUpdateStatus() {
        return this.engine.getUpdateStatus();
    }

    /**
     * Returns -1 when an update is already running or cannot start, -2 when updates are disabled,
     * -4 when there is no network, and 0 when the task is submitted.
     */
    public final int startUpdate(UpdateListener updateListener) {
        int result = -1;
        if (this.updateRunning.get()) {
            return -1;
        }
        if (!this.config.isUpdateEnabled()) {
            return -2;
        }
        if (!this.config.isNetworkAvailable()) {
            return -4;
        }
        // getAndSet(true) is the atomic claim: if two callers both pass the earlier get() check,
        // only one sees false here and submits, and the other gets -1.
        if (this.updateTask == null && !this.engine.isUpdating() && !this.updateRunning.getAndSet(true)) {
            this.updateTask = new UpdateTask(this, updateListener);
            this.executor.execute(this.updateTask);
            result = 0;
        }
        if (result == 0) {
            // onUpdateStart runs on the caller's thread after submission, so the task may already
            // be running.
            this.config.onUpdateStart();
        }
        return result;
    }

    public final int startFileUpdate(UpdateListener updateListener) {
        int result = -1;
        if (this.fileUpdateRunning.get()) {
            return -1;
        }
        if (!this.config.isUpdateEnabled()) {
            return -2;
        }
        if (!this.config.isNetworkAvailable()) {
            return -4;
        }
        // Uses the same atomic claim as startUpdate, with the file-update flag, task field and
        // engine state.
        if (this.fileUpdateTask == null && !this.engine.isFileUpdating() && !this.fileUpdateRunning.getAndSet(true)) {
            this.fileUpdateTask = new FileUpdateTask(this, updateListener);
            this.executor.execute(this.fileUpdateTask);
            result = 0;
        }
        if (result == 0) {
            this.config.onUpdateStart();
        }
        return result;
    }
}
