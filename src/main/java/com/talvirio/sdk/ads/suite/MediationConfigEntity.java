package com.talvirio.sdk.ads.suite;

/**
 * One row of the test suite: a mediation source and whether its adapter, its SDK and its manifest
 * entry were found.
 */
public class MediationConfigEntity {

    private String source;
    private boolean sdkAvailable;
    private boolean adapterAvailable;
    private boolean needCheckManifest;
    private boolean manifestAvailable;

    /**
     * Every flag starts false until set, so a row left unset reads as not found.
     */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isSdkAvailable() {
        return sdkAvailable;
    }

    public void setSdkAvailable(boolean sdkAvailable) {
        this.sdkAvailable = sdkAvailable;
    }

    public boolean isAdapterAvailable() {
        return adapterAvailable;
    }

    public void setAdapterAvailable(boolean adapterAvailable) {
        this.adapterAvailable = adapterAvailable;
    }

    /**
     * This records whether the manifest entry had to be looked for at all, separately from the
     * result of that check.
     */
    public boolean isNeedCheckManifest() {
        return needCheckManifest;
    }

    public void setNeedCheckManifest(boolean needCheckManifest) {
        this.needCheckManifest = needCheckManifest;
    }

    public boolean isManifestAvailable() {
        return manifestAvailable;
    }

    public void setManifestAvailable(boolean manifestAvailable) {
        this.manifestAvailable = manifestAvailable;
    }
}
