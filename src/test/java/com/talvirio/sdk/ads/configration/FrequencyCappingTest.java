package com.talvirio.sdk.ads.configration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.talvirio.sdk.entity.PlacementEntity;

import com.talvirio.sdk.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The placement frequency cap "max/minutes" that the show paths rest on. */
@RunWith(RobolectricTestRunner.class)
public class FrequencyCappingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** SpUtils writes on the SDK's executor, so each step waits (10 s at most) for its write to land. */
    private void settle(String key, int value) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000;
                SpUtils.getInt(context, key, -1) != value && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
    }

    private void configure(String pid, String frequency) throws InterruptedException {
        PlacementEntity placement = new PlacementEntity();
        placement.setPlacementId(pid);
        placement.setAdType(4);
        placement.setFrequency(frequency);
        AdConfigStore.getInstance().put(pid, placement);
        AdPlacementManager.getInstance().saveCappingData(context, pid);
        if (frequency.contains("/")) {
            settle("capping_max_frequency_" + pid, Integer.parseInt(frequency.split("/")[0]));
            settle("capping_continue_time_" + pid, Integer.parseInt(frequency.split("/")[1]));
        }
        for (long end = System.currentTimeMillis() + 10000; SpUtils.getBoolean(context, "support_capping_" + pid, false)
                != frequency.contains("/") && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
    }

    @Test
    public void placementClosesAfterMaxShowsInTheWindow() throws Exception {
        configure("cap_pid", "2/60");
        AdPlacementManager manager = AdPlacementManager.getInstance();
        assertTrue(manager.isPlacementAvaiable(context, "cap_pid"));
        manager.increaseFrequency(context, "cap_pid");
        settle("capping_frequency_cap_pid", 1);
        assertTrue(manager.isPlacementAvaiable(context, "cap_pid"));
        manager.increaseFrequency(context, "cap_pid");
        settle("capping_frequency_cap_pid", 2);
        assertFalse(manager.isPlacementAvaiable(context, "cap_pid"));
    }

    @Test
    public void noFrequencyMeansNoCap() throws Exception {
        configure("free_pid", "");
        for (int i = 0; i < 5; i++) {
            AdPlacementManager.getInstance().increaseFrequency(context, "free_pid");
        }
        assertTrue(AdPlacementManager.getInstance().isPlacementAvaiable(context, "free_pid"));
    }

    @Test
    public void malformedFrequencyLeavesThePlacementOpen() throws Exception {
        try {
            configure("bad_pid", "a/60");
            fail();
        } catch (NumberFormatException expected) {
            assertTrue(AdPlacementManager.getInstance().isPlacementAvaiable(context, "bad_pid"));
        }
    }
}
