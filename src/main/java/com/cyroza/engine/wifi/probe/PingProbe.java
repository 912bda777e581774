package com.cyroza.engine.wifi.probe;

import com.cyroza.engine.net.wifi.WifiNetworkInfo;
import com.cyroza.engine.net.wifi.WifiTimeoutConfig;
import com.cyroza.engine.wifi.WifiScanner;
import com.cyroza.engine.wifi.model.ScanController;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;

/**
 * "Evil device" check: pings the gateway within wifi.timeout.evil.
 * Result codes: 0 = the gateway answered, 1 = no answer in time (a device may stand in for it),
 * -1 = not checked (no Wi-Fi).
 */
public final class PingProbe {

    private PingProbe() {
    }

    public static int ping(WifiScanner scanner, WifiTimeoutConfig config, Map hostResults, ScanController controller) {
        WifiNetworkInfo info = new WifiNetworkInfo(scanner.getContext());
        if (!info.updateWifiInfo() || "0.0.0.0".equals(info.getGateway()) || info.getGateway().isEmpty()) {
            return -1;
        }
        try {
            // Timeout in milliseconds; any IOException, an unresolvable address included, counts
            // as no answer (1).
            return InetAddress.getByName(info.getGateway()).isReachable(config.getEvilDeviceTimeout()) ? 0 : 1;
        } catch (IOException e) {
            return 1;
        }
    }
}
