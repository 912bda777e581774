/*
 * Holds one network's scan state as plain setter and getter fields, plus derived getters that read
 * a WifiNetworkInfo first and fall back to a DeviceInfo. When neither is set, the derived string
 * getters return null and getSecurityLevel returns 0. The stored ssid and bssid are kept apart
 * from getNetworkName() and getBssidName(), which never read them.
 */
package com.cyroza.engine.wifi.model;

import com.cyroza.engine.net.wifi.WifiNetworkInfo;
import com.cyroza.engine.net.wifi.WifiRecord;
import com.cyroza.engine.net.wifi.WifiTimeoutConfig;

public final class ScanState {

    private String bssid;
    private int resultCode;
    private boolean encrypted;
    /**
     * A boxed Boolean, so it can be null as well as true or false.
     */
    private Boolean reachable;
    private DeviceInfo deviceInfo;
    private String ssid;
    /**
     * Holds a WifiTimeoutConfig, which its setter stores and its getter returns unchanged.
     */
    private WifiTimeoutConfig wifiResult;
    private WifiNetworkInfo networkInfo;
    private WifiRecord hostResult;
    private int attempts;
    private boolean timedOut;

    public final void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public final void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public final void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public final void setNetworkInfo(WifiNetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public final void setHostResult(WifiRecord wifiRecord) {
        this.hostResult = wifiRecord;
    }

    public final void setWifiResult(WifiTimeoutConfig wifiTimeoutConfig) {
        this.wifiResult = wifiTimeoutConfig;
    }

    public final void setReachable(Boolean reachable) {
        this.reachable = reachable;
    }

    public final void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public final void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public final void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public final void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    public final boolean isEncrypted() {
        return this.encrypted;
    }

    public final Boolean getReachable() {
        return this.reachable;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final WifiTimeoutConfig getWifiResult() {
        return this.wifiResult;
    }

    public final WifiNetworkInfo getNetworkInfo() {
        return this.networkInfo;
    }

    public final WifiRecord getHostResult() {
        return this.hostResult;
    }

    public final int getAttempts() {
        return this.attempts;
    }

    public final boolean isTimedOut() {
        return this.timedOut;
    }

    public final String getBssid() {
        return this.bssid;
    }

    /**
     * networkInfo wins whenever it is set, even if deviceInfo is set too; the getters below use
     * the same order.
     */
    public final String getDeviceName() {
        return this.networkInfo != null ? this.networkInfo.getInterfaceName() : this.deviceInfo != null ? this.deviceInfo.getDevice() : null;
    }

    public final String getSsid() {
        return this.ssid;
    }

    public final String getNetworkName() {
        return this.networkInfo != null ? this.networkInfo.getSsid() : this.deviceInfo != null ? this.deviceInfo.getSsid() : null;
    }

    public final String getBssidName() {
        return this.networkInfo != null ? this.networkInfo.getBssid() : this.deviceInfo != null ? this.deviceInfo.getBssid() : null;
    }

    public final String getGatewayIp() {
        return this.networkInfo != null ? this.networkInfo.getGateway() : this.deviceInfo != null ? this.deviceInfo.getGatewayIp() : null;
    }

    /**
     * Returns the netmask as an int, read directly from WifiNetworkInfo or converted from the
     * DeviceInfo netmask string through WifiNetworkInfo.ipToInt. Returns 0 when neither source is
     * set.
     */
    public final int getSecurityLevel() {
        return this.networkInfo != null ? this.networkInfo.getNetmask() : this.deviceInfo != null ? WifiNetworkInfo.ipToInt(this.deviceInfo.getNetmask()) : 0;
    }
}
