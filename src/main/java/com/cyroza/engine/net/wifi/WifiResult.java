package com.cyroza.engine.net.wifi;

/**
 * State of the current Wi-Fi for the scan listeners. The status is the security index from
 * WifiSecurityUtils (-1 unknown, 0 NONE, 1 WEP, 2 PSK, 3 EAP); any index above 0 is encrypted.
 */
public final class WifiResult {

    private boolean enabled;
    private boolean connected;
    /**
     * Stays -1 until setStatus: unknown security, which counts as not encrypted.
     */
    private int securityType = -1;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setStatus(int securityType) {
        this.securityType = securityType;
    }

    public int getSecurityType() {
        return securityType;
    }

    public boolean isEncrypted() {
        // WEP, PSK and EAP count as encrypted; NONE and unknown do not.
        return securityType > 0;
    }
}
