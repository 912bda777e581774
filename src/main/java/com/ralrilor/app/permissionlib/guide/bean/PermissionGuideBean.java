package com.ralrilor.app.permissionlib.guide.bean;

/**
 * One permission of a guide flow: its type (0 usage access, 1 notification listener, 2 overlay,
 * 3 accessibility, 4 background start), the text the guide shows, whether it is already held,
 * and for accessibility the service component.
 */
public class PermissionGuideBean {

    private final int permissionType;
    private final String desc;
    /**
     * Starts false and changes only through setHasPermission; the bean never checks the grant
     * itself.
     */
    private boolean hasPermission;
    /**
     * Null until set; per the class doc, only the accessibility type uses it, for the service
     * component.
     */
    private String extraData;

    public PermissionGuideBean(int permissionType, String desc) {
        this.permissionType = permissionType;
        this.desc = desc;
    }

    public int getPermissionType() {
        return permissionType;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
