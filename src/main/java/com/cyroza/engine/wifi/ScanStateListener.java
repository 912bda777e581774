package com.cyroza.engine.wifi;

/**
 * Told by ScanHandler when a scan has ended and its listener is released.
 */
interface ScanStateListener {
    /**
     * Called only once the scan is over and its listener has been let go.
     */
    void onFinished();
}
