/*
 * Exercises the whitelist end to end under Robolectric. The first test drives the list screen and
 * the picker screen by clicks, passes the picker's result back as an activity result, and checks
 * both the rows and the database table. The second test serves a versioned game whitelist from a
 * local ApiServer and checks which installed packages CleanWhitelist matches, including case
 * differences. It then checks that later loads keep using the stored list when the server reports
 * no change and when the server is unreachable. Each test starts from empty tables and an empty
 * stored whitelist version.
 */
package com.ralrilor.app.applock.module.whitelist;

import static org.junit.Assert.*;
import static com.ralrilor.app.applock.module.CleanerDevice.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.prefs.DaoManager;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.module.phoneclean.whitelist.CleanWhitelist;
import com.ralrilor.app.applock.module.whitelist.ui.AddWhiteListActivity;
import com.ralrilor.app.applock.module.whitelist.ui.WhiteListActivity;
import com.ralrilor.app.applock.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;

/** Whitelist add and remove through its screens; the game whitelist from the server. */
@RunWith(RobolectricTestRunner.class)
public class WhitelistJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void emptyWhitelist() {
        // The whitelisted apps are read from and written to the memory-bean table, as the
        // assertions below check.
        DaoManager.getInstance().getMemoryBeanDao().deleteAll();
        DaoManager.getInstance().getCleanWhiteListItemDao().deleteAll();
        // Clearing the stored version makes the first load take whatever version the server
        // reports, which the game test later waits to see as "77".
        PrefsManager.getInstance().putString("key_last_get_clean_white_list", "");
    }

    private static View row(RecyclerView list, int id) {
        // Reads from the first visible row only, so the list must have at least one child.
        return list.getChildAt(0).findViewById(id);
    }

    @Test
    public void addAppToWhitelistThenRemoveIt() throws Exception {
        install("com.example.notes");
        WhiteListActivity list = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        // The empty state is checked only after loading finishes, so the loading view cannot hide
        // it.
        assertTrue(waitFor(() -> list.findViewById(R.id.loading).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty).getVisibility());
        list.findViewById(R.id.tv_add).performClick();
        // The add button opens the picker for a result; its request code is reused below to
        // deliver that result.
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(AddWhiteListActivity.class.getName(), open.intent.getComponent().getClassName());

        AddWhiteListActivity add = Robolectric.buildActivity(AddWhiteListActivity.class, open.intent).setup().get();
        RecyclerView apps = add.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> apps.getChildCount() > 0));
        int i = 0;
        while (!"com.example.notes".equals(((TextView) apps.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) i++;
        apps.getChildAt(i).findViewById(R.id.checkbox).performClick();
        add.findViewById(R.id.tv_sure).performClick();
        // Confirming the selection sets the result and finishes the picker.
        assertTrue(add.isFinishing());
        // The result crosses to the list screen marshalled, as between activities on a device.
        Parcel p = Parcel.obtain();
        shadowOf(add).getResultIntent().writeToParcel(p, 0);
        p.setDataPosition(0);
        shadowOf(list).callOnActivityResult(open.requestCode, shadowOf(add).getResultCode(), Intent.CREATOR.createFromParcel(p));

        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Waits until the list shows the row and the table holds it, since the two may update at
        // different times.
        assertTrue(waitFor(() -> rows.getChildCount() == 1 && DaoManager.getInstance().getMemoryBeanDao().count() == 1));
        assertEquals("com.example.notes", DaoManager.getInstance().getMemoryBeanDao().loadAll().get(0).packageName);

        row(rows, R.id.iv_close).performClick();
        // The adapter drops the row at once on the click; the table is emptied afterwards, as the
        // wait below allows.
        assertEquals(0, rows.getAdapter().getItemCount());
        // Once the row is deleted from the database, the empty state comes back.
        assertTrue(waitFor(() -> list.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE));
        assertEquals(0, DaoManager.getInstance().getMemoryBeanDao().count());
    }

    @Test
    public void gameWhitelistComesFromServerAndStaysWhenItIsDown() throws Exception {
        install("com.example.game", "com.dts.freefireth", "com.Example.Racer");
        // Saves the server property so it can be put back at the end.
        String before = System.getProperty(ApiServer.SERVER_PROPERTY);
        ApiServer server = new ApiServer().start(0);
        String url = server.getUrl();
        // Version 77 lists an app that is not installed and a lowercase name for a package
        // installed with capitals.
        server.setWhitelist(77, Arrays.asList("com.example.game", "com.tencent.ig", "com.example.racer"));
        CleanWhitelist.loadWhitelist();
        assertTrue(waitFor(() -> "77".equals(PrefsManager.getInstance().getStringOrDefault("key_last_get_clean_white_list", ""))));
        // An installed name with capitals matches its lowercase entry and is kept as installed.
        assertEquals(new HashSet<>(Arrays.asList("com.example.game", "com.Example.Racer")), new HashSet<>(CleanWhitelist.installedWhiteList));
        assertTrue(CleanWhitelist.isWhiteListed("com.Example.Racer"));
        // Nothing changed since then: the server sends no packages, and the stored list is used.
        CleanWhitelist.installedWhiteList.clear();
        CleanWhitelist.loadWhitelist();
        assertTrue(waitFor(() -> CleanWhitelist.isWhiteListed("com.example.game")));
        server.stop();
        // Points the property at the stopped server's address, so the next load cannot reach any
        // server.
        System.setProperty(ApiServer.SERVER_PROPERTY, url);
        // The server is down now: the stored list is used, not the built-in one.
        CleanWhitelist.installedWhiteList.clear();
        CleanWhitelist.loadWhitelist();
        assertTrue(waitFor(() -> CleanWhitelist.isWhiteListed("com.example.game")));
        // An installed app that is missing from the stored list stays unlisted with the server
        // down.
        assertFalse(CleanWhitelist.isWhiteListed("com.dts.freefireth"));
        // Puts the property back as it was, clearing it if it was unset before.
        if (before == null) System.clearProperty(ApiServer.SERVER_PROPERTY);
        else System.setProperty(ApiServer.SERVER_PROPERTY, before);
    }
}
