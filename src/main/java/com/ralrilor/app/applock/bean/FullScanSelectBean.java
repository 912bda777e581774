/*
 * Holder for a selected scan entry; the constructor overwrites the default apkType 0 and empty
 * path.
 */
package com.ralrilor.app.applock.bean;

public class FullScanSelectBean {

    public int apkType = 0;
    public String packageName;
    public String path = "";

    public FullScanSelectBean(int apkType, String packageName, String path) {
        this.apkType = apkType;
        this.packageName = packageName;
        this.path = path;
    }
}
