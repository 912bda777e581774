package com.ralrilor.app.applock.module.phoneclean;

import static org.junit.Assert.*;
import static com.ralrilor.app.applock.module.CleanerDevice.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.prefs.DaoManager;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.module.phoneclean.helper.BatteryHelper;
import com.ralrilor.app.applock.module.phoneclean.service.AppCleanService;
import com.ralrilor.app.applock.module.phoneclean.service.CleanCacheWindowService;
import com.ralrilor.app.applock.module.phoneclean.service.CleanFileWindowService;
import com.ralrilor.app.applock.module.result.HandleSucBean;
import com.ralrilor.app.applock.module.result.HandleSuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Junk scan and clean (app caches, as no junk rules are held) and cache clearing through Settings, each under its window. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneCleanJobsTest.SettingsScreen.class)
public class PhoneCleanJobsTest {
    /**
     * 3 * MB + MB gives the 4 MB (4,194,304 bytes) that the scan must report; the 8 KB app stays
     * out of the system cache list.
     */
    private static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();

    /** The nodes the Settings window shows; a text search finds them as Android does. */
    @Implements(AccessibilityNodeInfo.class)
    public static class SettingsScreen extends ShadowAccessibilityNodeInfo {
        /**
         * This list is static because Robolectric builds the shadow itself. window() replaces its
         * content, so it holds the node of one screen at a time.
         */
        static final List<AccessibilityNodeInfo> shown = new ArrayList<>();

        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
            List<AccessibilityNodeInfo> found = new ArrayList<>();
            // The match ignores case and takes substrings, so "Storage" also finds a node reading
            // "Internal storage". Every node put in the list has its text set.
            for (AccessibilityNodeInfo n : shown)
                if (n.getText().toString().toLowerCase().contains(text.toLowerCase())) found.add(n);
            return found;
        }
    }

    private void appWithCache(String pkg, long cache) {
        install(pkg);
        // StorageStats has no public constructor. cacheBytes is set by reflection, and every other
        // field stays zero.
        StorageStats stats = ReflectionHelpers.callConstructor(StorageStats.class);
        ReflectionHelpers.setField(stats, "cacheBytes", cache);
        shadowOf(app.getSystemService(StorageStatsManager.class)).addStorageStats(StorageManager.UUID_DEFAULT, pkg,
                Process.myUserHandle(), stats);
    }

    @Before
    public void device() {
        // DaoManager and PrefsManager are singletons, so an earlier test's clean could still hide
        // the app caches. Both are emptied before each scan.
        DaoManager.getInstance().getCleanPhoneItemDao().deleteAll();
        PrefsManager.getInstance().putLong("system_time", 0);
        // Storage stats are read only with usage access. The last test turns it back to IGNORED.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Every installed package gets a zero-size entry, so a query for any of them finds stats.
        // Only the three apps below add to the total.
        StorageStats none = ReflectionHelpers.callConstructor(StorageStats.class);
        for (PackageInfo pi : app.getPackageManager().getInstalledPackages(0))
            shadowOf(app.getSystemService(StorageStatsManager.class)).addStorageStats(StorageManager.UUID_DEFAULT,
                    pi.packageName, Process.myUserHandle(), none);
        appWithCache("com.example.big", 3 * MB);
        appWithCache("com.example.small", MB);
        appWithCache("com.example.tiny", 8 * 1024);
        windowService(CleanFileWindowService.class);
        windowService(CleanCacheWindowService.class);
    }

    /** Scans, shows the app caches found under the system entry, and presses clean. */
    private PhoneCleanActivity scanAndClean() throws Exception {
        PhoneCleanActivity a = Robolectric.buildActivity(PhoneCleanActivity.class).setup().get();
        // Child 1 of the flipper is shown once the scan has finished.
        assertTrue(waitFor(() -> a.viewFlipper.getDisplayedChild() == 1));
        String found = BatteryHelper.getInstance().formatSize(4 * MB);
        assertEquals(found, a.tvTotalGarbage.getText().toString());
        List<?> system = (List<?>) a.getCleanHelper().systemCacheItem.data;
        // Two entries: big (3 MB) and small (1 MB). The tiny app's 8 KB is not listed.
        assertEquals(2, system.size());
        a.tvCleanGarbage.performClick();
        return a;
    }

    private static String resultSize(Intent result) {
        assertEquals(HandleSuccessActivity.class.getName(), result.getComponent().getClassName());
        // The freed size travels as the center title of the HandleSucBean under "key_intent_data".
        return ((HandleSucBean) result.getParcelableExtra("key_intent_data")).getCenterTitle();
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    @Test
    public void junkScanFindsAppCachesAndCleanShowsFreedSize() throws Exception {
        scanAndClean();
        // The clean window lists the four types and counts the size out before the result shows.
        View window = cleanWindow();
        assertEquals(4, ((ViewGroup) window.findViewById(R.id.ll_clean_types)).getChildCount());
        // The result is started with the full 4 MB. Only then has the window counted down to 0 and
        // been removed.
        assertEquals(BatteryHelper.getInstance().formatSize(4 * MB), resultSize(nextStarted()));
        assertEquals(BatteryHelper.getInstance().formatSize(0), text(window, R.id.tv_total_size));
        assertNull(shownWindow());
        // For ten minutes after a clean the app caches are not offered again.
        PhoneCleanActivity again = Robolectric.buildActivity(PhoneCleanActivity.class).setup().get();
        assertTrue(waitFor(() -> again.viewFlipper.getDisplayedChild() == 1));
        assertEquals(BatteryHelper.getInstance().formatSize(0), again.tvTotalGarbage.getText().toString());
    }

    private static AccessibilityEvent window(String cls, String text) {
        AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain();
        button.setText(text);
        button.setClickable(true);
        SettingsScreen.shown.clear();
        SettingsScreen.shown.add(button);
        AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        e.setPackageName("com.android.settings");
        e.setClassName(cls);
        ((ShadowAccessibilityRecord) Shadow.extract(e)).setSourceNode(AccessibilityNodeInfo.obtain());
        return e;
    }

    @Test
    public void accessibilityServiceClearsEachAppCacheInSettings() throws Exception {
        // With AppCleanService enabled, the clean goes through the Settings screens instead of
        // finishing at once.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, AppCleanService.class).flattenToString());
        scanAndClean();
        Intent helper = nextStarted();
        assertEquals("nox_app_cache_clean", helper.getStringExtra("cleanType"));
        // The cache window covers Settings with the size of the caches until it is counted out.
        View window = cleanWindow();
        assertEquals(BatteryHelper.getInstance().formatSize(4 * MB), text(window, R.id.tv_total_size));
        ActivityController<SettingHelperActivity> settings = Robolectric.buildActivity(SettingHelperActivity.class, helper).setup();
        AppCleanService service = Robolectric.setupService(AppCleanService.class);
        // Only the two listed apps are opened, in this order; the 8 KB app never is.
        for (String pkg : new String[]{"com.example.big", "com.example.small"}) {
            assertEquals("package:" + pkg, nextStarted().getDataString());
            service.onAccessibilityEvent(window("com.android.settings.applications.InstalledAppDetailsTop", "Storage"));
            AccessibilityNodeInfo storage = SettingsScreen.shown.get(0);
            service.onAccessibilityEvent(window("com.android.settings.SubSettings", "Clear cache"));
            // Equality with a one-element list means the Storage entry got exactly one action, a
            // click.
            assertEquals(List.of(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(storage).getPerformedActions());
            assertTrue(shadowOf(SettingsScreen.shown.get(0)).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
            // Each app's Settings return reaches the same helper activity through onNewIntent.
            // After the last app it finishes.
            settings.newIntent(nextStarted());
        }
        assertTrue(settings.get().isFinishing());
        assertEquals(BatteryHelper.getInstance().formatSize(4 * MB), resultSize(nextStarted()));
        assertEquals(BatteryHelper.getInstance().formatSize(0), text(window, R.id.tv_total_size));
        assertNull(shownWindow());
    }

    @Test
    public void withoutUsageAccessScanEndsWithoutAppCaches() throws Exception {
        // Without usage access no cache size can be read. The scan ends at 0 and the result shows
        // 0 freed.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        PhoneCleanActivity a = Robolectric.buildActivity(PhoneCleanActivity.class).setup().get();
        assertTrue(waitFor(() -> a.viewFlipper.getDisplayedChild() == 1));
        assertEquals(BatteryHelper.getInstance().formatSize(0), a.tvTotalGarbage.getText().toString());
        a.tvCleanGarbage.performClick();
        assertEquals(BatteryHelper.getInstance().formatSize(0), resultSize(nextStarted()));
    }
}
