/*
 * Holder for an indexed app entry; the constructor leaves icon null until a caller assigns it.
 */
package com.ralrilor.app.applock.bean;

import android.graphics.drawable.Drawable;

public class UpdateInfo {

    public int index;
    public String packageName;
    public String name;
    public Drawable icon;

    public UpdateInfo(int index, String packageName, String name) {
        this.index = index;
        this.packageName = packageName;
        this.name = name;
    }
}
