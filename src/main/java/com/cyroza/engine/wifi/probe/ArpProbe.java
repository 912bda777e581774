package com.cyroza.engine.wifi.probe;

import com.cyroza.engine.net.wifi.WifiNetworkInfo;
import com.cyroza.engine.net.wifi.WifiRecord;
import com.cyroza.engine.net.wifi.WifiTimeoutConfig;
import com.cyroza.engine.wifi.WifiScanner;
import com.cyroza.engine.wifi.model.PendingResultMap;
import com.cyroza.engine.wifi.model.ScanController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ARP check: reads the ARP table of the Wi-Fi interface and looks for another host answering with
 * the gateway's MAC (ARP spoofing).
 * Result codes: 0 = no spoofing, 1 = spoofing, -1 = not checked (no Wi-Fi or no gateway entry).
 */
public final class ArpProbe {

    public static final int SAFE = 0;
    public static final int SPOOFED = 1;
    public static final int UNKNOWN = -1;

    private ArpProbe() {
    }

    /**
     * Returns the gateway's code under the interface name and one code per other host of the
     * subnet under its IP; each such host also gets a record in hostResults. With hosts given,
     * only those IPs are reported.
     */
    public static Map<String, Integer> scan(WifiScanner scanner, WifiTimeoutConfig config, Map hostResults,
            List hosts, PendingResultMap pending, ScanController controller) {
        Map<String, Integer> result = new HashMap<>();
        WifiNetworkInfo info = new WifiNetworkInfo(scanner.getContext());
        // Without Wi-Fi info only the interface entry is returned, marked UNKNOWN.
        if (!info.updateWifiInfo()) {
            result.put(info.getInterfaceName(), UNKNOWN);
            return result;
        }
        Map table = info.readArpTable(config);
        // Only the Wi-Fi interface's entries, IP to MAC, are checked; other interfaces in the
        // table are ignored.
        Map<String, String> entries = (Map<String, String>) table.get(info.getInterfaceName());
        String gatewayMac = info.getGatewayMac();
        // An all-zero MAC is an incomplete ARP entry, so it counts as having no gateway entry.
        if (entries == null || gatewayMac.isEmpty() || "00:00:00:00:00:00".equals(gatewayMac)) {
            result.put(info.getInterfaceName(), UNKNOWN);
            return result;
        }
        String localIp = WifiNetworkInfo.intToIp(info.getConnectionIp());
        int gatewayCode = SAFE;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String ip = e.getKey();
            // The gateway's own entry carries the gateway MAC and would always match.
            if (ip.equals(info.getGateway())) {
                continue;
            }
            // Another IP answering with the gateway's MAC marks both that IP and the gateway
            // SPOOFED, even when the filter below leaves the IP out of the report.
            int code = gatewayMac.equalsIgnoreCase(e.getValue()) ? SPOOFED : SAFE;
            if (code == SPOOFED) {
                gatewayCode = SPOOFED;
            }
            if ((hosts == null || hosts.contains(ip))
                    && (info.getNetmask() == 0 || WifiNetworkInfo.sameSubnet(localIp, ip, info.getNetmask()))) {
                WifiRecord record = new WifiRecord();
                record.setSsid(info.getSsid());
                record.setBssid(info.getBssid());
                record.setIp(ip);
                hostResults.put(ip, record);
                result.put(ip, code);
            }
        }
        // Put last, after every entry has been checked.
        result.put(info.getInterfaceName(), gatewayCode);
        return result;
    }
}
