package com.cyroza.engine;

/**
 * Events of a Wi-Fi security scan (WifiScanner through ScanEventDispatcher), on the main thread.
 * onWifiStateResult: connected and online, encrypted, security -1 unknown / 0 NONE / 1 WEP /
 * 2 PSK / 3 EAP. onARPResult: 0 no spoofing, 1 another host uses the gateway's MAC, -1 not checked.
 * onMITMAttackpResult: 2 no interception, 0 interception, -1 could not tell.
 * onEvilDeviceResult: 0 gateway answered the ping, 1 no answer in time, -1 not checked.
 */
public interface AVLScanWifiListener {
    void onScanStart();

    void onScanFinished();

    void onScanStop();

    /**
     * securityType uses the WifiSecurityUtils indices, and encrypted is true exactly when it is
     * above 0.
     */
    void onWifiStateResult(boolean connected, boolean encrypted, int securityType);

    void onARPResult(int result);

    void onMITMAttackpResult(int result);

    void onEvilDeviceResult(int result);

    void onARPResultEx(String host, int result);
}
