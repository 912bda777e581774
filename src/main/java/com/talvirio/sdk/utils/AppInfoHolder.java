package com.talvirio.sdk.utils;

import android.content.Context;

import com.talvirio.sdk.core.util.AdClickHandler;
import com.talvirio.sdk.entity.SDKAppEntity;

/**
 * Builds the app info once; every later call returns the same object, whatever context it passes.
 */
public class AppInfoHolder {
    private volatile static SDKAppEntity appInfo;

    public static SDKAppEntity getAppInfo(Context context){
        // Package name, app name and version are read only when the cache is first filled.
        if(appInfo == null){
            synchronized (AppInfoHolder.class){
                appInfo = new SDKAppEntity();
                appInfo.setBundle(AdClickHandler.getPackageName(context));
                appInfo.setName(AdClickHandler.getAppName(context));
                appInfo.setVer(AdClickHandler.getVersionName(context));
            }
        }

        return appInfo;
    }
}
