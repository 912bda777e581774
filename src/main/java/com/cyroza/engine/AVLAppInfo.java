package com.cyroza.engine;

/**
 * One scanned app as the scan listeners get it.
 */
public interface AVLAppInfo {
    String getAppName();

    String getPackageName();

    String getPath();

    String getVirusName();

    // 0 = clean, above 0 = harmful.
    int getDangerLevel();
}
