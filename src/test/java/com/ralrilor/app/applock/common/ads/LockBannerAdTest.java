package com.ralrilor.app.applock.common.ads;

import static com.talvirio.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.ads.activity.NoxAdsInitActivity;
import com.ralrilor.app.applock.module.applock.PatternUnLockActivity;
import com.ralrilor.app.applock.module.applock.security.LockUtils;
import com.talvirio.sdk.SdkTestSupport;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.stub.AdServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The lock banner: the app starts the SDK, its unlock screen fetches the placement's config and shows the ad. */
@RunWith(RobolectricTestRunner.class)
public class LockBannerAdTest {

    @Test
    public void unlockScreenShowsTheLockBanner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdServerStub.start();
        // The placement is registered before the SDK starts, so the config fetch finds it.
        SdkTestSupport.putPlacement(AdManager.LOCK_BANNER_PID, 4, 2, "");
        AdServerStub.putAd(AdServerStub.NATIVE, AdManager.LOCK_BANNER_PID, SdkTestSupport.nativeAd(AdManager.LOCK_BANNER_PID, "Game"));
        // NoxAdsInitActivity starts the SDK, which has to happen before the unlock screen asks for
        // the banner.
        Robolectric.buildActivity(NoxAdsInitActivity.class).setup();
        LockUtils.savePassword("[0, 1, 2, 5]", true);

        Intent lock = new Intent(app, PatternUnLockActivity.class).putExtra(LockUtils.lockPackageExtra, "com.example.locked");
        ActivityController<PatternUnLockActivity> shown = Robolectric.buildActivity(PatternUnLockActivity.class, lock).setup();
        PatternUnLockActivity screen = shown.get();
        NoxBannerView banner = screen.findViewById(R.id.nox_banner_view);
        // The ad arrives asynchronously, so this waits until the banner view has a child.
        await(() -> banner.getChildCount() > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_ad).getVisibility());
        // Runs the screen through the rest of its lifecycle before the test ends.
        shown.pause().stop().destroy();
    }
}
