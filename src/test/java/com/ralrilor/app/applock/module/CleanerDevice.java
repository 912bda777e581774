package com.ralrilor.app.applock.module;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.AppNameUtils;
import com.ralrilor.app.applock.common.utils.PackageUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Shared by the cleaner job tests: apps installed on the device, clean windows, and waiting for background work. */
public final class CleanerDevice {

    /** Runs the main looper until done (at most 30 s of real time). */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        // 30 s in nanoseconds; nanoTime does not follow wall-clock changes.
        long end = System.nanoTime() + 30_000_000_000L;
        boolean ok;
        while (!(ok = done.call()) && System.nanoTime() < end) {
            // Each round advances the looper clock by 100 ms; the sleep gives background threads
            // real time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The last value of done, so false on timeout; callers assert it.
        return ok;
    }

    /** The next activity any context of the app started. */
    public static Intent nextStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] got = new Intent[1];
        // The array lets the lambda keep the intent it found.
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
        // needsRefresh and both refresh calls make the package lists include the new packages, as
        // the package-added refresh would.
        PackageUtils.needsRefresh = true;
        PackageUtils.getInstalledPackages(true);
        AppNameUtils.getInstance().getAllPackageInfos(app, true);
    }

    /**
     * Creates a clean window service for bindService to reach as its own process (":clean" in the
     * manifest) gives it: each call crosses as parcels.
     */
    public static void windowService(Class<? extends Service> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, cls);
        // The service is created and bound once here; every later bind gets this binder.
        IBinder stub = Robolectric.buildService(cls, bind).create().get().onBind(bind);
        // queryLocalInterface finds nothing on this wrapper, so asInterface builds a proxy and
        // each call is marshalled as it would be across processes.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, cls), remote);
    }

    /** The clean window over the screen, once one shows. */
    public static View cleanWindow() throws Exception {
        View[] got = new View[1];
        assertTrue(waitFor(() -> (got[0] = shownWindow()) != null));
        return got[0];
    }

    public static View shownWindow() {
        WindowManager wm = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
            if (v.findViewById(R.id.tv_total_size) != null) return v;
        return null;
    }
}
