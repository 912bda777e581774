/*
 * Parcelable record of a package name and its memorySize, plus checkNum and isSingle, passed
 * between components as a Parcel.
 */
package com.ralrilor.app.applock.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class IMemoryInfo implements Parcelable {

    public boolean isSingle;
    public String packageName;
    public long memorySize;
    public int checkNum;

    @Override
    public String toString() {
        // Renders all four fields for logging, e.g. IMemoryInfo{isSingle=false, packageName='x',
        // memorySize=1024, checkNum=2}.
        return "IMemoryInfo{" +
                "isSingle=" + isSingle +
                ", packageName='" + packageName + '\'' +
                ", memorySize=" + memorySize +
                ", checkNum=" + checkNum +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is boolean as byte, string, long, int; the Parcel constructor must read in
        // the same order or values shift.
        dest.writeByte(this.isSingle ? (byte) 1 : (byte) 0);
        dest.writeString(this.packageName);
        dest.writeLong(this.memorySize);
        dest.writeInt(this.checkNum);
    }

    public IMemoryInfo() {
    }

    protected IMemoryInfo(Parcel in) {
        // Any non-zero byte is read as true.
        this.isSingle = in.readByte() != 0;
        this.packageName = in.readString();
        this.memorySize = in.readLong();
        this.checkNum = in.readInt();
    }

    public static final Creator<IMemoryInfo> CREATOR = new Creator<IMemoryInfo>() {
        @Override
        public IMemoryInfo createFromParcel(Parcel source) {
            return new IMemoryInfo(source);
        }

        @Override
        public IMemoryInfo[] newArray(int size) {
            return new IMemoryInfo[size];
        }
    };
}
