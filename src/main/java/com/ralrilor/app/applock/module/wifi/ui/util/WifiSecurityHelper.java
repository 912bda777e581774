/*
 * Static Wi-Fi and location helpers that reach WifiManager, LocationManager and secure settings
 * through the application context from AppContext. getSecurityType turns a scan capability string
 * into a TYPE_ code, createConfiguration builds a WifiConfiguration for that code, and
 * connectToNetwork enables it, adding and saving it first when it has no network id. Saved
 * networks are looked up by the SSID wrapped in double quotes, the same form createConfiguration
 * writes. Several methods swallow exceptions, and a missing system service leads to a default such
 * as false, null, "" or an empty list rather than an error.
 */
package com.ralrilor.app.applock.module.wifi.ui.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralrilor.app.commonlib.utils.AppContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WifiSecurityHelper {

    /**
     * Codes returned by getSecurityType and taken by createConfiguration.
     */
    public static final int TYPE_OPEN = 2;
    public static final int TYPE_UNKNOWN = 3;
    public static final int TYPE_WPA = 1;
    public static final int TYPE_WEP = 0;

    public static boolean isWifiEnabled() {
        boolean boolWifiEnabled = false;
        WifiManager wifiManager = (WifiManager) AppContext.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            boolWifiEnabled = wifiManager.isWifiEnabled();
        }
        return boolWifiEnabled;
    }

    public static void setWifiEnabled(boolean enabled) {
        WifiManager wifiManager = (WifiManager) AppContext.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            // The radio is changed only when its current state differs, so repeated calls with the
            // same value do nothing.
            if (enabled) {
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
            } else if (wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(false);
            }
        }
    }

    public static boolean isLocationServiceRequired() {
        Context mContext = AppContext.get().getApplicationContext();
        // True only from Marshmallow on, when the location mode is off or neither the network nor
        // the GPS provider is on; e.g. API 23 with location mode on and only GPS enabled gives
        // false, and any API below 23 gives false.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && ((!isLocationEnabled(mContext)) || (!isLocationProviderEnabled(mContext)));
    }


    public static boolean isLocationProviderEnabled(Context context) {
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean boolLocationProvider = false;
        if (mLocationManager != null) {
            // "network" is the network provider's name; either provider being on is enough, and a
            // missing LocationManager gives false.
            boolean networkProviderEnabled = mLocationManager.isProviderEnabled("network");
            boolean gpsProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolLocationProvider = networkProviderEnabled || gpsProviderEnabled;
        }
        return boolLocationProvider;
    }

    /**
     * Defaults to true, and a failed settings read leaves it true. From KitKat on, only
     * LOCATION_MODE_OFF counts as off; before that, an empty allowed-providers list does.
     */
    public static boolean isLocationEnabled(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        boolean boolLocationEnabled = true;
        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            try {
                if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) == Settings.Secure.LOCATION_MODE_OFF) {
                    boolLocationEnabled = false;
                }
            } catch (Exception e) {
            }
        } else {
            try {
                boolLocationEnabled = !TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
            } catch (Exception e) {
            }
        }
        return boolLocationEnabled;
    }

    public static void startScan() {
        // Only asks for a scan; results are read later through getScanResults, and a failed
        // request is dropped.
        try {
            WifiManager wifiManager = (WifiManager) AppContext.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                wifiManager.startScan();
            }
        } catch (Exception e) {
        }
    }

    private static WifiInfo getCurrentConnectionInfo() {
        WifiInfo mCurrConnectionInfo = null;
        WifiManager wifiManager = (WifiManager) AppContext.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            mCurrConnectionInfo = wifiManager.getConnectionInfo();
        }
        return mCurrConnectionInfo;
    }

    public static String getCurrentSsid() {
        String mSsidName = "";
        WifiInfo mCurrConnectionInfo = getCurrentConnectionInfo();
        if (mCurrConnectionInfo != null) {
            // An SSID is returned only when it is non-empty, not the "<unknown ssid>" placeholder
            // and tied to a network id of 0 or more; it is passed on as WifiInfo gives it, with
            // quotes not stripped. Anything else gives "".
            if ((!TextUtils.isEmpty(mCurrConnectionInfo.getSSID())) && (!android.text.TextUtils.equals("<unknown ssid>", mCurrConnectionInfo.getSSID())) && (mCurrConnectionInfo.getNetworkId() >= 0)) {
                mSsidName = mCurrConnectionInfo.getSSID();
            }
        }
        return mSsidName;
    }


    /**
     * For example, "[WPA2-PSK-CCMP][ESS]" gives TYPE_WPA, "[WEP][ESS]" gives TYPE_WEP, "[ESS]"
     * gives TYPE_OPEN, and null or "" gives TYPE_UNKNOWN. WEP is checked first, so it wins when
     * both markers appear.
     */
    public static int getSecurityType(String capabilities) {
        if ((capabilities == null) || (capabilities.isEmpty())) {
            return TYPE_UNKNOWN;
        }
        if (capabilities.contains("WEP")) {
            return TYPE_WEP;
        }
        if ((capabilities.contains("WPA")) || (capabilities.contains("WPA2")) || (capabilities.contains("WPS"))) {
            return TYPE_WPA;
        }
        return TYPE_OPEN;
    }

    public static boolean isSecured(String capabilities) {
        // Null or empty capabilities count as unsecured here, like open ones; only the WEP and WPA
        // codes give true.
        int securityType = getSecurityType(capabilities);
        return (securityType != TYPE_UNKNOWN) && (securityType != TYPE_OPEN);
    }

    /**
     * Does nothing unless a saved configuration matches the SSID. Otherwise it disables the
     * current connection's network id, disconnects, removes the saved entry by its own id and
     * saves the list; an exception at any step stops the rest without being reported.
     */
    public static void forgetNetwork(String ssid) {
        WifiConfiguration mWifiConfig = new WifiConfiguration();
        mWifiConfig.SSID = ("\"" + ssid + "\"");
        WifiConfiguration savedNetwork = findConfiguredNetwork(ssid);
        if (savedNetwork != null) {

            try {
                WifiManager wifiManager = (WifiManager) AppContext.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    wifiManager.disableNetwork(wifiManager.getConnectionInfo().getNetworkId());
                    wifiManager.disconnect();
                    wifiManager.removeNetwork(savedNetwork.networkId);
                    wifiManager.saveConfiguration();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Compares against the quoted form, e.g. ssid Home matches a saved SSID of "Home" with the
     * quotes, and returns the first match. Empty ssid, no saved list, no match or any exception
     * give null.
     */
    public static WifiConfiguration findConfiguredNetwork(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        try {
            WifiManager wifiManager = (WifiManager) AppContext.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                List configuredNetwork = wifiManager.getConfiguredNetworks();
                if ((configuredNetwork != null) && (configuredNetwork.size() > 0)) {
                    Iterator iterator = configuredNetwork.iterator();
                    while (iterator.hasNext()) {
                        WifiConfiguration mWifiConfig = (WifiConfiguration) iterator.next();
                        if (android.text.TextUtils.equals(mWifiConfig.SSID, "\"" + ssid + "\"")) {
                            return mWifiConfig;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }


    public static WifiConfiguration createConfiguration(String ssid, String password, int securityType) {
        WifiConfiguration mWifiConfig = new WifiConfiguration();
        // All bit sets start cleared, so the branch below alone decides which algorithms, ciphers
        // and key types are allowed.
        mWifiConfig.allowedAuthAlgorithms.clear();
        mWifiConfig.allowedGroupCiphers.clear();
        mWifiConfig.allowedKeyManagement.clear();
        mWifiConfig.allowedPairwiseCiphers.clear();
        mWifiConfig.allowedProtocols.clear();
        // SSID and keys are wrapped in double quotes, the form WifiConfiguration uses for
        // plain-text names and passphrases; e.g. ssid Home, password abc12345 and TYPE_WPA give
        // SSID "Home", preSharedKey "abc12345", WPA_PSK key management and TKIP plus CCMP ciphers.
        mWifiConfig.SSID = ("\"" + ssid + "\"");
        if (securityType == TYPE_OPEN) {
            mWifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }

        if (securityType == TYPE_WEP) {
            // WEP puts the password in key slot 0 and sets the transmit index to match; key
            // management stays NONE, as for open networks.
            mWifiConfig.wepKeys[0] = "\"" + password + "\"";
            mWifiConfig.hiddenSSID = true;
            mWifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            mWifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            mWifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            mWifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            mWifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            mWifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            mWifiConfig.wepTxKeyIndex = 0;
        }
        // TYPE_UNKNOWN gets no security bits at all.
        if (securityType == TYPE_WPA) {
            mWifiConfig.preSharedKey = "\"" + password + "\"";
            mWifiConfig.hiddenSSID = true;
            mWifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            mWifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            mWifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            mWifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            mWifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            mWifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            mWifiConfig.status = WifiConfiguration.Status.ENABLED;
        }
        return mWifiConfig;
    }


    /**
     * Disables the current network before switching. A config with an id of 0 or more is enabled
     * with the others disabled, then updated, and the enable result is returned. Without an id, as
     * with a fresh createConfiguration result whose networkId starts at -1, the config is added,
     * saved and then enabled; a failed add or a missing WifiManager returns false.
     */
    public static boolean connectToNetwork(WifiConfiguration config) {

        WifiManager wifiManager = (WifiManager) AppContext.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                wifiManager.disableNetwork(wifiInfo.getNetworkId());
            }
            if (config.networkId >= 0) {
                boolean enableNetwork = wifiManager.enableNetwork(config.networkId, true);
                wifiManager.updateNetwork(config);
                return enableNetwork;
            } else {
                int addNetworkId = wifiManager.addNetwork(config);
                if (addNetworkId >= 0) {
                    wifiManager.saveConfiguration();
                    return wifiManager.enableNetwork(addNetworkId, true);
                }
            }

        }

        return false;
    }


    public static boolean isUnsavedNetwork(String ssid, String capabilities) {
        // Open networks never count as unsaved. Any other type, including TYPE_UNKNOWN from null
        // capabilities, counts as unsaved when no saved configuration matches the SSID.
        if (getSecurityType(capabilities) == TYPE_OPEN) {
            return false;
        }
        return findConfiguredNetwork(ssid) == null;
    }

    public static void openLocationSettings(Context context) {
        // Any failure to start the location settings screen is swallowed.
        try {
            Intent mIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(mIntent);
        } catch (Exception e) {
        }
    }


    /**
     * Returns the manager's last results, or a new empty list when no manager is found or the call
     * throws.
     */
    private static List<ScanResult> getScanResultList() {
        try {
            WifiManager wifiManager = (WifiManager) AppContext.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                return wifiManager.getScanResults();
            }
        } catch (Exception e) {
        }
        return new ArrayList<>();
    }

    public static int getSignalStrengthLevel(int rssi) {
        // A smaller level means a stronger signal, judged on the absolute value: -45 gives 1, -60
        // gives 2, -80 gives 3 and -95 gives 4. Each bound goes to the weaker level, so -50 gives
        // 2 and -90 gives 4.
        int level = 1;

        if (Math.abs(rssi) < 50) {
            level = 1;
        } else if (Math.abs(rssi) < 75) {
            level = 2;
        } else if (Math.abs(rssi) < 90) {
            level = 3;
        } else {
            level = 4;
        }
        return level;
    }
}
