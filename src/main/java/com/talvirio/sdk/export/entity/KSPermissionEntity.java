package com.talvirio.sdk.export.entity;

import com.talvirio.sdk.entity.KSBaseEntity;

/**
 * Result of a permission check.
 */
public class KSPermissionEntity extends KSBaseEntity {
    private String permission;
    /**
     * Primitive, so it reads false until set. An unset result cannot be told apart from a denial.
     */
    private boolean granted;

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }
}
