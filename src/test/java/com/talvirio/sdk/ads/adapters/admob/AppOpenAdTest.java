package com.talvirio.sdk.ads.adapters.admob;

import static com.talvirio.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MobileAds;
import com.talvirio.sdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app-open ad, prefetched and shown when the app comes to the front. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {

    @After
    public void tearDown() {
        MobileAds.setStandInFill(false);
        AppOpenAdsHelper.isShowingAd = false;
    }

    @Test
    public void showsPrefetchedAdOnStartOnlyWhenOneIsHeld() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppOpenAdsHelper helper = AppOpenAdsHelper.getInstance();
        helper.init(app);
        // With nothing prefetched, mayShowAd shows nothing.
        helper.mayShowAd();
        assertFalse(AppOpenAdsHelper.isShowingAd);

        // With fill on, the prefetch gets an ad.
        MobileAds.setStandInFill(true);
        helper.prefetcherAd();
        await(() -> AppOpenAdsHelper.getAdPrefetcher().isAdAvailable());
        helper.mayShowAd();
        assertTrue(AppOpenAdsHelper.isShowingAd);
        // The ad is placed in the presentation screen's frame.
        AdPresentationActivity screen = Robolectric.buildActivity(AdPresentationActivity.class).setup().get();
        assertEquals(1, ((FrameLayout) screen.findViewById(R.id.admob_open_app_frame)).getChildCount());
    }
}
