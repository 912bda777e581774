/*
 * Formats a Celsius reading in the stored unit preference, which is Celsius by default.
 */
package com.ralrilor.app.applock.common.utils;

import com.ralrilor.app.applock.common.prefs.PrefsManager;

public class TemperatureUtils {
    public static String formatTemperature(int cValue){
        if (PrefsManager.getInstance().getBoolean("key_temperature_type", true)){
            return cValue + "\u2103";
        } else {
            // Truncates before adding 32, so 37 gives 98.
            int fValue = (int) (cValue * 1.8) + 32;
            return  fValue + "\u2109";
        }
    }
}
