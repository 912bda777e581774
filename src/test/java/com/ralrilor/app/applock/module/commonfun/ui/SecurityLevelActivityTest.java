package com.ralrilor.app.applock.module.commonfun.ui;

import static com.ralrilor.app.applock.module.main.ui.HomeJobsTest.opens;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.ProgressBar;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.optimization.TransparentMaskActivity;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.module.main.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The level (bar 15/30/50/100) from its three settings; fixing one raises it. */
@RunWith(RobolectricTestRunner.class)
public class SecurityLevelActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsManager prefs = PrefsManager.getInstance();
    private SecurityLevelActivity a;

    @Before
    public void settings() {
        // The level's pulse repeats without end: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        prefs.putBoolean("key_notdisturb_switcch_on", false);
        prefs.putBoolean("key_realtime_protect", false);
        prefs.putBoolean("key_has_setting_battery_permission", false);
        // Start with all three settings off, which the first test expects as bar 15 and LEVEL 0.
        ignoring(false);
    }

    @After
    public void unpause() {
        ShadowChoreographer.setPaused(false);
    }

    private void ignoring(boolean on) {
        // The shadow power manager answers isIgnoringBatteryOptimizations with this value for the
        // app's package.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), on);
    }

    /** This phone answers one way of leaving battery optimisation. */
    private void offers(Intent intent) {
        // Robolectric resolves no intent unless one is registered. Each test registers exactly one
        // battery path, and that decides which path the screen takes.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.android.settings";
        ri.activityInfo.name = "Battery";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, ri);
    }

    private int bar() {
        // Twenty 100 ms steps give the paused choreographer two seconds of frames, enough for the
        // bar animation to settle before it is read.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return ((ProgressBar) a.findViewById(R.id.level_progress)).getProgress();
    }

    @Test
    public void levelFromSettings_fixingRaisesIt() {
        offers(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + app.getPackageName())));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent open = opens(home, home.findViewById(R.id.menu_security));
        assertEquals(0, open.getIntExtra("LEVEL", -1));
        a = Robolectric.buildActivity(SecurityLevelActivity.class, open).setup().get();
        // Bar values follow the count of settings on: 0 gives 15, 1 gives 30, 2 gives 50.
        assertEquals(15, bar());
        a.findViewById(R.id.protect_no_open).performClick();
        assertEquals(30, bar());
        assertTrue(prefs.getBoolean("key_realtime_protect", false));

        Intent ask = opens(a, a.findViewById(R.id.battery_no_open));
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, ask.getAction());
        // Ignoring is switched on before the result is delivered, so the level recounted on return
        // sees it.
        ignoring(true);
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(50, bar());
    }

    @Test
    public void settingsListPathAsksThenCounts() {
        // Only the settings list resolves here, so the battery button goes through the transparent
        // mask screen.
        offers(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        // Do-not-disturb on gives one setting and bar 30.
        prefs.putBoolean("key_notdisturb_switcch_on", true);
        a = Robolectric.buildActivity(SecurityLevelActivity.class).setup().get();
        assertEquals(30, bar());
        Intent mask = opens(a, a.findViewById(R.id.battery_no_open));
        assertEquals(TransparentMaskActivity.class.getName(), mask.getComponent().getClassName());
        shadowOf(a).receiveResult(mask, Activity.RESULT_OK, null);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Confirming the dialog stores the battery pref. The power manager still reports not
        // ignoring, so the rise from 30 to 50 comes from the pref.
        ask.findViewById(R.id.tv_delete).performClick();
        assertEquals(50, bar());
        assertTrue(prefs.getBoolean("key_has_setting_battery_permission", false));
    }
}
