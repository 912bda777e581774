/*
 * Describes one media file: its name, absolute path, time added, byte size, pixel dimensions and
 * MIME type. It can be sent through a Parcel as a Parcelable or written out with Java
 * serialization.
 */
package com.ralrilor.app.applock.module.privacygallery.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImageItem implements Parcelable, Serializable {
    public String name;       //文件名
    public String path;       //文件的绝对路径
    public long addTime;
    public long size;         //文件大小
    public int width;         //图片的宽度
    public int height;        //图片的高度
    public String mimeType;   //图片的类型

    /**
     * Equality needs the same path ignoring case and an identical addTime, so one path with two
     * different add times counts as two items; any other object type falls back to identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageItem) {
            ImageItem other = (ImageItem) o;
            return this.path.equalsIgnoreCase(other.path) && this.addTime == other.addTime;
        }
        return super.equals(o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name, path, size, width, height, mimeType, addTime in that order; the Parcel
     * constructor reads the same sequence, so adding or moving a field means changing both in
     * step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeLong(this.size);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.mimeType);
        dest.writeLong(this.addTime);
    }

    public ImageItem() {
    }

    protected ImageItem(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        this.size = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.mimeType = in.readString();
        this.addTime = in.readLong();
    }

    /**
     * Rebuilds items through the protected Parcel constructor and allocates typed arrays when a
     * list of items is unparceled.
     */
    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
