package com.ralrilor.app.applock.module.coolingcpu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.module.result.HandleSucBean;
import com.ralrilor.app.applock.module.result.HandleSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** CPU cooling decided from the battery temperature broadcast. */
@RunWith(RobolectricTestRunner.class)
public class CoolingCpuJobTest {

    /** Runs the screen with a sticky battery broadcast of the given raw temperature; returns the result bean. */
    private HandleSucBean cool(int rawTemp) throws Exception {
        // EXTRA_TEMPERATURE is in tenths of a degree: 420 is 42.0 °C and 355 is 35.5 °C.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, rawTemp);
        // Sticky, so the screen gets this as the current battery state when it registers for
        // battery changes.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        Activity a = Robolectric.buildActivity(CoolingCPUActivity.class).setup().get();
        Intent next = null;
        // Real-time limit of 30 s. Each turn moves the looper clock a second, and a short sleep
        // lets background work run before the next look for a started screen.
        for (long end = System.nanoTime() + 30_000_000_000L; next == null && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(a).getNextStartedActivity();
            if (next == null) Thread.sleep(20);
        }
        assertNotNull("no result screen", next);
        assertEquals(HandleSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The result screen gets its bean under "key_intent_data".
        return next.getParcelableExtra("key_intent_data");
    }

    @Test
    public void hotBatteryIsCooled() throws Exception {
        HandleSucBean bean = cool(420);
        assertEquals(6, bean.getType());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cooling_cpu), bean.getCenterTitle());
    }

    @Test
    public void coolBatteryNeedsNothing() throws Exception {
        HandleSucBean bean = cool(355);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_need_cool), bean.getCenterDesc());
    }
}
