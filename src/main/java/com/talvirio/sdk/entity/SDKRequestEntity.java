/*
 * Builds the body of an ad request from caller arguments and device state. Each initRequestEntity
 * overload stores the app key, the token and either one placement ID or a list of them, fixes the
 * platform to "android" and the version to "2.91", fills width and height from the screen when
 * needed, and fetches device, user and app info only where the base class still holds null. The
 * third overload also records the given ad type for every placement ID in nativeStyle.
 */
package com.talvirio.sdk.entity;

import android.content.Context;

import com.talvirio.sdk.core.util.DimensionUtils;
import com.talvirio.sdk.utils.AppInfoHolder;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.utils.UserFeatureHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKRequestEntity extends SDKBaseEntity {
    private String platform;

    private String placementId;

    private List<String> placementIds;

    private String appKey;

    private String geo;

    private String token;

    private Integer w = 0;
    private Integer h = 0;

    /**
     * Starts as an empty map rather than null so the third overload can add to it; after
     * setNativeStyle(null) that overload would throw.
     */
    private Map<String, Integer> nativeStyle=new HashMap<>();

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getGeo() {
        return geo;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public Integer getW() {
        return w;
    }

    public void setW(Integer w) {
        this.w = w;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<String> getPlacementIds() {
        return placementIds;
    }

    public void setPlacementIds(List<String> placementIds) {
        this.placementIds = placementIds;
    }

    public Integer getH() {
        return h;
    }

    public void setH(Integer h) {
        this.h = h;
    }


    public Map<String, Integer> getNativeStyle() {
        return nativeStyle;
    }

    public void setNativeStyle(Map<String, Integer> nativeStyle) {
        this.nativeStyle = nativeStyle;
    }
    public void initRequestEntity(Context context, String appKey, String placementId, String token) {
        this.appKey = appKey;
        this.placementId = placementId;
        this.platform = "android";
        this.token = token;
        setVer("2.91");
        // Either side being 0 replaces both: with w=320 and h=0 set beforehand, both become the
        // screen's width and height, while w=320 and h=50 are kept as they are.
        if (w == 0 || h == 0) {
            w = DimensionUtils.getScreenSize(context)[0];
            h = DimensionUtils.getScreenSize(context)[1];
        }
        // These null checks keep values set earlier, so calling an init method again on the same
        // object reuses the device, user and app info it already has.
        if (getDevice() == null) {
            setDevice(DeviceUtils.getDeviceEntity(context));
        }
        if (getUserInfo() == null) {
            setUserInfo(UserFeatureHolder.getUserFeature(context));
        }
        if (getAppInfo() == null) {
            setAppInfo(AppInfoHolder.getAppInfo(context));
        }

    }

    /**
     * Leaves placementId untouched, just as the single-ID overload leaves placementIds untouched,
     * so a reused object can carry both.
     */
    public void initRequestEntity(Context context, String appKey, List<String> placementId, String token) {
        this.appKey = appKey;
        this.placementIds = placementId;
        this.platform = "android";
        this.token = token;
        setVer("2.91");
        if (w == 0 || h == 0) {
            w = DimensionUtils.getScreenSize(context)[0];
            h = DimensionUtils.getScreenSize(context)[1];
        }
        if (getDevice() == null) {
            setDevice(DeviceUtils.getDeviceEntity(context));
        }
        if (getUserInfo() == null) {
            setUserInfo(UserFeatureHolder.getUserFeature(context));
        }
        if (getAppInfo() == null) {
            setAppInfo(AppInfoHolder.getAppInfo(context));
        }

    }

    public void initRequestEntity( Context context, String appKey, List<String> placementId,String token,int adType) {
        this.appKey = appKey;
        this.placementIds = placementId;
        // placementId must be non-null here; entries are added without clearing the map, so IDs
        // from earlier calls remain, and a repeated ID keeps the last adType.
        for(String id:placementId) {
            this.nativeStyle.put(id,adType);
        }
        this.platform = "android";
        this.token = token;
        setVer("2.91");
        if (w == 0 || h == 0) {
            w = DimensionUtils.getScreenSize(context)[0];
            h = DimensionUtils.getScreenSize(context)[1];
        }
        if (getDevice() == null) {
            setDevice(DeviceUtils.getDeviceEntity(context));
        }
        if (getUserInfo() == null) {
            setUserInfo(UserFeatureHolder.getUserFeature(context));
        }
        if (getAppInfo() == null) {
            setAppInfo(AppInfoHolder.getAppInfo(context));
        }

    }

}
