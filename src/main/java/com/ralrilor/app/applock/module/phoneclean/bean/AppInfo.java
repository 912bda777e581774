package com.ralrilor.app.applock.module.phoneclean.bean;

/**
 * A running app with the memory its processes use, in bytes.
 */
public class AppInfo {
    private String packageName;
    /**
     * Summed over the app's processes, in bytes; 0 until set.
     */
    private long memorySize;
    /**
     * False until set, so an entry that was never set reads as a user app.
     */
    private boolean systemApp;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getMemorySize() {
        return memorySize;
    }

    public void setMemorySize(long memorySize) {
        this.memorySize = memorySize;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }
}
