package com.ralrilor.app.applock.module.phoneclean.bean;

import java.util.HashSet;

/**
 * The no-argument constructor leaves every count at zero, complete false and paths null until
 * assigned.
 */
public class CleanPhoneItem {
    public boolean complete = false;
    public HashSet<String> paths;
    /**
     * 清理大小
     */
    private long cacheSize;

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
    private long lastScan;

    private long totalBytes;

    /**
     * Five numeric arguments in a fixed order. Swapping cacheSize with totalBytes or fileCount
     * with dirCount still compiles.
     */
    public CleanPhoneItem(long cacheSize, int fileCount, int dirCount, long lastScan, long totalBytes) {
        this.cacheSize = cacheSize;
        this.fileCount = fileCount;
        this.dirCount = dirCount;
        this.lastScan = lastScan;
        this.totalBytes = totalBytes;
    }

    public CleanPhoneItem() {

    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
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

    public long getLastScan() {
        return lastScan;
    }

    public void setLastScan(long lastScan) {
        this.lastScan = lastScan;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
