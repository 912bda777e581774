/*
 * Holds the figures of one clean result: a size, file and directory counts, a time and a total
 * byte figure. It also holds an id, an index, a check status, and a set of strings with a flag
 * beside it. Values come in through the five-argument constructor or the setters; nothing here
 * computes them.
 */
package com.ralrilor.app.applock.module.phoneclean.bean;

import java.util.HashSet;

/**
 * The no-argument constructor leaves every count at zero, recentlyCleaned false and cleanedPackages null until
 * assigned.
 */
public class CleanPhoneItem {
    public boolean recentlyCleaned = false;
    public HashSet<String> cleanedPackages;
    /**
     * Boxed, so it stays null after either constructor until setId is called.
     */
    private Long id;
    private int index;
    /**
     * Like index, it is written only by its setter; neither constructor sets it.
     */
    private int checkStatus;
    /**
     * 清理大小
     */
    private long size;

    /**
     * 文件总数
     */
    private int fileCount;

    /**
     * 目录总数
     */
    private int dirCount;

    /**
     * 最后扫描时间
     */
    private long time;

    /**
     * Stored independently of size; nothing in this class derives one from the other.
     */
    private long totalBytes;

    /**
     * Five numeric arguments in a fixed order. Swapping size with totalBytes or fileCount
     * with dirCount still compiles.
     */
    public CleanPhoneItem(long size, int fileCount, int dirCount, long time, long totalBytes) {
        // Each argument goes into the field of the same name. id, index, checkStatus and the two
        // public fields keep their defaults.
        this.size = size;
        this.fileCount = fileCount;
        this.dirCount = dirCount;
        this.time = time;
        this.totalBytes = totalBytes;
    }

    public CleanPhoneItem() {

    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public int getDirCount() {
        return dirCount;
    }

    public void setDirCount(int dirCount) {
        this.dirCount = dirCount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }
}
