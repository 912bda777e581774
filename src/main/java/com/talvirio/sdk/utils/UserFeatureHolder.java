package com.talvirio.sdk.utils;

import android.content.Context;

import com.talvirio.sdk.entity.SDKUserFeatureEntity;
import com.talvirio.sdk.setting.DebugSettings;

/**
 * Builds one user-feature entity on first request and caches it, using double-checked locking on a
 * volatile field. Its first-run time and install channel come from SpUtils, with "" when absent.
 * It takes the userId set at that moment, so setUserId must be called before the first
 * getUserFeature for the id to appear.
 */
public class UserFeatureHolder {

    private volatile static SDKUserFeatureEntity userFeature;
    private static String userId;
    public static SDKUserFeatureEntity getUserFeature(Context context) {

        if (userFeature == null) {
            synchronized (UserFeatureHolder.class) {
                // A second check inside the lock stops two threads that both saw null from
                // building the entity twice.
                if (userFeature != null) {
                    return userFeature;
                }
                SDKUserFeatureEntity feature = new SDKUserFeatureEntity();

                String firstRunTime = SpUtils.getString(context, DebugSettings.FIRST_RUN_TIME_KEY, "");

                String installChannel = SpUtils.getString(context, DebugSettings.REFERRER_KEY, "");

                feature.setFirstStartTime(firstRunTime);
                feature.setInstallChannel(installChannel);
                feature.setUserId(userId);
                userFeature = feature;
            }
        }
        return userFeature;
    }

    public static void setUserId(String userId) {
        UserFeatureHolder.userId = userId;
    }

}
