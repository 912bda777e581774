package com.cyroza.engine.wifi.store;

import com.cyroza.engine.wifi.model.ScanInfo;

/**
 * Keeps the clean network-check result of the running scan until the scan ends.
 */
public final class ScanDataStore {

    /**
     * volatile, so a save on one scan thread is seen by other threads without locking; clear drops
     * the reference.
     */
    private static volatile ScanInfo last;

    private ScanDataStore() {
    }

    public static void save(ScanInfo info) {
        last = info;
    }

    public static void clear() {
        last = null;
    }
}
