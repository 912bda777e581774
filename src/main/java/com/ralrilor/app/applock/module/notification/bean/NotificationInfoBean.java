package com.ralrilor.app.applock.module.notification.bean;

import android.app.Notification;
import android.app.PendingIntent;

/**
 * One captured notification (table of NotificationInfoBeanDao / the DAO named for it).
 */
public class NotificationInfoBean {
    /**
     * Null until the row is stored.
     */
    public Long id;
    public String packageName;
    public String appName;
    public String title;
    public String text;
    public long postTime;
    // not stored: the posted notification, for cancelling and opening it
    public Notification notification;
    public PendingIntent pendingIntent;
    public int notifyId;
    public String notifyTag;
    public String notifyKey;
    // not stored: list state (type 1 header tip, type 2 hint item)
    public boolean selected;
    /**
     * Stays 0 unless the list sets a header or hint type.
     */
    public int type;

    public NotificationInfoBean() {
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }
}
