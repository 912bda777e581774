package com.talvirio.sdk.ads.configration;

import static com.talvirio.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import com.google.common.util.concurrent.MoreExecutors;
import com.talvirio.sdk.SdkTestSupport;
import com.talvirio.sdk.adrequest.MediationManager;
import com.talvirio.sdk.ads.interstitial.ui.InterstitialActivity;
import com.talvirio.sdk.cache.AdCacheManager;
import com.talvirio.sdk.core.util.ExecutorProvider;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.stub.AdServerStub;
import com.talvirio.sdk.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/** The placement frequency cap "max/minutes": each show counts, a show past the cap is refused until the window runs out. */
@RunWith(RobolectricTestRunner.class)
public class FrequencyCappingTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ExecutorService sdkExecutor;

    /** SpUtils writes on the SDK's executor: here its tasks run at once on the calling thread. */
    @Before
    public void runSdkTasksAtOnce() throws Exception {
        // Kept so restoreExecutor can put it back; without that, later tests would keep running
        // SDK tasks on their calling thread.
        sdkExecutor = ExecutorProvider.getExecutor();
        setExecutor(MoreExecutors.newDirectExecutorService());
    }

    @After
    public void restoreExecutor() throws Exception {
        setExecutor(sdkExecutor);
    }

    /**
     * Swaps the static field "executor" of ExecutorProvider by reflection, with null as the target
     * because the field is static; renaming that field makes every test here fail.
     */
    private static void setExecutor(ExecutorService executor) throws Exception {
        Field field = ExecutorProvider.class.getDeclaredField("executor");
        field.setAccessible(true);
        field.set(null, executor);
    }

    /**
     * Stores a placement with the given "max/minutes" frequency and saves its capping data from
     * it; as malformedFrequencyLeavesThePlacementOpen shows, saving throws NumberFormatException
     * on a count that is not a number.
     */
    private void configure(String pid, String frequency) {
        PlacementEntity placement = new PlacementEntity();
        placement.setPlacementId(pid);
        placement.setAdType(4);
        placement.setFrequency(frequency);
        AdConfigStore.getInstance().put(pid, placement);
        AdPlacementManager.getInstance().saveCappingData(context, pid);
    }

    @Test
    public void showPastTheCapIsRefused() throws Exception {
        AdServerStub.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // "2/60": at most two shows within 60 minutes.
        SdkTestSupport.initWithPlacement(activity, "cap_pid", 5, 5, "2/60");
        AdServerStub.putAd(AdServerStub.INTERSTITIAL, "cap_pid", "{\"adType\":2,\"impid\":\"i9\",\"nativeAd\":"
                + "{\"title\":\"Racing\",\"linkUrl\":\"http://127.0.0.1/x\",\"imgs\":[{\"url\":\"http://127.0.0.1/i.png\",\"type\":3}]}}");
        final List<String> events = new ArrayList<>();
        OnInterstitialShowListener listener = new OnInterstitialShowListener() {
            public void onInterstitialImpression() { }
            public void onInterstitialClick() { }
            public void onInterstitialClose() { events.add("close"); }
            public void onInterstitialError(int code, String msg) { events.add("error " + code); }
        };
        // Shows 0 and 1 fill the cap of 2, show 2 is refused with error 2009, and show 3 runs
        // because the window start was moved back.
        for (int show = 0; show < 4; show++) {
            if (show == 3) {
                // The window has run out: its start is moved back past the 60 minutes.
                SpUtils.putLong(context, "capping_start_time_cap_pid", System.currentTimeMillis() - 61 * 60 * 1000L);
            }
            // A fresh ad is cached and awaited before every show, so only the cap can make a show
            // fail.
            MediationManager.getInstance().cacheInterstitial("cap_pid", null);
            await(() -> AdCacheManager.getInstance().getCachedSize("cap_pid") > 0);
            MediationManager.getInstance().showInterstitial("cap_pid", listener);
            // The refused show started no InterstitialActivity, so there is nothing to close.
            if (show != 2) {
                Robolectric.buildActivity(InterstitialActivity.class).setup().pause().stop().destroy();
            }
        }
        assertEquals("[close, close, error 2009, close]", events.toString());
    }

    @Test
    public void noFrequencyMeansNoCap() {
        // An empty frequency sets no cap: five counted shows still leave the placement open.
        configure("free_pid", "");
        for (int i = 0; i < 5; i++) {
            AdPlacementManager.getInstance().increaseFrequency(context, "free_pid");
        }
        assertTrue(AdPlacementManager.getInstance().isPlacementAvaiable(context, "free_pid"));
    }

    @Test
    public void malformedFrequencyLeavesThePlacementOpen() {
        try {
            // configure must throw here; fail() runs only if it does not.
            configure("bad_pid", "a/60");
            fail();
        } catch (NumberFormatException expected) {
            assertTrue(AdPlacementManager.getInstance().isPlacementAvaiable(context, "bad_pid"));
        }
    }
}
