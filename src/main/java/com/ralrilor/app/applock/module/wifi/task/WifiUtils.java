package com.ralrilor.app.applock.module.wifi.task;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.ralrilor.app.applock.core.AppContextHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Wi-Fi helpers of the network list: permissions and location, the merged list of scanned and
 * saved networks, and the security written into a configuration.
 */
public class WifiUtils {

    public static final String[] LOCATION_PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private static boolean settingsOpened;

    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) AppContextHolder.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        // From Android 9, one system switch covers location. Before that, either the GPS or the
        // network provider being on counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isLocationPermissionGranted() {
        Context context = AppContextHolder.getContext();
        for (String permission : LOCATION_PERMISSION) {
            // From Android 10 only fine location counts, so coarse alone returns false there.
            // Below that, either permission is enough.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scan results are given only with a location permission.
     */
    public static boolean isWifiPermitted() {
        return isLocationPermissionGranted();
    }

    public static boolean isScanAlwaysSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isScanResultsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void openWifiSettings(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), requestCode);
            // Set only after the start call returned. A missing settings screen leaves it false.
            settingsOpened = true;
        } catch (ActivityNotFoundException e) {
            settingsOpened = false;
        }
    }

    /**
     * Whether the last openWifiSettings call opened the settings screen; read once.
     */
    public static boolean isWifiSettingsOpened() {
        // Read and cleared, so a second call returns false until the settings are opened again.
        boolean opened = settingsOpened;
        settingsOpened = false;
        return opened;
    }

    public static String stripQuotes(String ssid) {
        // Needs at least two characters, so a lone quote is left as it is. A quoted Home gives
        // Home.
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The plain SSID from a connection's extra info or SSID field; null for an unknown SSID.
     */
    public static String parseSsid(String raw) {
        // Empty text and the system's unknown SSID placeholder both give null, so no listed
        // network is marked current.
        if (TextUtils.isEmpty(raw) || WifiManager.UNKNOWN_SSID.equals(raw)) {
            return null;
        }
        return stripQuotes(raw);
    }

    static int getSecurity(ScanResult result) {
        String caps = result.capabilities == null ? "" : result.capabilities;
        // WEP is checked first. A capabilities string naming both PSK and EAP counts as PSK, and
        // SAE is grouped with PSK.
        if (caps.contains("WEP")) {
            return WifiNetwork.SECURITY_WEP;
        } else if (caps.contains("PSK") || caps.contains("SAE")) {
            return WifiNetwork.SECURITY_PSK;
        } else if (caps.contains("EAP")) {
            return WifiNetwork.SECURITY_EAP;
        }
        return WifiNetwork.SECURITY_NONE;
    }

    static int getSecurity(WifiConfiguration config) {
        // Same order as for scan results: PSK, then EAP or 802.1X, then a WEP key in slot 0, else
        // open.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return WifiNetwork.SECURITY_PSK;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return WifiNetwork.SECURITY_EAP;
        }
        return config.wepKeys != null && config.wepKeys[0] != null ? WifiNetwork.SECURITY_WEP : WifiNetwork.SECURITY_NONE;
    }

    /**
     * Writes the network's security into the configuration; a null password leaves a saved key
     * as it is.
     */
    public static void applySecurity(WifiConfiguration config, WifiNetwork network, String password) {
        // Cleared first, so a scheme from an earlier security type does not remain beside the new
        // one.
        config.allowedKeyManagement.clear();
        switch (network.security) {
            case WifiNetwork.SECURITY_WEP:
                // WEP uses no key management scheme, and both open and shared authentication are
                // allowed.
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                if (password != null) {
                    // Quoted so the key is read as text, as with the pre-shared key below. For
                    // example, abc12 is stored with quotes around it.
                    config.wepKeys[0] = '"' + password + '"';
                    config.wepTxKeyIndex = 0;
                }
                break;
            case WifiNetwork.SECURITY_PSK:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                if (password != null) {
                    config.preSharedKey = '"' + password + '"';
                }
                break;
            case WifiNetwork.SECURITY_EAP:
                // EAP gets only its schemes here. No credentials are written.
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                break;
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
    }

    /**
     * The scanned networks, one per SSID with its strongest signal, each joined to its saved
     * configuration; the current network comes first, then by signal.
     */
    public static List<WifiNetwork> loadNetworks(Context context) {
        WifiManager manager = getWifiManager(context);
        // Keyed by the raw scan SSID. Insertion order is kept and settles ties in the final sort.
        Map<String, WifiNetwork> networks = new LinkedHashMap<>();
        List<ScanResult> results = manager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // Results with an empty SSID, such as hidden networks, are skipped.
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                WifiNetwork known = networks.get(result.SSID);
                // Keeps the strongest result per SSID. Levels are in dBm, so -45 replaces -70.
                if (known == null || known.level < result.level) {
                    networks.put(result.SSID, new WifiNetwork(result.SSID, getSecurity(result), result.level));
                }
            }
        }
        List<WifiConfiguration> configs = manager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // Saved SSIDs are stored quoted, so the quotes are stripped to match the scan key.
                // Saved networks absent from the scan are not added.
                WifiNetwork network = networks.get(stripQuotes(config.SSID));
                if (network != null) {
                    network.configuration = config;
                }
            }
        }
        WifiInfo info = manager.getConnectionInfo();
        String currentSsid = info == null ? null : parseSsid(info.getSSID());
        List<WifiNetwork> list = new ArrayList<>(networks.values());
        for (WifiNetwork network : list) {
            network.current = TextUtils.equals(network.ssid, currentSsid);
        }
        // The current network comes first, then stronger signal. The sort is stable, so equal
        // levels keep their scan order.
        list.sort((a, b) -> a.current != b.current ? (a.current ? -1 : 1) : Integer.compare(b.level, a.level));
        return list;
    }
}
