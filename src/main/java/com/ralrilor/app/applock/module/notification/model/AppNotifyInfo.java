package com.ralrilor.app.applock.module.notification.model;

import android.graphics.drawable.Drawable;

/**
 * One app row of the summary notification: its icon and how many of its messages are kept.
 */
public class AppNotifyInfo {
    public Drawable icon;
    /**
     * Set by the caller; count starts at 0 and icon is null until set.
     */
    public int count;
}
