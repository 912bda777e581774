package com.ralrilor.app.applock.module.notification.bean;

/**
 * A notification hidden by do-not-disturb (table of NotDisturbNotiInfoBeanDao); the list shows it
 * as a NotificationInfoBean.
 */
public class NotDisturbNotiInfoBean extends NotificationInfoBean {

    public NotDisturbNotiInfoBean() {
    }

    /**
     * Copies only the stored fields: id stays null, and the posted notification and list state are
     * not carried over.
     */
    public NotDisturbNotiInfoBean(NotificationInfoBean info) {
        this.packageName = info.packageName;
        this.appName = info.appName;
        this.title = info.title;
        this.text = info.text;
        this.postTime = info.postTime;
    }
}
