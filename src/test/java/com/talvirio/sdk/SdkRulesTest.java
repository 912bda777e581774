/*
 * Tests the ad SDK under Robolectric against a stub ad server started before each test. fetch
 * registers a placement on the stub, initialises the SDK, requests that placement's config and
 * waits until AdPlacementManager holds it. The limit tests depend on that fetched config: they
 * read the click limit and the request interval from the mediation JSON merged into the placement.
 * The tests check config expiry and the stored policy code, a placement the server does not know,
 * per-network click counting over a day window, and delayed request tasks on the main looper.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.talvirio.sdk.adrequest.AdRequestPolicyManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.crazycache.config.ConfigLoadCallback;
import com.talvirio.sdk.crazycache.config.PlacementConfigManager;
import com.talvirio.sdk.stub.AdServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** SDK init and placement config, and the click limit and request throttle that the ad paths rest on. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AdServerStub.start();
    }

    private void fetch(String pid, String noxmobiConfig) throws Exception {
        // Each placement has a single network unit, and the test's mediation config is spliced
        // into the placement JSON as raw text.
        AdServerStub.putPlacement(pid, "{\"placementId\":\"" + pid + "\",\"isNoxmobi\":1,\"adType\":4,"
                + "\"adNetWorkUnits\":[{\"adSource\":\"Noxmobi\",\"sourceId\":\"s\",\"type\":2}],"
                + "\"noxmobiMediationConfig\":" + noxmobiConfig + "}");
        NoxmobiConcreteSdk.getInstance(app).init("token", "appkey");
        // The callback is a no-op; completion is detected by polling for the placement instead.
        PlacementConfigManager.getInstance().requestConfig(pid, new ConfigLoadCallback() {
            public void onStart() { }
            public void onFinish() { }
        });
        SdkTestSupport.await(() -> AdPlacementManager.getInstance().getPlacement(pid) != null);
    }

    @Test
    public void initThenConfigFetchClearsExpiry() throws Exception {
        assertTrue(PlacementConfigManager.getInstance().isRequestExpired("cfg_pid"));
        fetch("cfg_pid", "{\"policyCode\":\"1.0.0\"}");
        assertTrue(NoxmobiConcreteSdk.getInstance(app).isInitialized());
        assertFalse(PlacementConfigManager.getInstance().isRequestExpired("cfg_pid"));
        assertEquals("1.0.0", PlacementConfigManager.getInstance().getPolicyCode("cfg_pid"));
    }

    @Test
    public void placementUnknownToServerStaysUnconfigured() throws Exception {
        NoxmobiConcreteSdk.getInstance(app).init("token", "appkey");
        PlacementConfigManager.getInstance().requestConfig("ghost_pid", null);
        // Gives the request about a second of real time, idling the main looper 50 times with 20
        // ms sleeps. No placement ever appears to wait for here.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Confirms the stub received a config request naming the placement, so the null below
        // comes from the server's reply rather than from no request being sent.
        assertTrue(AdServerStub.requests("config/info").stream().anyMatch(r -> r.body.contains("ghost_pid")));
        assertNull(AdPlacementManager.getInstance().getPlacement("ghost_pid"));
    }

    @Test
    public void clicksReachTheConfiguredLimit() throws Exception {
        fetch("click_pid", "{\"policyCode\":\"1.0.0\",\"clickLimit\":[{\"limit\":2}]}");
        // Loads the limit of 2 from the fetched config into the limit manager.
        PlacementConfigManager.getInstance().updateClickLimit("click_pid");
        SdkLimitManager limits = SdkLimitManager.getInstance();
        // The first check opens the day's window with a count of 0.
        assertFalse(limits.isWithinLimit("click_pid", "AdMob"));
        limits.recordClick("click_pid", "AdMob");
        // With one click recorded and a limit of 2, isWithinLimit still returns false.
        assertFalse(limits.isWithinLimit("click_pid", "AdMob"));
        limits.recordClick("click_pid", "AdMob");
        // After the second click the count reaches 2 and isWithinLimit returns true.
        assertTrue(limits.isWithinLimit("click_pid", "AdMob"));
        // Counts are kept per network, so "Noxmobi" has no clicks yet.
        assertFalse(limits.isWithinLimit("click_pid", "Noxmobi"));
        // The window runs a day from its start, however often it is checked.
        String device = SdkLimitManager.lastLimitTimes.keySet().iterator().next();
        // Moves the window start back to 300 ms short of a full day, so the window is still open.
        SdkLimitManager.lastLimitTimes.put(device, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1) + 300);
        assertTrue(limits.isWithinLimit("click_pid", "AdMob"));
        Thread.sleep(400);
        // After 400 ms the day has passed, so the window restarts with a count of 0 and the check
        // returns false.
        assertFalse(limits.isWithinLimit("click_pid", "AdMob"));
    }

    @Test
    public void requestsWaitForTheConfiguredInterval() throws Exception {
        // The config sets requestInterval to 5, which the timings below are measured against.
        fetch("wait_pid", "{\"policyCode\":\"2.0.0\",\"requestInterval\":5}");
        SdkLimitManager limits = SdkLimitManager.getInstance();
        assertTrue(limits.hasRequestDelay("wait_pid"));
        // A first request leaves the placement's request parameters for the delayed ones.
        AdRequestPolicyManager.getInstance().requestAdDefault(null, "wait_pid", -1);
        limits.markHighRequest("wait_pid");
        limits.postRequestTask("wait_pid");
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // Two seconds into the 5-second interval, the task is still pending under the placement id
        // with "high" appended.
        assertTrue(SdkLimitManager.getPendingTasks().containsKey("wait_pidhigh"));
        // At six seconds, past the 5-second interval, the task has run and been removed.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertFalse(SdkLimitManager.getPendingTasks().containsKey("wait_pidhigh"));
    }
}
