package com.talvirio.sdk.ads.interstitial;

import static com.talvirio.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.talvirio.sdk.SdkTestSupport;
import com.talvirio.sdk.adrequest.MediationManager;
import com.talvirio.sdk.cache.AdCacheManager;
import com.talvirio.sdk.ads.interstitial.ui.InterstitialActivity;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.stub.AdServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** An interstitial of the SDK's own network, preloaded, shown full screen and closed. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialShowTest {

    @Test
    public void preloadsShowsAndClosesInterstitial() throws Exception {
        AdServerStub.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.initWithPlacement(activity, "inter_pid", 5, 5);
        AdServerStub.putAd(AdServerStub.INTERSTITIAL, "inter_pid", "{\"adType\":2,\"impid\":\"i9\",\"nativeAd\":"
                + "{\"title\":\"Racing\",\"linkUrl\":\"http://127.0.0.1/x\",\"imgs\":[{\"url\":\"http://127.0.0.1/i.png\",\"type\":3}]}}");
        MediationManager.getInstance().cacheInterstitial("inter_pid", null);
        await(() -> AdCacheManager.getInstance().getCachedSize("inter_pid") > 0);

        final List<String> events = new ArrayList<>();
        MediationManager.getInstance().showInterstitial("inter_pid", new OnInterstitialShowListener() {
            public void onInterstitialImpression() { events.add("impression"); }
            public void onInterstitialClick() { events.add("click"); }
            public void onInterstitialClose() { events.add("close"); }
            public void onInterstitialError(int code, String msg) { events.add("error " + msg); }
        });
        // The SDK started InterstitialActivity with the ad it holds for it.
        ActivityController<InterstitialActivity> shown = Robolectric.buildActivity(InterstitialActivity.class).setup();
        shown.pause().stop().destroy();
        assertEquals("[impression, close]", events.toString());
    }

    @Test
    public void interstitialStaysShownWhenRotated() throws Exception {
        AdServerStub.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.initWithPlacement(activity, "rotate_pid", 5, 5);
        AdServerStub.putAd(AdServerStub.INTERSTITIAL, "rotate_pid", "{\"adType\":2,\"impid\":\"i8\",\"nativeAd\":"
                + "{\"title\":\"Puzzle\",\"linkUrl\":\"http://127.0.0.1/x\",\"imgs\":[{\"url\":\"http://127.0.0.1/i.png\",\"type\":3}]}}");
        MediationManager.getInstance().cacheInterstitial("rotate_pid", null);
        await(() -> AdCacheManager.getInstance().getCachedSize("rotate_pid") > 0);

        final List<String> events = new ArrayList<>();
        MediationManager.getInstance().showInterstitial("rotate_pid", new OnInterstitialShowListener() {
            public void onInterstitialImpression() { events.add("impression"); }
            public void onInterstitialClick() { events.add("click"); }
            public void onInterstitialClose() { events.add("close"); }
            public void onInterstitialError(int code, String msg) { events.add("error " + msg); }
        });
        ActivityController<InterstitialActivity> shown = Robolectric.buildActivity(InterstitialActivity.class).setup();
        // A rotation recreates the activity; the ad stays on screen and is not closed.
        shown.recreate();
        assertFalse(shown.get().isFinishing());
        assertEquals("[impression]", events.toString());
    }
}
