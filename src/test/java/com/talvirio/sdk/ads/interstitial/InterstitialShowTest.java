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

    /** Preloads an interstitial for the placement, shows it, and opens the activity the SDK started. */
    private static ActivityController<InterstitialActivity> showInterstitial(String pid, String impid, String title,
                                                                            final List<String> events) throws Exception {
        AdServerStub.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.initWithPlacement(activity, pid, 5, 5);
        AdServerStub.putAd(AdServerStub.INTERSTITIAL, pid, "{\"adType\":2,\"impid\":\"" + impid + "\",\"nativeAd\":"
                + "{\"title\":\"" + title + "\",\"linkUrl\":\"http://127.0.0.1/x\",\"imgs\":[{\"url\":\"http://127.0.0.1/i.png\",\"type\":3}]}}");
        // The listener is null because the test waits on the cache size, not on a load callback.
        MediationManager.getInstance().cacheInterstitial(pid, null);
        await(() -> AdCacheManager.getInstance().getCachedSize(pid) > 0);

        MediationManager.getInstance().showInterstitial(pid, new OnInterstitialShowListener() {
            public void onInterstitialImpression() { events.add("impression"); }
            public void onInterstitialClick() { events.add("click"); }
            public void onInterstitialClose() { events.add("close"); }
            // Errors are recorded with their message, so an unexpected one shows up in the
            // asserted list.
            public void onInterstitialError(int code, String msg) { events.add("error " + msg); }
        });
        // The SDK started InterstitialActivity with the ad it holds for it.
        return Robolectric.buildActivity(InterstitialActivity.class).setup();
    }

    @Test
    public void preloadsShowsAndClosesInterstitial() throws Exception {
        final List<String> events = new ArrayList<>();
        ActivityController<InterstitialActivity> shown = showInterstitial("inter_pid", "i9", "Racing", events);
        // Pausing, stopping and destroying the activity stands for closing the ad: close must
        // follow impression, with no click.
        shown.pause().stop().destroy();
        assertEquals("[impression, close]", events.toString());
    }

    @Test
    public void interstitialStaysShownWhenRotated() throws Exception {
        final List<String> events = new ArrayList<>();
        ActivityController<InterstitialActivity> shown = showInterstitial("rotate_pid", "i8", "Puzzle", events);
        // A rotation recreates the activity; the ad stays on screen and is not closed.
        shown.recreate();
        // The recreated activity must not be finishing.
        assertFalse(shown.get().isFinishing());
        assertEquals("[impression]", events.toString());
    }
}
