package com.talvirio.sdk.utils;

import java.lang.reflect.Method;

/**
 * Reads an Android system property (android.os.SystemProperties, through reflection).
 */
public class PropertyUtils {

    public static String getProperty(String key, String defaultValue) {
        // SystemProperties is not public API, hence the reflection. Any failure, such as a missing
        // class, a missing method or blocked access, returns defaultValue.
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            // get is static, so the receiver is null.
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
