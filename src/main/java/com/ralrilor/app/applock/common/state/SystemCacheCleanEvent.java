/*
 * Mutable event holding a cleaned size and an app name, both set by the constructor and
 * replaceable by setters.
 */
package com.ralrilor.app.applock.common.state;

public class SystemCacheCleanEvent {

    private long cleanSize;
    private String appName;

    public long getCleanSize() {
        return cleanSize;
    }

    public void setCleanSize(long cleanSize) {
        this.cleanSize = cleanSize;
    }

    public SystemCacheCleanEvent(long cleanSize, String appName) {
        this.cleanSize = cleanSize;
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * The text starts with SettingAppCleanEvent. For example, size 2048 and name "demo" print
     * SettingAppCleanEvent{cleanSize=2048, appName='demo'}.
     */
    @Override
    public String toString() {
        return "SettingAppCleanEvent{" +
                "cleanSize=" + cleanSize +
                ", appName='" + appName + '\'' +
                '}';
    }
}
