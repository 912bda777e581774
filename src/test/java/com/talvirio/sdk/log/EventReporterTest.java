package com.talvirio.sdk.log;

import static com.talvirio.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertTrue;

import com.talvirio.sdk.NoxmobiConcreteSdk;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.stub.AdServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** An impression and a click of the SDK's own ad call its trackers and post the action log. */
@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    @Test
    public void impressionAndClickReachTrackersAndActionLog() throws Exception {
        // start returns the stub's base URL; the trackers point there so that their calls are
        // recorded.
        String base = AdServerStub.start();
        AdServerStub.reset();
        NoxmobiConcreteSdk.getInstance(RuntimeEnvironment.getApplication()).init("token", "appkey");
        NativeAd ad = new NativeAd();
        ad.setPlacementId("log_pid");
        ad.setNetworkSourceName("Noxmobi");
        ad.setImptrackers(Arrays.asList(base + "track/imp"));
        ad.setClicktrackers(Arrays.asList(base + "track/click"));

        EventReporter.getInstance().report(EventReporter.ACTION_IMPRESSION, ad);
        EventReporter.getInstance().report(EventReporter.ACTION_CLICK, ad);
        // Reports are sent asynchronously, so the test waits for the last ones before asserting.
        await(() -> AdServerStub.requests("actionType=2002").size() > 0 && AdServerStub.requests("track/click").size() == 1);
        assertTrue(AdServerStub.requests("track/imp").size() == 1);
        // The impression's action log body must name the placement.
        assertTrue(AdServerStub.requests("actionType=2001").stream().anyMatch(r -> r.body.contains("\"placementId\":\"log_pid\"")));
    }
}
