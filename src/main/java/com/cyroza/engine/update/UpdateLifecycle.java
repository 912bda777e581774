package com.cyroza.engine.update;

/**
 * Hooks of the update config around a run.
 */
interface UpdateLifecycle {
    // A run was queued.
    void onUpdateStart();

    // A new engine or definition version is installed; the other argument is null.
    void onVersionInstalled(String engineVersion, String virusDbVersion);
}
