package com.cyroza.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cyroza.engine.server.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** E2: engine and definition update through AVLEngine and UpdateManager. */
@RunWith(RobolectricTestRunner.class)
// The engine is a library of its own: its tests run without the app that hosts it.
@Config(application = android.app.Application.class)
public class EngineUpdateTest {

    private final byte[] engineFile = "engine-2.0-bytes".getBytes();
    private final byte[] daily = "daily-definitions-20240102".getBytes();
    private final List<Integer> progress = new ArrayList<>();
    private UpdateServer server;
    private Context app;
    private AVLCheckUpdate checked;
    private Integer end;

    private final AVLUpdateCallback callback = new AVLUpdateCallback() {
        public void updateStart() { }
        public void updateProgress(int p) { progress.add(p); }
        public void updateEnd(int result) { end = result; }
    };

    private final AVLUpdateCheckCallBack checkCallBack = new AVLUpdateCheckCallBack() {
        public void updateCheckStart() { }
        public void updateCheckEnd(AVLCheckUpdate c) { checked = c; }
    };

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer();
        server.setEngine("2.0", "AVL Engine (Build 20240102)", engineFile);
        server.setSiglib("20240102", Collections.singletonMap("daily", daily));
        // Points the engine at the local UpdateServer; tearDown clears it so it does not carry
        // over to other tests.
        System.setProperty("update.server.url", server.url());
        app = RuntimeEnvironment.getApplication();
        // An active Wi-Fi connection; noNetwork() replaces it with null.
        network(true);
        AVLEngine.setNetworkEnabled(true);
        assertEquals(0, AVLEngine.init(app));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("update.server.url");
    }

    private void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Polls for up to 20 s of real time, idling the main looper so callbacks posted there get
     * delivered. On timeout it returns quietly, and the caller fails on the still-null field.
     */
    private void await(boolean check) throws InterruptedException {
        long until = System.currentTimeMillis() + 20000;
        while ((check ? checked == null : end == null) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private long check() throws InterruptedException {
        checked = null;
        AVLEngine.checkUpdate(checkCallBack);
        await(true);
        // The sum of both download sizes, compared with the two files set on the server.
        return checked.engineSize + checked.virusLibSize;
    }

    @Test
    public void updateInstallsEngineAndDefinitions() throws Exception {
        long size = check();
        // 16 bytes of engine plus 26 bytes of daily definitions, 42 in all.
        assertEquals(engineFile.length + daily.length, size);
        AVLEngine.update(callback);
        await(false);
        // The end result is the number of bytes installed, which equals the size the check
        // reported.
        assertEquals(size, (long) end);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // The engine goes under engine/2.0/20240102.conf and the definitions under
        // siglib/daily.conf, using the versions set in setUp.
        File root = new File(app.getFilesDir(), "avl_antiy/applock");
        assertArrayEquals(engineFile, Files.readAllBytes(new File(root, "engine/2.0/20240102.conf").toPath()));
        assertArrayEquals(daily, Files.readAllBytes(new File(root, "siglib/daily.conf").toPath()));
        // The server now has nothing newer than what was installed.
        assertEquals(0, check());
    }

    @Test
    public void serverFailing() throws Exception {
        server.setFailing(true);
        // A failing server reports nothing to download.
        assertEquals(0, check());
        AVLEngine.update(callback);
        await(false);
        // A failing server ends the update with -3 and leaves no avl_antiy directory behind.
        assertEquals(-3, (int) end);
        assertTrue(!new File(app.getFilesDir(), "avl_antiy").exists());
    }

    @Test
    public void noNetwork() throws Exception {
        network(false);
        // With no network, checkUpdate returns -4 directly and update reports -4 through its
        // callback.
        assertEquals(-4, AVLEngine.checkUpdate(checkCallBack));
        AVLEngine.update(callback);
        await(false);
        assertEquals(-4, (int) end);
    }
}
