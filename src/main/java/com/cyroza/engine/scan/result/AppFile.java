package com.cyroza.engine.scan.result;

/**
 * One scanned package file: its path and, when known, its label and package name.
 */
public final class AppFile {

    public final String path;
    private final String appName;
    /**
     * Null for a file scanDir could not read as a package; appName is then the file name.
     */
    private final String packageName;

    public AppFile(String path, String appName, String packageName) {
        this.path = path;
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }
}
