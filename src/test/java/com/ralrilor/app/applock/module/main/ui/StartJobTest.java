package com.ralrilor.app.applock.module.main.ui;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralrilor.app.applock.NoxApplication;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.core.HandlerExecutor;
import com.ralrilor.app.applock.module.applock.AppLockFirstActivity;
import com.ralrilor.app.applock.module.applock.LockService;
import com.ralrilor.app.applock.module.applock.security.LockUtils;
import com.ralrilor.app.applock.module.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;

/** The start: launcher intent, storage ask, agreement, then lock setup or home. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    /**
     * Every test shares this one application object, so any state it holds carries from one test
     * to the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A new user before each test, and again after (the store outlives a test). */
    @Before
    @After
    public void newUser() {
        // Runs writes still queued on the prefs looper first, so a late write from the last test
        // cannot land on top of the reset below.
        shadowOf(HandlerExecutor.getLooper()).idle();
        PrefsManager prefs = PrefsManager.getInstance();
        prefs.putBoolean("key_first_in_app", true);
        prefs.putLong("key_permission_rationale100", -1);
        // Both passwords are cleared, so a test that saves one leaves none behind for the next.
        prefs.putString("key_lock_pattern_pwd", "");
        prefs.putString("key_lock_number_pwd", "");
    }

    /** The splash as the launcher starts it, through the activity-alias. */
    private SplashActivity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent names the alias in the root package, not the activity class; the
        // next check ties that alias to SplashActivity.
        assertEquals("com.ralrilor.app.applock.SplashActivity", intent.getComponent().getClassName());
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().getActivityInfo(intent.getComponent(), 0).targetActivity);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** Open on the storage notice, then the system ask answered. */
    private void answerStorage(SplashActivity splash, boolean grant) {
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.tv_open).performClick();
        PermissionsRequest ask = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, ask.requestedPermissions);
        // The shadow grant keeps later permission checks in line with the result passed in below.
        if (grant) shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Runs whatever the permission result posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the splash starts, past the permission ask; polls up to 10 s. */
    private static Intent next(SplashActivity splash) throws InterruptedException {
        // 200 rounds of 50 ms sleep give about 10 s of wall time for background threads, with 100
        // ms of looper time per round.
        for (int i = 0; i < 200; i++) {
            Intent next = shadowOf(splash).getNextStartedActivity();
            // Permission-request intents are skipped without sleeping. Any other started activity
            // is the answer, and the method returns null when none comes.
            if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) return next;
            if (next == null) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
        return null;
    }

    @Test
    public void firstLaunchAsksStorageShowsAgreementAndEnterOpensLockSetup() throws Exception {
        assertTrue(app instanceof NoxApplication);
        Intent service;
        // Drains started services until LockService turns up, dropping the others; null means it
        // was never started.
        do service = shadowOf(app).getNextStartedService();
        while (service != null && !LockService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull("LockService started", service);
        SplashActivity splash = launch();
        View agreement = splash.findViewById(R.id.ll_first);
        // The agreement stays hidden until the storage ask is answered.
        assertEquals(View.GONE, agreement.getVisibility());
        answerStorage(splash, true);
        assertEquals(View.VISIBLE, agreement.getVisibility());

        splash.findViewById(R.id.tv_enter).performClick();
        Intent next = next(splash);
        assertEquals(AppLockFirstActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(AppLockFirstActivity.EXTRA_IS_FIRST_IN, false));
        assertTrue(splash.isFinishing());
        AppLockFirstActivity setup = Robolectric.buildActivity(AppLockFirstActivity.class, next).setup().get();
        assertTrue(setup.findViewById(R.id.tv_encrypt_im).isShown());
        // Runs the queued prefs write before reading. The default of true makes an unwritten key
        // fail the check.
        shadowOf(HandlerExecutor.getLooper()).idle();
        assertFalse(PrefsManager.getInstance().getBoolean("key_first_in_app", true));
    }

    @Test
    public void eachAgreementLinkOpensTheWebView() throws Exception {
        // Granted up front, so no storage notice shows and the agreement is there at once.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Each pair holds the visible link text and a piece the loaded URL must contain.
        String[][] links = {{"Privacy policy", "privacy_policy"}, {"User agreement", "user-agreement"}};
        for (int i = 0; i < links.length; i++) {
            // A new splash each round, since clicking a link leaves the old one open.
            SplashActivity splash = launch();
            TextView text = splash.findViewById(R.id.tv_agreement);
            Spanned spanned = (Spanned) text.getText();
            ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
            // getSpans gives no order by position; sorting by start makes index 0 the first link
            // in the text.
            Arrays.sort(spans, Comparator.comparingInt(spanned::getSpanStart));
            assertEquals(2, spans.length);
            assertEquals(links[i][0], spanned.subSequence(spanned.getSpanStart(spans[i]), spanned.getSpanEnd(spans[i])).toString());
            spans[i].onClick(text);
            Intent web = next(splash);
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(links[i][0], web.getStringExtra(WebViewActivity.TITLE_EXTRA));
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
            ViewGroup frame = page.findViewById(R.id.webView);
            String loaded = null;
            // The WebView is a child of the frame that carries the id, not the view with that id.
            for (int c = 0; c < frame.getChildCount(); c++) {
                if (frame.getChildAt(c) instanceof WebView) loaded = shadowOf((WebView) frame.getChildAt(c)).getLastLoadedUrl();
            }
            assertTrue(loaded, loaded.startsWith("https://") && loaded.contains(links[i][1]));
            // A link opens on top and leaves the splash running.
            assertFalse(splash.isFinishing());
        }
    }

    @Test
    public void laterLaunchOpensHomeWithPasswordAndLockSetupWithout() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Not a first launch: no agreement, straight on to the next screen.
        PrefsManager.getInstance().putBoolean("key_first_in_app", false);
        SplashActivity splash = launch();
        assertEquals(View.GONE, splash.findViewById(R.id.ll_first).getVisibility());
        // With no password saved, the next screen is lock setup.
        assertEquals(AppLockFirstActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Once a password is saved, a new launch goes home instead.
        LockUtils.savePassword("1235", true);
        splash = launch();
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storageRefusedClosesTheSplash() throws Exception {
        SplashActivity splash = launch();
        answerStorage(splash, false);
        assertClosedOnly(splash);

        splash = launch();
        // Cancelling the notice closes the splash without any system ask.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertClosedOnly(splash);
    }

    /** Finishing, with nothing started but the system ask. */
    private static void assertClosedOnly(SplashActivity splash) {
        // One second of looper time lets a delayed finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        // Only permission-request intents may have been started.
        for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, i.getAction());
        }
    }
}
