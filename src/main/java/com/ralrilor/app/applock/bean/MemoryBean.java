package com.ralrilor.app.applock.bean;

/**
 * One running app's memory use, kept in the MEMORY_BEAN table (MemoryBeanDao).
 */
public class MemoryBean {
    private Long id;
    private String packageName;
    private String appName;
    private long size;
    private long time;

    public MemoryBean() {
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

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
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
}
