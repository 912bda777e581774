/*
 * Collects device attributes for ad requests into one cached SDKDeviceEntity and holds the state
 * for two asynchronous lookups. getDeviceEntity fills the entity once from build data, display
 * metrics, telephony and network queries. fetchAdvertisingId stores the advertising ID in ifa and
 * patches it into an entity that already exists, so the two can run in either order.
 * initInstallReferrer opens the referrer connection; its InstallReferrerListener writes the result
 * to preferences and sets referrerReady. Most getters catch their own failures and fall back to an
 * empty string or a fixed value.
 */
package com.talvirio.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.entity.SDKDeviceEntity;
import com.talvirio.sdk.setting.DebugSettings;
import com.android.installreferrer.api.InstallReferrerClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.UUID;

public class DeviceUtils {
    private volatile static SDKDeviceEntity deviceEntity;

    /**
     * Written by fetchAdvertisingId, with null when the lookup fails, and read by fillDeviceInfo
     * when the entity is first built.
     */
    public static String ifa;

    /**
     * Replaced on each initInstallReferrer call; InstallReferrerListener reads the referrer and
     * ends the connection through this field, so it must be set before the listener fires.
     */
    static InstallReferrerClient referrerClient;

    /**
     * Set true by InstallReferrerListener after a referrer is stored; together with the stored
     * preference it stops initInstallReferrer from connecting again.
     */
    static boolean referrerReady;

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // Any exception leaves the empty string as the result.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            Log.w("DeviceUtils", "get android id error");
        }
        return androidId;
    }

    private static void fillDeviceInfo(Context context, SDKDeviceEntity deviceEntity) {
        deviceEntity.setMake(Build.BRAND);
        deviceEntity.setModel(Build.MODEL);
        deviceEntity.setOs("android");
        deviceEntity.setOsv(Build.VERSION.RELEASE);
        deviceEntity.setJs(1);
        AdLogger.debug("DeviceUtils","initDevice-----ifa:"+ifa);
        // Holds whatever ifa is now: null if fetchAdvertisingId has not run yet, in which case a
        // later fetch fills it in.
        deviceEntity.setIfa(ifa);
        deviceEntity.setImei(getImei(context));
        // The same Android ID fills both udid and dpid.
        deviceEntity.setUdid(getAndroidId(context));
        deviceEntity.setMac(getMacAddress(context));
        // device type: 5 = tablet, 4 = phone
        deviceEntity.setDevicetype(isTablet(context) ? 5 : 4);
        deviceEntity.setHwv(Build.PRODUCT);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        deviceEntity.setW(metrics.widthPixels);
        deviceEntity.setH(metrics.heightPixels);
        deviceEntity.setPpi(metrics.densityDpi);
        deviceEntity.setCarrier(getCarrierName(context));
        deviceEntity.setConnectiontype(getConnectionType(context));
        deviceEntity.setDpid(getAndroidId(context));
    }

    // connection type: 0 = unknown, 2 = wifi, 4 = 2G, 5 = 3G, 6 = 4G
    public static int getConnectionType(Context context) {
        // Wi-Fi takes precedence over cellular: if an active network is available and Wi-Fi is
        // connected or connecting, the result is 2 even when a mobile network is also up; with no
        // active or available network the result is 0.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        } else {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null) {
                    NetworkInfo.State state = wifiInfo.getState();
                    if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                        return 2;
                    }
                }

                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int networkType;
                try {
                    // Reading the cellular type can throw SecurityException without phone-state
                    // permission; that case is reported as unknown (0).
                    networkType = telephonyManager.getNetworkType();
                } catch (SecurityException ex) {
                    return 0;
                }
                // The raw cellular type codes are grouped into the scale above: one group gives 4,
                // a larger group gives 5, a single code gives 6, and any code not listed gives 0.
                switch (networkType) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        return 4;

                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        return 5;

                    case 13:
                        return 6;

                    default:
                        return 0;
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * Returns a random UUID with its dashes removed, 32 hex characters; for example
     * "123e4567-e89b-12d3-a456-426614174000" becomes "123e4567e89b12d3a456426614174000".
     */
    public static String generateUuid() {
        UUID deviceUuid = UUID.randomUUID();
        if (deviceUuid != null) {
            String uuid = deviceUuid.toString();
            if (!TextUtils.isEmpty(uuid)) {
                return uuid.replace("-", "");
            }
        }
        return null;
    }

    public static SDKDeviceEntity getDeviceEntity(Context context) {
        // Double-checked locking: the entity is filled in a local and published last, so through
        // the volatile field no thread sees a partly filled entity; the context of the first call
        // decides every value.
        if (null == deviceEntity) {
            synchronized (DeviceUtils.class) {
                if (null == deviceEntity) {
                    SDKDeviceEntity entity = new SDKDeviceEntity();
                    fillDeviceInfo(context, entity);
                    deviceEntity = entity;
                }
            }
        }
        return deviceEntity;
    }

    public static String fetchAdvertisingId(Context context) {
        String id = null;
        try {
            // This call blocks until the advertising ID service answers; the three listed
            // exceptions leave id null.
            id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException ignored) {
        }

        // ifa is overwritten even with null, but the cached entity is only updated with a
        // non-empty ID, so a failed later fetch keeps the ID already in the entity.
        ifa = id;
        if (deviceEntity != null && !TextUtils.isEmpty(ifa)) {
            deviceEntity.setIfa(ifa);
        }

        return id;
    }

    public static String getImsi(Context context) {
        String imsi = null;
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telManager.getSubscriberId();
        } catch (Exception ex) {
            Log.w("Utils", "get imsi error");
        }
        // A null subscriber ID or any failure yields the empty string.
        return imsi == null ? "" : imsi;
    }

    public static String getImei(Context context) {
        String imei = "";
        try {
            // Without READ_PHONE_STATE the device ID is not read and the result stays empty.
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = telManager.getDeviceId();
                if (imei != null) {
                    imei = imei.replaceAll("[^[0-9]]*", "");
                }
            }
        } catch (Exception ex) {
            Log.w("Utils", "get imei error");
        }

        return imei == null ? "" : imei;
    }

    public static String getMacAddress(Context context) {
        // Returned when neither interface exists or any step throws; a null hardware address makes
        // the loop throw, which also ends here.
        String defaultMac = "02:00:00:00:00:02";
        StringBuffer macSB = new StringBuffer();
        try {
            NetworkInterface nif = NetworkInterface.getByName("eth1");
            if (null == nif) {
                nif = NetworkInterface.getByName("wlan0");
            }
            if (nif == null) {
                return defaultMac;
            }

            byte[] macbytes = nif.getHardwareAddress();
            // Each byte prints as two uppercase hex digits plus a colon, and Formatter prints a
            // negative Byte as unsigned; bytes {0x0A, -1} give "0A:FF:" before the trailing colon
            // is removed.
            for (Byte b : macbytes) {
                macSB.append(String.format("%02X:", b));
            }

            if (macSB.length() > 0) {
                macSB.deleteCharAt(macSB.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return defaultMac;
        }

        return macSB.toString();
    }

    public static String getCarrierName(Context context) {
        String operator = "";
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = telManager.getSimOperatorName();
        } catch (Exception ex) {
            Log.w("DeviceUtils", "get operator error");
        }
        return operator;
    }

    public static boolean isTablet(Context context) {
        // Screens whose size class is large or larger count as tablets; fillDeviceInfo maps that
        // to device type 5.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void initInstallReferrer(Context context) {
        try {
            referrerClient = InstallReferrerClient.newBuilder(context).build();
            String referrer = SpUtils.getString(context, DebugSettings.REFERRER_KEY, "");

            // Connects only when no referrer is stored and the listener has not reported one in
            // this process; the client above is built and stored on every call, even when no
            // connection is started.
            if (TextUtils.isEmpty(referrer) && !referrerReady) {
                referrerClient.startConnection(new InstallReferrerListener(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
