package com.cyroza.engine.wifi.model;

/**
 * ScanInfo result that supports cancellation.
 */
public final class CancelableResult extends ScanInfo {

    private boolean cancelled;

    /**
     * One-way: no method clears the flag once it is set.
     */
    public final void cancel() {
        this.cancelled = true;
    }

    public final boolean isCancelled() {
        return cancelled;
    }
}
