package com.talvirio.sdk.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ad as the interstitial reply carries it; same JSON shape as SDKNativeAd.
 */
public class SDKNativeAdmEntity extends KSBaseEntity {
    /**
     * The class mirrors a JSON shape: each field name is a key of the reply, so renaming a field
     * breaks the match.
     */
    private String placementId;
    private String title;
    private String linkUrl;
    private String imgUrl;
    /**
     * Price is a boxed Float and can be null. Unboxing it unchecked throws.
     */
    private Float price;
    private String impid;
    private String bundle;
    private String iurl;
    private String nurl;
    /**
     * Width and height are boxed and may be null when the reply omits them.
     */
    private Integer w;
    private Integer h;
    private Integer adType;
    /**
     * The lists are declared as ArrayList, not List. Changing the type also changes the public
     * getter and setter signatures.
     */
    private ArrayList<String> clicktrackers;
    private ArrayList<String> imptrackers;
    /**
     * Several images can come back. The icon is told apart by type 1 on SDKNativeAdImage, not by
     * its position.
     */
    private ArrayList<SDKNativeAdImage> imgs;
    private ArrayList<SDKNativeAdDataEntity> datas;
    /**
     * Videos reuse SDKVideoAdEntity, so a native ad can carry its own tracking events map.
     */
    private ArrayList<SDKVideoAdEntity> videos;
    private String fallback;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public String getImpid() {
        return impid;
    }

    public void setImpid(String impid) {
        this.impid = impid;
    }

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public String getIurl() {
        return iurl;
    }

    public void setIurl(String iurl) {
        this.iurl = iurl;
    }

    public String getNurl() {
        return nurl;
    }

    public void setNurl(String nurl) {
        this.nurl = nurl;
    }

    public Integer getW() {
        return w;
    }

    public void setW(Integer w) {
        this.w = w;
    }

    public Integer getH() {
        return h;
    }

    public void setH(Integer h) {
        this.h = h;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public ArrayList<String> getClicktrackers() {
        return clicktrackers;
    }

    public void setClicktrackers(ArrayList<String> clicktrackers) {
        this.clicktrackers = clicktrackers;
    }

    public ArrayList<String> getImptrackers() {
        return imptrackers;
    }

    public void setImptrackers(ArrayList<String> imptrackers) {
        this.imptrackers = imptrackers;
    }

    public ArrayList<SDKNativeAdImage> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<SDKNativeAdImage> imgs) {
        this.imgs = imgs;
    }

    public ArrayList<SDKNativeAdDataEntity> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<SDKNativeAdDataEntity> datas) {
        this.datas = datas;
    }

    public ArrayList<SDKVideoAdEntity> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<SDKVideoAdEntity> videos) {
        this.videos = videos;
    }

    public String getFallback() {
        return fallback;
    }

    public void setFallback(String fallback) {
        this.fallback = fallback;
    }
}
