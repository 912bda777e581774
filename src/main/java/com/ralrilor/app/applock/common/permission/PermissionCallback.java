/*
 * Callback told whether a requested permission was granted or denied, with the caller's result
 * code.
 */
package com.ralrilor.app.applock.common.permission;

public interface PermissionCallback {
    void onGranted(String permissionName, int resultCode);
    void onDenied(String permissionName ,int resultCode);
}
