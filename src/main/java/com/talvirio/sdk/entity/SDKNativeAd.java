/*
 * Carries one native ad's content and tracking data: type, title, link and image URLs, price,
 * impression ID, placement, bundle, URL fields, size, click and impression tracker lists, image,
 * data and video asset lists, and a fallback string. It is Serializable and has only getters and
 * setters, so it can be passed or stored as a whole.
 */
package com.talvirio.sdk.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SDKNativeAd implements Serializable {
    /**
     * Fixed so that serialized instances stay readable by builds where the class changed
     * compatibly; change it only when old serialized data should be rejected.
     */
    private static final long serialVersionUID = -7874527002110760451L;

    private Integer adType = 0;

    private String title;

    private String linkUrl;

    private String imgUrl;

    /**
     * Price defaults to 0.0f and ad type, width and height to 0, while every String and list field
     * starts null.
     */
    private Float price = 0.0f;

    private String impid;

    private String placementId;

    private String bundle;

    private String iurl;

    private String nurl;

    private Integer w = 0;

    private Integer h = 0;

    /**
     * Serializing an instance writes these lists' elements too, so each element type must itself
     * be Serializable or writeObject throws NotSerializableException.
     */
    private ArrayList<String> clicktrackers;

    private ArrayList<String> imptrackers;

    private ArrayList<SDKNativeAdImage> imgs;

    private ArrayList<SDKNativeAdDataEntity> datas;

    private ArrayList<SDKVideoAdEntity> videos;

    private String fallback;

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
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

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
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

    public ArrayList<String> getImptrackers() {
        return imptrackers;
    }

    public void setImptrackers(ArrayList<String> imptrackers) {
        this.imptrackers = imptrackers;
    }

    public ArrayList<String> getClicktrackers() {
        return clicktrackers;
    }

    public void setClicktrackers(ArrayList<String> clicktrackers) {
        this.clicktrackers = clicktrackers;
    }

    /**
     * List getters return the stored list itself, so changes made through them alter this ad.
     */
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

    public Integer getW() {
        return w;
    }

    /**
     * Width and height are boxed and can be set to null, which callers that unbox them must check.
     */
    public void setW(Integer w) {
        this.w = w;
    }

    public Integer getH() {
        return h;
    }

    public void setH(Integer h) {
        this.h = h;
    }

    public String getFallback() {
        return fallback;
    }

    public void setFallback(String fallback) {
        this.fallback = fallback;
    }
}
