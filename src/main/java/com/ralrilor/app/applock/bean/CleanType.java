/*
 * Parcelable holder for one category of cleanable items with its sizes, scan and clean progress,
 * and a tri-state selection kept in checkstatus.
 */
package com.ralrilor.app.applock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrilor.app.applock.module.phoneclean.bean.CleanItem;

import java.util.List;

public class CleanType implements Parcelable{

    public String typeName;
    public long totalSize = 0;

    public int checkstatus = 0; // 0: 全选 1：半选 2：全不选

    public int type;

    public boolean isScanFinished = false;
    public boolean isCleanFinished = false;

    public int index;//当前清理的item

    public long selectedSize = 0;//当前被选中的大小

    public List<CleanItem> cleanItems;

    public int drawableId;//清理框中图片id

    public boolean visibleItem = true;//item是否展开

    public CleanType()
    {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; cleanItems and visibleItem are
     * not parceled, so a restored copy has cleanItems null and visibleItem true.
     */
    protected CleanType(Parcel in) {
        typeName = in.readString();
        totalSize = in.readLong();
        checkstatus = in.readInt();
        type = in.readInt();
        isScanFinished = in.readByte() != 0;
        isCleanFinished = in.readByte() != 0;
        index = in.readInt();
        selectedSize = in.readLong();
        drawableId = in.readInt();
    }

    public static final Creator<CleanType> CREATOR = new Creator<CleanType>() {
        @Override
        public CleanType createFromParcel(Parcel in) {
            return new CleanType(in);
        }

        @Override
        public CleanType[] newArray(int size) {
            return new CleanType[size];
        }
    };

    /**
     * Only the fully selected state 0 counts as checked; the half state 1 returns false.
     */
    public boolean isChecked() {
        return checkstatus == 0;
    }

    /**
     * Maps true to 0 and false to 2; the half state 1 is never produced here.
     */
    public void setCheckstatus(boolean isCheck) {
        checkstatus = isCheck ? 0 : 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeName);
        dest.writeLong(totalSize);
        dest.writeInt(checkstatus);
        dest.writeInt(type);
        // Booleans travel as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        dest.writeByte((byte) (isScanFinished ? 1 : 0));
        dest.writeByte((byte) (isCleanFinished ? 1 : 0));
        dest.writeInt(index);
        dest.writeLong(selectedSize);
        dest.writeInt(drawableId);
    }

}
