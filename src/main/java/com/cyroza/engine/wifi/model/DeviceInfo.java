package com.cyroza.engine.wifi.model;

/**
 * Wi-Fi values of a device as WifiInfoBuilder reads them from a Bundle.
 */
public final class DeviceInfo {

    /**
     * Set only within this package; a field never set stays null, so any getter may return null.
     */
    String device;
    String ssid;
    String bssid;
    String gatewayIp;
    String netmask;

    public String getDevice() {
        return device;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public String getGatewayIp() {
        return gatewayIp;
    }

    public String getNetmask() {
        return netmask;
    }
}
