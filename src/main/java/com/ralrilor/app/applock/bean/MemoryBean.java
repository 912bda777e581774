package com.ralrilor.app.applock.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One running app's memory use; kept in the MEMORY_BEAN table (MemoryBeanDao: the game/memory
 * whitelist) and sent to the clean service (Parcelable, without the icon).
 */
public class MemoryBean implements Parcelable {
    /**
     * id is not parcelled, so a bean read from a Parcel has a null id.
     */
    private Long id;
    public String packageName;
    public String name;
    public long size;
    public long time;
    public boolean isChecked;
    public boolean canDeepClean;
    /** Loaded for display only; neither stored nor parcelled. */
    public transient Drawable icon;

    public MemoryBean() {
    }

    /**
     * Read order must match writeToParcel field for field. A change on one side shifts every later
     * value.
     */
    protected MemoryBean(Parcel in) {
        packageName = in.readString();
        name = in.readString();
        size = in.readLong();
        time = in.readLong();
        // Booleans travel as one byte, 1 or 0, and any non-zero byte reads as true.
        isChecked = in.readByte() != 0;
        canDeepClean = in.readByte() != 0;
    }

    public static final Creator<MemoryBean> CREATOR = new Creator<MemoryBean>() {
        @Override
        public MemoryBean createFromParcel(Parcel in) {
            return new MemoryBean(in);
        }

        @Override
        public MemoryBean[] newArray(int size) {
            return new MemoryBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeLong(time);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeByte((byte) (canDeepClean ? 1 : 0));
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setCanDeepClean(boolean canDeepClean) {
        this.canDeepClean = canDeepClean;
    }
}
