package com.talvirio.sdk.crazycache.entity;

import java.io.Serializable;

/**
 * Criteo ("a;b"), prebid and mopub settings.
 */
public class SSPMediationMopubSettingEntity implements Serializable {
    /**
     * Held as a single string in the "a;b" form; this class does not split it.
     */
    private String criteo;
    private String prebid;
    private String mopub;

    public String getCriteo() {
        return criteo;
    }

    public void setCriteo(String criteo) {
        this.criteo = criteo;
    }

    public String getPrebid() {
        return prebid;
    }

    public void setPrebid(String prebid) {
        this.prebid = prebid;
    }

    public String getMopub() {
        return mopub;
    }

    public void setMopub(String mopub) {
        this.mopub = mopub;
    }
}
