package com.ralrilor.app.applock.module;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ralrilor.app.applock.common.utils.AppNameUtils;
import com.ralrilor.app.applock.common.utils.PackageUtils;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Shared by the cleaner job tests: apps installed on the device, and waiting for background work. */
public final class CleanerDevice {

    /** Runs the main looper until done (at most 30 s of real time). */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        long end = System.nanoTime() + 30_000_000_000L;
        boolean ok;
        while (!(ok = done.call()) && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return ok;
    }

    /** The next activity any context of the app started. */
    public static Intent nextStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] got = new Intent[1];
        assertTrue(waitFor(() -> (got[0] = shadowOf(app).getNextStartedActivity()) != null));
        return got[0];
    }

    /** Installs a user app, as the package-added refresh of the app's package lists sees it. */
    public static void install(String... pkgs) {
        Application app = RuntimeEnvironment.getApplication();
        for (String pkg : pkgs) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = pkg;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(pi);
        }
        PackageUtils.needsRefresh = true;
        PackageUtils.getInstalledPackages(true);
        AppNameUtils.getInstance().getAllPackageInfos(app, true);
    }
}
