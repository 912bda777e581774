package com.ralrilor.app.permissionlib.guide.config;

import com.ralrilor.app.permissionlib.guide.bean.PermissionGuideBean;

import java.util.List;

/**
 * What a guide flow asks for and how its guide looks: the permissions, the app icon and name as
 * Settings lists them, and the colour of the guide's top.
 */
public class PermissionGuideConfig {

    private List<PermissionGuideBean> permissionList;
    /**
     * -1 means no icon was set; the value stays -1 unless setIconResId is called.
     */
    private int iconResId = -1;
    private String appName;
    /**
     * -1 means no colour was set, and the guide uses its own.
     */
    private int topBgColor = -1;

    /**
     * Setters return this so a config can be built in one chain. The list is stored as passed, so
     * later changes to it show through.
     */
    public PermissionGuideConfig setPermissionList(List<PermissionGuideBean> permissionList) {
        this.permissionList = permissionList;
        return this;
    }

    public PermissionGuideConfig setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public PermissionGuideConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public PermissionGuideConfig setTopBgColor(int topBgColor) {
        this.topBgColor = topBgColor;
        return this;
    }

    public List<PermissionGuideBean> getPermissionList() {
        return permissionList;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getAppName() {
        return appName;
    }

    public int getTopBgColor() {
        return topBgColor;
    }
}
