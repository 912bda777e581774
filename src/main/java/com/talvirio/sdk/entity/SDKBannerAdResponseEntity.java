package com.talvirio.sdk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Banner ad reply.
 */
public class SDKBannerAdResponseEntity extends KSBaseEntity {
    /**
     * Null when the reply contains no banner.
     */
    private Banner bannerAd;
    /**
     * Has no default, unlike errNum, so it is null when the reply omits it.
     */
    private Integer adType;
    private String bidid;
    private String impid;
    private String bidRequestId;

    public Banner getBannerAd() {
        return bannerAd;
    }

    public void setBannerAd(Banner bannerAd) {
        this.bannerAd = bannerAd;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public String getBidid() {
        return bidid;
    }

    public void setBidid(String bidid) {
        this.bidid = bidid;
    }

    public String getImpid() {
        return impid;
    }

    public void setImpid(String impid) {
        this.impid = impid;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }

    /**
     * The banner creative: its image, trackers and click-out address.
     */
    public static class Banner implements Serializable {
        private String imgUrl;
        /**
         * Tracker lists are null, not empty, when the reply omits them.
         */
        private List<String> imptrackers;
        private List<String> clickTrackings;
        private String clickThrough;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public List<String> getImptrackers() {
            return imptrackers;
        }

        public void setImptrackers(List<String> imptrackers) {
            this.imptrackers = imptrackers;
        }

        public List<String> getClickTrackings() {
            return clickTrackings;
        }

        public void setClickTrackings(List<String> clickTrackings) {
            this.clickTrackings = clickTrackings;
        }

        public String getClickThrough() {
            return clickThrough;
        }

        public void setClickThrough(String clickThrough) {
            this.clickThrough = clickThrough;
        }
    }
}
