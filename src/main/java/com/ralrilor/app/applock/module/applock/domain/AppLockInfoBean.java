/*
 * Holds one app's lock-list record (database id, package and display name, locked, recommended,
 * system-app, hidden and selected flags, a time value and a sort position) and lets it pass
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order, because a Parcel is read back strictly in sequence. CREATOR
 * is the entry point Android uses to rebuild an instance.
 */
package com.ralrilor.app.applock.module.applock.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class AppLockInfoBean implements Parcelable {
    /**
     * Nullable database key; across a Parcel, null stays distinct from 0 because a presence byte
     * is written before the value.
     */
    private Long dbId;
    protected String packageName;
    private String appName;
    private boolean locked = false;
    private boolean recommended = false;
    private boolean systemApp = false;
    private long installTime = 0;
    private int sortOrder = 0;
    private boolean hidden = false;
    /**
     * No constructor except the Parcel one sets this, so it starts false; the list repository sets
     * it to mark rows as chosen.
     */
    private boolean selected;

    public AppLockInfoBean() {
    }

    /**
     * Only sortOrder is given; every other field keeps its default (null id, false flags, zero
     * time).
     */
    public AppLockInfoBean(int sortOrder){
        this.sortOrder = sortOrder;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A leading byte of 0 means
     * dbId was null and no long follows; any other value means the next long is the id.
     */
    protected AppLockInfoBean(Parcel in) {
        if (in.readByte() == 0) {
            dbId = null;
        } else {
            dbId = in.readLong();
        }
        packageName = in.readString();
        appName = in.readString();
        locked = in.readByte() != 0;
        recommended = in.readByte() != 0;
        systemApp = in.readByte() != 0;
        installTime = in.readLong();
        sortOrder = in.readInt();
        hidden = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    /**
     * The lastEventTime argument is stored as installTime. sortOrder, hidden and selected keep
     * their defaults of 0, false and false.
     */
    public AppLockInfoBean(Long id, String pkgName, String name, boolean locked,boolean recommand, boolean sysApp,
                           long lastEventTime) {
        this.dbId = id;
        this.packageName = pkgName;
        this.appName = name;
        this.locked = locked;
        this.recommended = recommand;
        this.systemApp = sysApp;
        this.installTime = lastEventTime;
    }

    public Long getDbId() {
        return dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: dbId 42 writes byte 1 and then long 42, while dbId null writes only byte 0, and
        // the reader returns null without reading a long.
        if (dbId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(dbId);
        }
        dest.writeString(packageName);
        dest.writeString(appName);
        // Each boolean goes out as a single byte, 1 or 0; the reader treats any non-zero byte as
        // true.
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeByte((byte) (recommended ? 1 : 0));
        dest.writeByte((byte) (systemApp ? 1 : 0));
        dest.writeLong(installTime);
        dest.writeInt(sortOrder);
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    /**
     * Android looks up this static field by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AppLockInfoBean> CREATOR = new Creator<AppLockInfoBean>() {
        @Override
        public AppLockInfoBean createFromParcel(Parcel in) {
            return new AppLockInfoBean(in);
        }

        @Override
        public AppLockInfoBean[] newArray(int size) {
            return new AppLockInfoBean[size];
        }
    };
}
