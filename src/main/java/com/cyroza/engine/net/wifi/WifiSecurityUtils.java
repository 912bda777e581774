package com.cyroza.engine.net.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Security of the connected Wi-Fi, read from its saved configuration.
 */
public final class WifiSecurityUtils {

    public static final int NONE = 0;
    public static final int WEP = 1;
    public static final int PSK = 2;
    public static final int EAP = 3;

    private WifiSecurityUtils() {
    }

    /**
     * Returns NONE, WEP, PSK or EAP for the connected network, or -1 when it is not connected or
     * its configuration cannot be read.
     */
    public static int getSecurityIndex(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            WifiInfo info = wm.getConnectionInfo();
            // Either call may yield null, for example with Wi-Fi off; that is reported as unknown.
            List<WifiConfiguration> configs = wm.getConfiguredNetworks();
            if (info == null || configs == null) {
                return -1;
            }
            for (WifiConfiguration cfg : configs) {
                // Matched by network id; if no saved network has it, the result is -1.
                if (cfg.networkId == info.getNetworkId()) {
                    return getSecurity(cfg);
                }
            }
        } catch (Exception e) {
            // no permission or no Wi-Fi service
        }
        return -1;
    }

    static int getSecurity(WifiConfiguration cfg) {
        // Checked in this order, so a config that allows both PSK and EAP reports PSK.
        if (cfg.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return PSK;
        }
        if (cfg.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || cfg.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return EAP;
        }
        // With neither PSK nor EAP, a first WEP key means WEP, otherwise the network is open.
        return cfg.wepKeys[0] != null ? WEP : NONE;
    }
}
