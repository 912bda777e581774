/*
 * Drives the app's antivirus screens under Robolectric: a full scan of installed packages with
 * uninstall of the flagged one, the alert for a newly installed flagged app, and the definition
 * update dialog against a local UpdateServer. install registers fake packages whose files hold
 * chosen bytes, and the class-wide ShadowSignatureCore shadow supplies the EICAR content that gets
 * flagged. Before each test, settle resets the shared preferences and waits for the executor and
 * VirusEngine's update flags to go quiet, so start-up work does not overlap the test. Background
 * results are awaited by polling the main looper, and the update server's URL property is cleared
 * after each test.
 */
package com.ralrilor.app.applock.module.antivirus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyroza.engine.AVLAppInfo;
import com.cyroza.engine.server.UpdateServer;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.module.antivirus.contract.view.ScanView;
import com.ralrilor.app.applock.module.antivirus.engine.VirusEngine;
import com.ralrilor.app.applock.module.antivirus.presenter.ScanPresenter;
import com.ralrilor.app.applock.module.antivirus.ui.KillingVirusActivity;
import com.ralrilor.app.applock.module.antivirus.ui.VirusTipActivity;
import com.ralrilor.app.applock.module.antivirus.ui.adapter.model.VirusAppInfo;
import com.ralrilor.app.applock.module.antivirus.ui.fragment.VirusResultFragment;
import com.ralrilor.app.applock.module.antivirus.ui.view.VirusUpdateDialog;
import com.ralrilor.app.applock.module.applock.security.LockUtils;
import com.ralrilor.app.applock.module.result.HandleSuccessActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Virus scan and uninstall, scan of a newly installed app, definition update. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureCore.class)
public class VirusJobsTest {
    /**
     * Package that each flagged-app test installs with the EICAR content.
     */
    private static final String BAD = "com.example.bad";
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsManager prefs = PrefsManager.getInstance();
    private ActivityController<KillingVirusActivity> screen;

