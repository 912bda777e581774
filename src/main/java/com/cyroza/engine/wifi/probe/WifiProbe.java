package com.cyroza.engine.wifi.probe;

import com.cyroza.engine.net.wifi.WifiRecord;
import com.cyroza.engine.net.wifi.WifiTimeoutConfig;
import com.cyroza.engine.wifi.WifiScanner;
import com.cyroza.engine.wifi.model.CancelableResult;
import com.cyroza.engine.wifi.model.ScanController;
import com.cyroza.engine.wifi.model.ScanInfo;

/**
 * Turns a network check that did not end clean (level 2) into the MITM level:
 * 2 = no interception, 0 = interception (rule header found, answer altered or sent elsewhere),
 * -1 = could not tell (no answer in time, probe page failing).
 */
public final class WifiProbe {

    private WifiProbe() {
    }

    public static int probe(WifiScanner scanner, WifiTimeoutConfig config, WifiRecord record, ScanInfo info,
            ScanController controller) {
        if (!(info instanceof CancelableResult)) {
            // Rule check: an https upgrade is clean, a matched rule header or a foreign redirect
            // is interception; an unfinished redirect chain asks the probe page.
            if (info.isComplete()) {
                return info.isFiltered() && !info.isMatched() ? 2 : 0;
            }
            // Unfinished chain: the probe page decides within the MITM timeout, and null means no
            // answer in time.
            info = controller.probe(config.getMitmTimeout(), config);
            if (info == null) {
                return -1;
            }
            if (info.getLevel() == 2) {
                return 2;
            }
        }
        // Reached with the caller's result or with the probe page's answer below level 2; both are
        // read as a CancelableResult.
        CancelableResult result = (CancelableResult) info;
        // Cancelled or failed is checked before availability, so an aborted check is never
        // reported as clean.
        if (result.isCancelled() || result.isFailed()) {
            return -1;
        }
        return result.isAvailable() ? 2 : 0;
    }
}
