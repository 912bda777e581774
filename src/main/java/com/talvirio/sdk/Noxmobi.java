package com.talvirio.sdk;

import com.talvirio.sdk.adrequest.AdRequestExecutor;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.cache.AdCacheManager;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.utils.PlacementIdParser;

/**
 * The SDK's facade for its own views, adapters and caches. It forwards to the SDK instance that
 * NoxmobiConcreteSdk.getInstance(Context) created; before that, calls do nothing.
 */
public class Noxmobi {

    /**
     * Created eagerly, so getInstance needs no lock.
     */
    private static final Noxmobi INSTANCE = new Noxmobi();

    /**
     * Volatile, so an options swap on one thread is seen on others. Never null, because the setter
     * ignores null.
     */
    private volatile NoxmobiOptions noxmobiOptions = new NoxmobiOptions();

    public static Noxmobi getInstance() {
        return INSTANCE;
    }

    /**
     * Uses peekInstance, so this facade never creates the SDK itself. It returns null until
     * getInstance(Context) has run.
     */
    private NoxmobiSdk sdk() {
        return NoxmobiConcreteSdk.peekInstance();
    }

    public NoxmobiOptions getNoxmobiOptions() {
        return noxmobiOptions;
    }

    public void setNoxmobiOptions(NoxmobiOptions options) {
        if (options != null) {
            this.noxmobiOptions = options;
        }
    }

    public String getSDKVersionName() {
        NoxmobiSdk sdk = sdk();
        // Returns an empty string, not null, when no SDK exists yet.
        return sdk == null ? "" : sdk.getSdkVersion();
    }

    public boolean isSDKAvailable() {
        NoxmobiSdk sdk = sdk();
        // True only when the SDK both exists and is initialized.
        return sdk != null && sdk.isInitialized();
    }

    public void registerBannerShowListener(String placementId, OnBannerShowListener listener) {
        NoxmobiSdk sdk = sdk();
        if (sdk != null) {
            sdk.setBannerShowListener(placementId, listener);
        }
    }

    public void removeBannerShowListener(String placementId) {
        NoxmobiSdk sdk = sdk();
        if (sdk != null) {
            sdk.removeBannerListener(placementId);
        }
    }

    public void registerTemplateNativeStateListener(String placementId, OnNativeShowListener listener) {
        NoxmobiSdk sdk = sdk();
        if (sdk != null) {
            sdk.setNativeShowListener(placementId, listener);
        }
    }

    public void removeTemplateNativeListener(String placementId) {
        NoxmobiSdk sdk = sdk();
        if (sdk != null) {
            sdk.removeNativeListener(placementId);
        }
    }

    /**
     * Unlike the other calls, this one works without an SDK instance. The id is parsed once, so
     * both caches are cleared under the same key.
     */
    public void removeWaitAdCacheListener(String placementId) {
        String pid = PlacementIdParser.parse(placementId);
        AdCacheManager.getInstance().removeWaitListener(pid);
        AdRequestExecutor.getInstance().removeWaitListener(pid);
    }

    /**
     * Before the SDK exists, the impression or click is dropped, not queued.
     */
    public void adImpression(NoxAd ad) {
        NoxmobiSdk sdk = sdk();
        if (sdk != null) {
            sdk.trackAdImpression(ad);
        }
    }

    public void adClick(NoxAd ad) {
        NoxmobiSdk sdk = sdk();
        if (sdk != null) {
            sdk.trackAdClick(ad);
        }
    }
}
