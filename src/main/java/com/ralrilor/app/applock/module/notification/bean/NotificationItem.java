package com.ralrilor.app.applock.module.notification.bean;

/**
 * A message kept in the security-message inbox (table of SecurityMsgNotiInfoBeanDao).
 */
public class NotificationItem {
    public Long id;
    public String packageName;
    public String appName;
    public String title;
    public String text;
    public long postTime;
    // not stored: selection in the inbox
    public boolean checked;

    public NotificationItem() {
    }

    /**
     * Takes only the stored fields: id stays null until stored, and checked starts false.
     */
    public NotificationItem(NotificationInfoBean info) {
        this.packageName = info.packageName;
        this.appName = info.appName;
        this.title = info.title;
        this.text = info.text;
        this.postTime = info.postTime;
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
