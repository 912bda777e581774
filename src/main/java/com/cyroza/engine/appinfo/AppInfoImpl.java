/*
 * Holds a fixed copy of one scan record's app name, package name, path, virus name and danger
 * level, returned by the AVLAppInfo getters and toString. The constructor fills every field once;
 * a null record leaves the strings null and the level 0.
 */
package com.cyroza.engine.appinfo;

import android.text.TextUtils;

import com.cyroza.engine.AVLAppInfo;
import com.cyroza.engine.scan.result.ScanRecord;

public final class AppInfoImpl implements AVLAppInfo {

    private String appName = null;

    private String packageName = null;
    private String path = null;
    private String virusName = null;
    private int dangerLevel = 0;

    public AppInfoImpl(ScanRecord record) {
        if (record != null) {
            this.appName = record.appFile.getAppName();
            this.packageName = record.appFile.getPackageName();
            this.path = record.appFile.path;
            String name = record.virusName;
            // Empty names and names starting with "White" leave virusName null, so getVirusName
            // returns null in both cases; for example, "White.Sample" yields null.
            if (!TextUtils.isEmpty(name) && !name.startsWith("White")) {
                this.virusName = name;
            }
            this.dangerLevel = record.dangerLevel;
        }
    }

    @Override
    public final String getAppName() {
        return this.appName;
    }

    @Override
    public final String getPackageName() {
        return this.packageName;
    }

    @Override
    public final int getDangerLevel() {
        return this.dangerLevel;
    }

    @Override
    public final String getPath() {
        return this.path;
    }

    @Override
    public final String getVirusName() {
        return this.virusName;
    }

    @Override
    public final String toString() {
        // The capacity of 60 is only a sizing hint, and null fields print as "null".
        StringBuilder sb = new StringBuilder(60);
        sb.append("[appName=").append(this.appName).append(",packageName=").append(this.packageName).append(",path=").append(this.path).append(",virusName=").append(this.virusName).append(",dangerLevel=").append(this.dangerLevel).append(']');
        return sb.toString();
    }
}
