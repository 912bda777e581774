/*
 * Describes one ad placement as configured: its ID, name, ad type, frequency, bucket IDs, banner
 * refresh and cache sizes, the list of ad units it draws on, two mediation configuration objects,
 * reward details, and per-request values such as a session ID, bid request ID, token and a state
 * number. Every member is a plain getter or setter, so the object runs no logic of its own and its
 * consistency rests on whoever fills it.
 */
package com.talvirio.sdk.entity;

import com.talvirio.sdk.crazycache.entity.SSPNoxmobiMediationAdConfigEntity;
import com.talvirio.sdk.crazycache.entity.SSPThirdMediationAdConfigEntity;

import java.util.ArrayList;

public class PlacementEntity extends KSBaseEntity {
    private String placementId;
    /**
     * Unlike the other Integer fields, this one has no initializer, so it is null until set, and
     * unboxing it before then throws NullPointerException.
     */
    private Integer isNoxmobi;
    private Integer adType = 0;
    private String frequency;
    private String placementName;
    private String bucketIds;
    private Integer bannerRefreshFrequency = 0;
    private Integer cacheSize = 0;
    /**
     * Null until set; the getter hands out this same list rather than a copy, so adding, removing
     * or editing units through it changes this placement directly.
     */
    private ArrayList<AdUnitEntity> adNetWorkUnits;
    private String appkey;
    /**
     * Both mediation configuration objects start null and are stored and returned by reference.
     */
    private SSPNoxmobiMediationAdConfigEntity noxmobiMediationConfig;
    private SSPThirdMediationAdConfigEntity thirdMediationConfig;


    /**
     * The session, reward item, bid request and token values start null, while rewardAmount starts
     * at 0.
     */
    private String configSessionId;

    private String rewardItem;
    private Integer rewardAmount = 0;
    private String bidRequestId;
    private String token;
    /**
     * An int with no initializer, so it starts at 0; setState stores any value without a range
     * check here.
     */
    private int state;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public Integer getIsNoxmobi() {
        return isNoxmobi;
    }

    public void setIsNoxmobi(Integer isNoxmobi) {
        this.isNoxmobi = isNoxmobi;
    }

    public ArrayList<AdUnitEntity> getAdNetWorkUnits() {
        return adNetWorkUnits;
    }

    /**
     * Replaces the whole unit list reference; after passing null, callers of getAdNetWorkUnits get
     * null back and must handle it.
     */
    public void setAdNetWorkUnits(ArrayList<AdUnitEntity> adNetWorkUnits) {
        this.adNetWorkUnits = adNetWorkUnits;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getPlacementName() {
        return placementName;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public String getBucketIds() {
        return bucketIds;
    }

    public void setBucketIds(String bucketIds) {
        this.bucketIds = bucketIds;
    }

    public Integer getBannerRefreshFrequency() {
        return bannerRefreshFrequency;
    }

    public void setBannerRefreshFrequency(Integer bannerRefreshFrequency) {
        this.bannerRefreshFrequency = bannerRefreshFrequency;
    }

    public Integer getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(Integer cacheSize) {
        this.cacheSize = cacheSize;
    }

    public SSPNoxmobiMediationAdConfigEntity getNoxmobiMediationConfig() {
        return noxmobiMediationConfig;
    }

    public void setNoxmobiMediationConfig(SSPNoxmobiMediationAdConfigEntity noxmobiMediationConfig) {
        this.noxmobiMediationConfig = noxmobiMediationConfig;
    }

    public SSPThirdMediationAdConfigEntity getThirdMediationConfig() {
        return thirdMediationConfig;
    }

    public void setThirdMediationConfig(SSPThirdMediationAdConfigEntity thirdMediationConfig) {
        this.thirdMediationConfig = thirdMediationConfig;
    }

    public String getConfigSessionId() {
        return configSessionId;
    }

    public void setConfigSessionId(String configSessionId) {
        this.configSessionId = configSessionId;
    }

    public String getRewardItem() {
        return rewardItem;
    }

    public void setRewardItem(String rewardItem) {
        this.rewardItem = rewardItem;
    }

    public Integer getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(Integer rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
