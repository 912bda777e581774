package com.ralrilor.app.applock.module.phoneclean.bean;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

/**
 * New items start selected, not hidden and not locked. The summary starts as an empty string
 * rather than null.
 */
public class CleanItem {
    Long id;

    public PackageInfo packageInfo;
    public boolean selected = true;
    public boolean hidden = false;
    public boolean locked = false;
    public String summary = "";
    public Drawable icon;
    public String appName;
    /**
     * Kept separate from the private size, and neither constructor sets it.
     */
    public long cacheSize;
    public long lastUpdate;
    public int sortOrder;
    public Object tag;

    private String name;
    private int versionCode;
    private int state;
    private long size;

    public CleanItem() {

    }

    /**
     * Sets only the private fields. The public fields, including selected, keep their defaults.
     */
    public CleanItem(Long id, String name, int versionCode, int state, long size) {
        this.id = id;
        this.name = name;
        this.versionCode = versionCode;
        this.state = state;
        this.size = size;
    }


    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }


    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Long getId() { return id; }

    public void setId(Long id) { this.id = id; }
}
