package com.talvirio.sdk.ads.banner.ui;

import static com.talvirio.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talvirio.sdk.SdkTestSupport;
import com.talvirio.sdk.adrequest.MediationManager;
import com.talvirio.sdk.cache.AdCacheManager;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.stub.AdServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A banner placement of the SDK's own network, cached and shown the way the app shows it. */
@RunWith(RobolectricTestRunner.class)
public class NoxBannerViewTest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        AdServerStub.start();
        // A bare Activity hosts the banner.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private OnBannerShowListener listener() {
        return new OnBannerShowListener() {
            public void onBannerImpression() { events.add("impression"); }
            public void onBannerClick() { events.add("click"); }
            public void onBannerError(int code, String msg) { events.add("error"); }
        };
    }

    @Test
    public void showsCachedBannerAndReportsImpression() throws Exception {
        SdkTestSupport.initWithPlacement(activity, "banner_pid", 4, 2);
        // The server's native answer for this pid.
        AdServerStub.putAd(AdServerStub.NATIVE, "banner_pid", SdkTestSupport.nativeAd("banner_pid", "Game"));
        AdSize size = new AdSize();
        size.setFixedSize(1);
        MediationManager.getInstance().cacheBanner(size, "banner_pid", 1, new OnAdCacheStartListener() {
            public void startSuccess() { events.add("cache"); }
            public void startFailed(int code, String msg) { events.add("cacheFailed"); }
        });
        // Waits until the cache holds at least one ad for the placement.
        await(() -> AdCacheManager.getInstance().getCachedSize("banner_pid") > 0);

        NoxBannerView view = new NoxBannerView(activity);
        activity.setContentView(view);
        view.setAdSize(3);
        view.hideAdFlag(true);
        view.show("banner_pid", listener());
        await(() -> events.contains("impression"));
        // The cache success came before the impression.
        assertEquals("cache", events.get(0));
        view.destroyAd();
        // destroyAd removes the ad's views.
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void unknownPlacementReportsAnError() throws Exception {
        NoxBannerView view = new NoxBannerView(activity);
        // This pid is never configured; the error is reported during show(), so it is checked
        // without waiting.
        view.show("no_such_pid", listener());
        assertTrue(events.contains("error"));
        assertEquals(0, view.getChildCount());
    }
}
