/*
 * Mutable record of one entry in a clean list, with public fields alongside private fields reached
 * through getters and setters. Besides sizes and times, it carries package details, an icon,
 * display flags and a free-form data payload. It orders itself by size for sorting.
 */
package com.ralrilor.app.applock.module.phoneclean.bean;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

public class CleanItem implements Comparable<CleanItem> {
    /**
     * Package-private and boxed, so it stays null until the five-argument constructor or setId
     * sets it.
     */
    Long id;

    public PackageInfo packageInfo;
    /**
     * A new item starts checked, not hidden and not locked.
     */
    public boolean checked = true;
    public boolean hidden = false;
    public boolean locked = false;
    public String summary = "";
    public Drawable icon;
    public String appName;
    public long cacheSize;
    public long lastUpdate;
    public int sortOrder;
    public Object tag;

    public String name;
    private int versionCode;
    private int state;
    /**
     * This public field is also reached through getSize and setSize. compareTo orders on this
     * field, not on cacheSize or originalSize.
     */
    public long size;
    private String packageName;
    private int pIndex;
    private int checkStatus;
    private long time;
    private int type;
    // the sub-items (List of CleanSubItem), or the file path of an ad or apk item
    public Object data;
    public boolean expanded;
    public boolean isSystem;
    public long originalSize;
    public int selectedCount;

    public CleanItem() {

    }

    /**
     * Sets only id, name, versionCode, state and size; every other field keeps its default.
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

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getPIndex() {
        return pIndex;
    }

    public void setPIndex(int pIndex) {
        this.pIndex = pIndex;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getId() { return id; }

    public void setId(Long id) { this.id = id; }

    // Larger items sort first
    @Override
    public int compareTo(CleanItem o) {
        // The arguments are swapped so the larger size comes first. For a 500-byte item compared
        // with a 200-byte one, the call is Long.compare(200, 500), which is -1, so the 500-byte
        // item sorts ahead.
        return Long.compare(o.size, size);
    }
}
