package com.cyroza.engine.wifi.model;

import com.cyroza.engine.http.response.HttpResponse;

/**
 * ScanInfo result that supports cancellation.
 */
public final class CancelableResult extends ScanInfo {

    private boolean cancelled;
    private boolean available;
    private int responseCode;
    private HttpResponse response;

    // Starts a fresh probe: not cancelled, not available.
    public final void begin() {
        this.cancelled = false;
        this.available = false;
    }

    public final void setResponse(HttpResponse response) {
        this.response = response;
    }

    public final int getResponseCode() {
        return responseCode;
    }

    public final void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    // True when the probe page answered untouched or sent the client on to its https form.
    public final void setAvailable(boolean available) {
        this.available = available;
    }

    public final boolean isAvailable() {
        return available;
    }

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
