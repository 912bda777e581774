/*
 * Holds a named cache entry with a time, a count, a type and a checked flag. Two entries count as
 * equal when their names match.
 */
package com.ralrilor.app.applock.module.phoneclean.bean;

public class CleanCacheInfo {
    private String name;

    private long time;

    private int count;

    private int type;

    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Only the name takes part in the comparison. Entries that differ only in time, count,
        // type or checked are equal, and a null argument gives false.
        CleanCacheInfo info = (CleanCacheInfo) obj;
        return name.equals(info.getName());
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
