package com.talvirio.sdk.utils;

/**
 * The SDK's device id for this process, as stored in the "appConfig" preferences.
 */
public class DeviceIdHolder {

    /**
     * Volatile, so a set on one thread is seen by reads on others. It is null until set.
     */
    private static volatile String deviceId;

    public static void set(String id) {
        deviceId = id;
    }

    public static String get() {
        return deviceId;
    }
}
