package com.ralrilor.app.applock.base;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ralrilor.app.applock.common.permission.PermissionCallback;
import com.ralrilor.app.applock.common.permission.PermissionRequester;

/**
 * Root of the app's activities: runtime permissions go through one PermissionRequester, which
 * gets this activity's permission and settings-page results.
 */
public class BaseSupportActivity extends AppCompatActivity {

    private PermissionRequester permissionRequester;

    /**
     * Created on the first request. After the activity is recreated the field is null again, so
     * results of a request made before that are ignored.
     */
    protected PermissionRequester getPermissionRequester() {
        if (permissionRequester == null) {
            permissionRequester = new PermissionRequester(this);
        }
        return permissionRequester;
    }

    public void requestPermission(String permission, PermissionCallback callback) {
        getPermissionRequester().requestWithCallback(permission, callback);
    }

    /**
     * mode is one of PermissionRequester.MODE_*; it picks the explanation shown before asking.
     */
    public void checkPermission(int mode, String permission, PermissionCallback callback) {
        getPermissionRequester().requestWithMode(mode, permission, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // super first, so fragments still receive their permission results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionRequester != null) {
            permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (permissionRequester != null) {
            permissionRequester.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (permissionRequester != null) {
            // Dismissed before super.onDestroy, so no dialog outlives the activity.
            permissionRequester.dismissDialog();
        }
        super.onDestroy();
    }
}
