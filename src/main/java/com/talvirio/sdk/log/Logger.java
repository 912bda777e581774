/*
 * Static logging helpers: messages go to AdLogger at level 2, by default under the tag
 * "ExampleAdSdk", and only when the property "log.tag.NoxSDKLog" is exactly "ON"; it defaults to
 * "OFF" and is looked up on each call.
 */
package com.talvirio.sdk.log;

import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.utils.PropertyUtils;

public class Logger {

    public static void logDefault(String message) {
        log("ExampleAdSdk", message);
    }

    public static void log(String message) {
        logDefault(message);
    }

    public static void log(String tag, String message) {
        if (isLogEnabled()) {
            AdLogger.INSTANCE.log(2, tag, message);
        }
    }

    private static boolean isLogEnabled() {
        String TAG_LOG_CONFIG = "log.tag.NoxSDKLog";
        String config = PropertyUtils.getProperty(TAG_LOG_CONFIG, "OFF");
        if ("ON".equals(config)) {
            return true;
        }
        return false;
    }
}
