package com.ralrilor.app.applock.module.memory;

import static org.junit.Assert.*;
import static com.ralrilor.app.applock.module.CleanerDevice.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.ralrilor.app.applock.bean.MemoryBean;
import com.ralrilor.app.applock.common.prefs.DaoManager;
import com.ralrilor.app.applock.module.memory.service.CleanMemoryWindowService;
import com.ralrilor.app.applock.module.phoneclean.SettingHelperActivity;
import com.ralrilor.app.applock.module.result.HandleSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;


/** Running apps listed, boosted and force-stopped through Settings; the whitelisted one kept. */
@RunWith(RobolectricTestRunner.class)
public class MemoryBoostJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** An installed app that usage stats report as used in the foreground lately. */
    private void runningApp(String pkg) {
        // A one-minute window ending now, with 30 s of it in the foreground.
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 60000)
                        .setLastTimeStamp(now).setTotalTimeInForeground(30000).build());
    }

    private ScanningMemoryActivity scanned() throws Exception {
        ScanningMemoryActivity a = Robolectric.buildActivity(ScanningMemoryActivity.class).setup().get();
        // The scan counts as done once the boost button is enabled.
        assertTrue(waitFor(() -> a.tvBoost.isEnabled()));
        return a;
    }

    @Test
    public void boostStopsListedAppsAndKeepsWhitelisted() throws Exception {
        // Without the usage-stats op allowed, this app could read no usage stats and would find
        // nothing running.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Clears rows left by earlier runs so they cannot change what gets listed.
        DaoManager.getInstance().getCleanPhoneItemDao().deleteAll();
        runningApp("com.example.busy");
        runningApp("com.example.kept");
        install("com.example.busy", "com.example.kept");
        MemoryBean kept = new MemoryBean();
        kept.packageName = "com.example.kept";
        // The stored row is what marks this app as kept.
        DaoManager.getInstance().getMemoryBeanDao().insertOrReplace(kept);
        Intent bind = new Intent(app, CleanMemoryWindowService.class);
        CleanMemoryWindowService service = Robolectric.buildService(CleanMemoryWindowService.class, bind).create().get();
        // Binding to the service hands back its real binder, so the activity's bindService reaches
        // this instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, CleanMemoryWindowService.class), service.onBind(bind));

        ScanningMemoryActivity a = scanned();
        // Two apps run but only one is listed; the kept one is left out.
        assertEquals(1, a.recyclerView.getAdapter().getItemCount());
        assertEquals("com.example.busy", a.getMemoryBeans().get(0).packageName);
        a.tvBoost.performClick();
        ActivityManager am = app.getSystemService(ActivityManager.class);
        // A killBackgroundProcesses call is recorded by the shadow as the background package.
        assertTrue(waitFor(() -> "com.example.busy".equals(shadowOf(am).getBackgroundPackage())));
        Intent helper = nextStarted();
        assertEquals("nox_app_force_stop", helper.getStringExtra("cleanType"));
        // The helper opens the app's Settings page; with no answer in 3 s it steps on, and ends.
        ActivityController<SettingHelperActivity> settings = Robolectric.buildActivity(SettingHelperActivity.class, helper).setup();
        // The helper first opens the Settings details page of the app.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
        // Handing the next started intent back through onNewIntent moves the helper on; after the
        // last app it finishes.
        settings.newIntent(nextStarted());
        assertTrue(settings.get().isFinishing());
        Intent result = nextStarted();
        while (SettingHelperActivity.class.getName().equals(result.getComponent().getClassName())) result = nextStarted();
        assertEquals(HandleSuccessActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Within 3 minutes of a full boost nothing is listed again.
        assertEquals(0, scanned().getMemoryBeans().size());
    }
}
