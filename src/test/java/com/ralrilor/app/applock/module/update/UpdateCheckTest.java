package com.ralrilor.app.applock.module.update;

import static com.ralrilor.app.applock.module.main.ui.HomeJobsTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.module.main.ui.MainActivity;
import com.ralrilor.app.applock.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The drawer's update check against the API stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private MainActivity home;
    private int vcode;

    @Before
    public void start() throws Exception {
        server = new ApiServer().start(0);
        // The installed versionCode is what the check sends as form.vcode.
        vcode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private String check() throws Exception {
        // The toast is cleared so the wait sees only this check's toast.
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.menu_update).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newerVersionIsOffered_andOpensTheStore() throws Exception {
        // One above the installed code makes the server's version newer.
        server.setLatestVersion(vcode + 1, "9.9.9");
        // The dialog shown before the click is kept, so the wait holds until a new one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        home.findViewById(R.id.menu_update).performClick();
        await(() -> ShadowDialog.getLatestDialog() != before);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.updateinfo, "9.9.9"), ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(String.valueOf(vcode), server.getRequests().get(0).get("form.vcode"));

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()))
                .setPackage("com.android.vending");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // A store activity is registered so the market intent resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        d.findViewById(R.id.tv_open).performClick();
        assertEquals(market.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void sameVersionIsUpToDate_downServerIsReported() throws Exception {
        server.setLatestVersion(vcode, "1.0");
        assertEquals(app.getString(R.string.is_up_to_date), check());
        String url = server.getUrl();
        server.stop();
        // The app is pointed at the stopped server's address, so the check fails to connect and
        // reports a network error.
        System.setProperty(ApiServer.SERVER_PROPERTY, url);
        assertEquals(app.getString(R.string.request_fail_net), check());
    }
}
