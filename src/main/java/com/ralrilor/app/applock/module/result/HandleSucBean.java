/*
 * Carries the text, icon, flag, time and extra string for a result screen between components as an
 * Android Parcelable. The public constructor fills every field, and the setters allow later edits.
 * writeToParcel and the Parcel constructor serialize the same nine values, so CREATOR can rebuild
 * the bean on the receiving side.
 */
package com.ralrilor.app.applock.module.result;

import android.os.Parcel;
import android.os.Parcelable;

public class HandleSucBean implements Parcelable {
    private int type;
    private boolean flag;
    private int iconRes;
    private long time;
    private String extra;
    private String topTitle;
    private String centerTitle;
    private String centerDesc;
    private String topDesc;

    /**
     * Parameter order differs from field order, with extra after time at the end, so positional
     * arguments must follow this signature.
     */
    public HandleSucBean(int type, String topTitle, int iconRes, String centerTitle, String centerDesc, String topDesc, boolean flag, long time, String extra) {
        this.type = type;
        this.topTitle = topTitle;
        this.iconRes = iconRes;
        this.centerTitle = centerTitle;
        this.centerDesc = centerDesc;
        this.topDesc = topDesc;
        this.flag = flag;
        this.extra = extra;
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public long getTime() {
        return time;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCenterTitle() {
        return centerTitle;
    }

    public void setCenterTitle(String centerTitle) {
        this.centerTitle = centerTitle;
    }

    public String getCenterDesc() {
        return centerDesc;
    }

    public void setCenterDesc(String centerDesc) {
        this.centerDesc = centerDesc;
    }

    public String getTopDesc() {
        return topDesc;
    }

    public void setTopDesc(String topDesc) {
        this.topDesc = topDesc;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in exactly
        // the same sequence; reordering either side shifts every later value.
        dest.writeInt(this.type);
        dest.writeString(this.topTitle);
        dest.writeInt(this.iconRes);
        dest.writeString(this.centerTitle);
        dest.writeString(this.centerDesc);
        dest.writeString(this.topDesc);
        // The flag goes out as byte 1 or 0.
        dest.writeByte(this.flag ? (byte) 1 : (byte) 0);
        dest.writeLong(this.time);
        dest.writeString(this.extra);
    }

    protected HandleSucBean(Parcel in) {
        this.type = in.readInt();
        this.topTitle = in.readString();
        this.iconRes = in.readInt();
        this.centerTitle = in.readString();
        this.centerDesc = in.readString();
        this.topDesc = in.readString();
        // Any nonzero byte reads back as true.
        this.flag = in.readByte() != 0;
        this.time = in.readLong();
        this.extra = in.readString();
    }

    /**
     * Android's Parcelable contract looks up this static field to create instances and arrays.
     */
    public static final Parcelable.Creator<HandleSucBean> CREATOR = new Parcelable.Creator<HandleSucBean>() {
        @Override
        public HandleSucBean createFromParcel(Parcel source) {
            return new HandleSucBean(source);
        }

        @Override
        public HandleSucBean[] newArray(int size) {
            return new HandleSucBean[size];
        }
    };
}
