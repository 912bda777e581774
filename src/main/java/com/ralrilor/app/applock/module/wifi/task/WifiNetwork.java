package com.ralrilor.app.applock.module.wifi.task;

import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;

/**
 * One Wi-Fi network of the list: its SSID, its security, the saved configuration if there is
 * one, and the connection state when it is the current network.
 */
public class WifiNetwork {

    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_EAP = 3;

    public String ssid;
    /**
     * The saved configuration, null when the network is not saved.
     */
    public WifiConfiguration configuration;
    public int security;
    public int level;
    public boolean current;
    /**
     * A WifiStates value, -1 while unknown.
     */
    private int state = -1;

    public WifiNetwork(String ssid, int security, int level) {
        this.ssid = ssid;
        this.security = security;
        this.level = level;
    }

    public boolean isConnected() {
        // Only state 4 counts. The connecting states 0 to 3 and the failed state 6 are all not
        // connected.
        return state == 4;
    }

    public boolean isSaved() {
        return configuration != null;
    }

    /**
     * A saved configuration whose security no longer matches the network's.
     */
    public boolean needsUpdate() {
        // Always false for an unsaved network, since there is no configuration to compare.
        return isSaved() && WifiUtils.getSecurity(configuration) != security;
    }

    public boolean isCurrent() {
        return current;
    }

    public boolean isOpen() {
        return security == SECURITY_NONE;
    }

    public boolean isSecured() {
        return security != SECURITY_NONE;
    }

    public boolean isStateKnown() {
        return state >= 0;
    }

    public int getState() {
        return state;
    }

    public void setConnectionInfo(NetworkInfoHelper info) {
        // A null helper resets the state to -1, so isStateKnown turns false again.
        state = info == null ? -1 : info.state;
    }

    public static class WifiStates {

        /**
         * 0 to 3 connecting, 4 connected, 5 disconnected or idle, 6 failed.
         */
        public static int toNetworkState(NetworkInfo info) {
            // Missing info counts as disconnected, state 5, not as unknown -1.
            if (info == null) {
                return 5;
            }
            switch (info.getDetailedState()) {
                case CONNECTING:
                    return 0;
                case AUTHENTICATING:
                    return 1;
                case OBTAINING_IPADDR:
                    return 2;
                // Both late checks count as the last connecting step, 3.
                case VERIFYING_POOR_LINK:
                case CAPTIVE_PORTAL_CHECK:
                    return 3;
                case CONNECTED:
                    return 4;
                case FAILED:
                case BLOCKED:
                    return 6;
                default:
                    return 5;
            }
        }
    }
}
