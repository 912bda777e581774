/*
 * Caches the host app's package name, app name and version in one SDKAppEntity. The entity is
 * built on the first call and returned unchanged afterwards, so contexts passed to later calls are
 * ignored.
 */
package com.talvirio.sdk.utils;

import android.content.Context;

import com.talvirio.sdk.core.util.AdClickHandler;
import com.talvirio.sdk.entity.SDKAppEntity;

public class AppInfoHolder {
    private volatile static SDKAppEntity appInfo;

    public static SDKAppEntity getAppInfo(Context context){
        if(appInfo == null){
            synchronized (AppInfoHolder.class){
                if(appInfo == null){
                    // The entity is filled in a local and published last; with the volatile field,
                    // a thread that skips the lock never sees a half-filled entity.
                    SDKAppEntity info = new SDKAppEntity();
                    info.setBundle(AdClickHandler.getPackageName(context));
                    info.setName(AdClickHandler.getAppName(context));
                    info.setVer(AdClickHandler.getVersionName(context));
                    appInfo = info;
                }
            }
        }

        return appInfo;
    }
}
