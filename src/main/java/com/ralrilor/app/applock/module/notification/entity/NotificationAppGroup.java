package com.ralrilor.app.applock.module.notification.entity;

import android.graphics.drawable.Drawable;

import com.ralrilor.app.applock.module.notification.bean.NotificationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The security-message inbox groups kept messages by app: one group per package (type 0), or the
 * tip group (type 1).
 */
public class NotificationAppGroup {
    private int type;
    private String packageName;
    private String name;
    private Drawable icon;
    private boolean checked;
    /**
     * Starts empty and is never null; messages are added through getChildren.
     */
    private List<NotificationItem> children = new ArrayList<>();
    /**
     * Not kept in step with children or checked here; whoever ticks messages must update it.
     */
    public int selectedCount;

    public NotificationAppGroup(int type, String packageName, String name, Drawable icon) {
        this.type = type;
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public List<NotificationItem> getChildren() {
        return children;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