    /**
     * Polls at most 500 times, idling the main looper and sleeping 20 ms each round (about 10 s of
     * wall time), then fails if the condition still does not hold.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** An installed app whose package file holds the given bytes. */
    private void install(String pkg, String label, String content) throws Exception {
        // The file sits in the app cache under the package name, so installing the same package
        // again overwrites its bytes. ISO-8859-1 turns each char up to 0xFF into exactly one byte,
        // keeping the content byte for byte.
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        Files.write(apk.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.sourceDir = apk.getPath();
        pi.applicationInfo.nonLocalizedLabel = label;
        // sourceDir points the scan at that file; the label is what the result list and the alert
        // show.
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    @Before
    public void settle() throws InterruptedException {
        // An empty password and real-time protection off are the baseline the install-alert test
        // changes from; the update test turns key_virus_update off itself.
        prefs.putString("key_lock_number_pwd", "");
        prefs.putBoolean("key_realtime_protect", false);
        prefs.putBoolean("key_virus_update", true);
        // The start-up engine init and its background update end first.
        ThreadPoolExecutor ex = AppExecutors.getInstance().getExecutor();
        // Waits until the shared executor has no active or queued task, VirusEngine reports no
        // update running and its update is idle.
        await(() -> ex.getActiveCount() == 0 && ex.getQueue().isEmpty() && !VirusEngine.updating && VirusEngine.updateIdle);
    }

    @After
    public void clearServer() {
        // The update test points the engine at its server through this property; clearing it after
        // every test keeps that URL from carrying over.
        System.clearProperty("update.server.url");
    }

    @Test
    public void scanListsFlaggedAppAndAsksItsUninstall() throws Exception {
        install("com.example.clean", "Clean", "plain package");
        install(BAD, "BadApp", ShadowSignatureCore.EICAR);
        // setup() takes the activity through create, start and resume, which starts the scan; the
        // first wait is for the scan result, the loop after it for the switch to the result page.
        KillingVirusActivity a = Robolectric.buildActivity(KillingVirusActivity.class).setup().get();
        await(() -> a.getVirusMap().containsKey(BAD));
        // Advances the main looper's clock in 200 ms steps, at most 200 times (40 s of looper
        // time), until the container shows the result fragment, so delayed transitions run without
        // real waiting.
        for (int i = 0; i < 200 && !(page(a) instanceof VirusResultFragment); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // Only the EICAR package is flagged; the plain package is scanned but left out of the map.
        assertEquals(Collections.singleton(BAD), a.getVirusMap().keySet());
        await(() -> page(a).getView() != null && ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter() != null);
        // The adapter can hold rows of other kinds, so the first VirusAppInfo row is taken; EICAR
        // content must give it the TYPE_TROJAN level.
        VirusAppInfo row = (VirusAppInfo) ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter())
                .getData().stream().filter(o -> o instanceof VirusAppInfo).findFirst().get();
        assertEquals("BadApp " + VirusEngine.TYPE_TROJAN, row.getLabel() + " " + row.getLevel());
        // Dealing with the results sends ACTION_DELETE with the flagged app's package: URI to the
        // system uninstaller.
        a.findViewById(R.id.tv_all_deal).performClick();
        Intent delete = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + BAD, delete.getDataString());
        // The system uninstaller removes it: the page reports the clean-up.
        shadowOf(app.getPackageManager()).deletePackage(BAD);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + BAD)));
        shadowOf(Looper.getMainLooper()).idle();
        // The removal broadcast empties the virus map, which finishes the screen and opens the
        // success page.
        assertTrue(a.getVirusMap().isEmpty() && a.isFinishing());
        assertEquals(HandleSuccessActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanEventsReachTheScreenOnTheMainThread() throws Exception {
        install(BAD, "BadApp", ShadowSignatureCore.EICAR);
        List<Boolean> onMain = new CopyOnWriteArrayList<>();
        ScanView view = new ScanView() {
            // Records, for each callback that calls note, whether it ran on the main looper; the
            // tip, progress, toast and status callbacks record nothing.
            void note() { onMain.add(Looper.myLooper() == Looper.getMainLooper()); }
            public void startScanAnimation() { note(); }
            public void setScannedTotal(int total) { note(); }
            public void onTipChanged(String tip) { }
            public void onScanProgress(int progress) { }
            public void onAppScanned(AVLAppInfo info) { note(); }
            public void onScanCompleted() { note(); }
            public void showToast(String msg) { }
            public void showStatus(int type) { }
        };
        List<Integer> total = new CopyOnWriteArrayList<>();
        // The subscription collects the emitted totals; the wait below ends at the first one.
        new ScanPresenter(view).startScan().subscribe(t -> total.add(t));
        await(() -> !total.isEmpty());
        // More than three records means at least four callbacks were seen, and none of them ran
        // off the main looper.
        assertTrue(onMain.size() > 3 && !onMain.contains(false));
    }

    private static Fragment page(KillingVirusActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    @Test
    public void installedFlaggedAppOpensAlertOnlyWithProtectionAndPassword() throws Exception {
        install(BAD, "BadApp", ShadowSignatureCore.EICAR);
        prefs.putBoolean("key_realtime_protect", true);
        // Protection is on but no password is set, so the install broadcast opens no alert.
        assertNull(added(BAD));
        // With a password saved, the same broadcast opens VirusTipActivity for the package.
        LockUtils.savePassword("1234", false);
        Intent tip = added(BAD);
        VirusTipActivity t = Robolectric.buildActivity(VirusTipActivity.class, tip).setup().get();
        assertEquals("BadApp", text(t.findViewById(R.id.tv_name)));
        assertEquals(app.getString(R.string.virus_threat), text(t.findViewById(R.id.tv_title)));
        // The expected description is the prv and pay behaviour strings joined by a comma with no
        // space.
        assertEquals(app.getString(R.string.virus_behavior_prv) + "," + app.getString(R.string.virus_behavior_pay),
                text(t.findViewById(R.id.tv_desc)));
        t.findViewById(R.id.tv_uninstall).performClick();
        assertEquals("package:" + BAD, shadowOf(t).getNextStartedActivity().getDataString());
        // Turning protection off again stops the alert even with a password set.
        prefs.putBoolean("key_realtime_protect", false);
        assertNull(added(BAD));
    }

    /** Posts the package-added broadcast; returns the alert it opened, if any. */
    private Intent added(String pkg) {
        // The broadcast goes to the application and the looper is idled so its receiver runs
        // first. Started activities are then read in order until the alert is found, and null
        // means none was started.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(VirusTipActivity.class.getName())) {
                return i;
            }
        }
        return null;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void updateShowsProgressThenDoneAndReportsFailingServer() throws Exception {
        UpdateServer server = new UpdateServer();
        try {
            // The server offers a definition set with one part, named daily.
            server.setSiglib("20240102", Collections.singletonMap("daily", "daily-definitions".getBytes()));
            System.setProperty("update.server.url", server.url());
            // With key_virus_update off, opening the scan screen is expected to offer the update
            // dialog.
            prefs.putBoolean("key_virus_update", false);
            Dialog d = updateOffered(null);
            // Clicking update runs the download; tv_ok appears when it ends, with 100% progress
            // and the finished text.
            d.findViewById(R.id.tv_update).performClick();
            await(() -> d.findViewById(R.id.tv_ok).getVisibility() == View.VISIBLE);
            assertEquals("100%", text(d.findViewById(R.id.tv_progress)));
            assertEquals(app.getString(R.string.virus_update_finished), text(d.findViewById(R.id.tv_content)));

            // A newer set on the server makes the next screen offer an update again; the server
            // then fails before that update is clicked, so the dialog ends with the get-data
            // failure text.
            server.setSiglib("20240103", Collections.singletonMap("daily", "newer-definitions".getBytes()));
            Dialog f = updateOffered(d);
            server.setFailing(true);
            f.findViewById(R.id.tv_update).performClick();
            await(() -> f.findViewById(R.id.tv_ok).getVisibility() == View.VISIBLE);
            assertEquals(app.getString(R.string.get_data_fail), text(f.findViewById(R.id.tv_content)));
            // Leaving the screen takes its dialog along.
            screen.pause().stop().destroy();
            assertFalse(f.isShowing());
        } finally {
            server.stop();
        }
    }

    /** Opens the scan screen and waits for it to offer the waiting definitions. */
    private Dialog updateOffered(Dialog previous) throws InterruptedException {
        // Kept in the screen field so the update test can destroy the last screen opened.
        // Comparing with previous keeps the wait from taking the earlier screen's dialog.
        screen = Robolectric.buildActivity(KillingVirusActivity.class).setup();
        await(() -> ShadowDialog.getLatestDialog() instanceof VirusUpdateDialog
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.has_new_virusdb), text(d.findViewById(R.id.tv_content)));
        return d;
    }

    @Test
    public void virusNamesMapToTypesAndBehaviours() {
        // A name containing TROJAN maps to TROJAN even with a Tool prefix; RiskWare maps to TOOL,
        // PornWare to PORN and Adware to none.
        assertEquals(VirusEngine.TYPE_TROJAN, VirusEngine.getVirusLevel("Tool/TROJAN.x"));
        assertEquals(VirusEngine.TYPE_TOOL, VirusEngine.getVirusLevel("RiskWare/Android.a"));
        assertEquals(VirusEngine.TYPE_PORN, VirusEngine.getVirusLevel("PornWare/Android.b"));
        assertEquals(VirusEngine.TYPE_NONE, VirusEngine.getVirusLevel("Adware/Android.c"));
        // Behaviours come from the bracketed list: the expected text has sms as its string and xyz
        // as written, and a name with no brackets gives an empty string.
        assertEquals(app.getString(R.string.virus_behavior_sms) + ",xyz", VirusEngine.getVirusBehavior("a[sms,xyz,pay]"));
        assertEquals("", VirusEngine.getVirusBehavior("Trojan/Android.a"));
    }
}
