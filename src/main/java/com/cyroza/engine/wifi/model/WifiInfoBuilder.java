package com.cyroza.engine.wifi.model;

import android.os.Bundle;

/**
 * Builder for DeviceInfo from a Bundle of Wi-Fi info values.
 * Reads: device, ssid, bssid, gateway_ip, netmask.
 * Returns null if the bundle was not set.
 */
public final class WifiInfoBuilder {
    private final DeviceInfo info;
    private Bundle bundle;

    public WifiInfoBuilder() {
        this.info = new DeviceInfo();
    }

    /**
     * Populates the fields from the bundle and returns the built DeviceInfo.
     * Returns null if withBundle() was not called with a non-null bundle.
     */
    public final DeviceInfo build() {
        // Each build() refills and returns the same DeviceInfo, so a result returned earlier
        // changes too.
        if (bundle == null) {
            return null;
        }
        // A key missing from the bundle leaves its field null.
        info.device = bundle.getString("device");        // 网卡
        info.ssid = bundle.getString("ssid");            // 无线网络名字
        info.bssid = bundle.getString("bssid");          // mac
        info.gatewayIp = bundle.getString("gateway_ip"); // 网关ip
        info.netmask = bundle.getString("netmask");      // 子网掩码
        return info;
    }

    public final WifiInfoBuilder withBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }
}
