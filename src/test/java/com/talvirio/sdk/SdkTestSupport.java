package com.talvirio.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.crazycache.config.ConfigLoadCallback;
import com.talvirio.sdk.crazycache.config.PlacementConfigManager;
import com.talvirio.sdk.stub.AdServerStub;

import java.util.concurrent.Callable;

/** Joins the SDK to the stand-in server the way an app starts it: init, then a placement's config. */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    /**
     * Up to 250 polls, 20 ms apart (about 5 s), running the main looper each time; fails if the
     * condition never holds.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** Puts the placement on the server (putPlacement), starts the SDK and fetches the placement's config. */
    public static void initWithPlacement(Context context, String pid, int adType, int unitType) throws Exception {
        // An empty frequency means no cap.
        initWithPlacement(context, pid, adType, unitType, "");
    }

    /** The same, with the placement's frequency cap ("max/minutes", or "" for none). */
    public static void initWithPlacement(Context context, String pid, int adType, int unitType, String frequency) throws Exception {
        putPlacement(pid, adType, unitType, frequency);
        // Init comes before the config request, in the order an app follows.
        NoxmobiConcreteSdk.getInstance(context).init("token", "appkey");
        PlacementConfigManager.getInstance().requestConfig(pid, new ConfigLoadCallback() {
            public void onStart() {
            }

            public void onFinish() {
            }
        });
        await(() -> AdPlacementManager.getInstance().getPlacement(pid) != null);
    }

    /** Puts the placement (Noxmobi, policy 1.0.0, one unit of the given type) on the server. */
    public static void putPlacement(String pid, int adType, int unitType, String frequency) {
        // pid and frequency go into the JSON unescaped, so neither may contain a quote or
        // backslash.
        AdServerStub.putPlacement(pid, "{\"placementId\":\"" + pid + "\",\"isNoxmobi\":1,\"adType\":" + adType + ","
                + "\"frequency\":\"" + frequency + "\","
                + "\"adNetWorkUnits\":[{\"adUnitId\":\"u_" + pid + "\",\"sourceId\":\"s1\",\"adSource\":\"Noxmobi\",\"type\":"
                + unitType + ",\"sortPosition\":0}],\"noxmobiMediationConfig\":{\"policyCode\":\"1.0.0\"}}");
    }

    /**
     * One native ad for pid; its link and image point at loopback, and title goes in unescaped.
     */
    public static String nativeAd(String pid, String title) {
        return "{\"nativeAds\":[{\"placementId\":\"" + pid + "\",\"adType\":2,\"title\":\"" + title + "\","
                + "\"linkUrl\":\"http://127.0.0.1/x\",\"impid\":\"i1\",\"imgs\":[{\"url\":\"http://127.0.0.1/i.png\",\"type\":3}]}]}";
    }
}
