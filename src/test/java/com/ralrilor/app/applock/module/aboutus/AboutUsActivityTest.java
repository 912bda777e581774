package com.ralrilor.app.applock.module.aboutus;

import static com.ralrilor.app.applock.module.main.ui.HomeJobsTest.opens;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.module.main.ui.MainActivity;
import com.ralrilor.app.applock.module.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About, from the home drawer, shows the installed version; its privacy link opens the web view. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    @Test
    public void aboutShowsVersion_privacyOpensWebView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The installed package record gets a fixed version name, so the expected text does not
        // depend on the build's own version.
        PackageInfo installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        installed.versionName = "3.1.4";
        shadowOf(app.getPackageManager()).installPackage(installed);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intent comes from tapping the drawer entry, so the test also checks that the home
        // screen really launches About.
        Intent open = opens(home, home.findViewById(R.id.menu_about_us));
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class, open).setup().get();
        assertEquals(app.getString(R.string.current_version, "3.1.4"),
                ((TextView) a.findViewById(R.id.txt_version)).getText().toString());

        Intent web = opens(a, a.findViewById(R.id.tv_privacy));
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Only the path's ending is checked, so the host serving the privacy page can change
        // without failing this test.
        assertTrue(web.getStringExtra(WebViewActivity.URL_EXTRA).endsWith("/privacy_policy.html"));
    }
}
