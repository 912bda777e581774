/*
 * Tests the browser's downloads against a com.sun.net.httpserver server bound to loopback, using
 * SafeBrowserJobsTest's helpers to open the browser and hand a download to its web view. On the
 * first request without a range, the report.bin handler sends half of a fixed random body and
 * holds the connection open on the cut latch. Tests release the latch to drop that connection. The
 * handler then answers the resume with 206, or with a full 200 when ignoreRange is set. Each test
 * waits on DownloadRepository for the saved task's state, and some compare the finished file with
 * the body.
 */
package com.ralrilor.app.applock.module.browser;

import static com.ralrilor.app.applock.module.browser.SafeBrowserJobsTest.click;
import static com.ralrilor.app.applock.module.browser.SafeBrowserJobsTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.module.browser.bean.DownloadTask;
import com.ralrilor.app.applock.module.browser.download.DownloadRepository;
import com.ralrilor.app.applock.module.browser.download.DownloadWorker;
import com.ralrilor.app.applock.module.browser.fragment.DownloadedFragment;
import com.ralrilor.app.applock.module.browser.widget.SafeWebView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Browser downloads from a page server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class BrowserDownloadJobsTest {
    /**
     * HALF is where the first answer stops, and so the offset the resume request is expected to
     * ask from.
     */
    private static final int SIZE = 40000, HALF = 20000;
    /**
     * Filled from Random seeded with 7 in serve, so every test serves the same bytes.
     */
    private final byte[] body = new byte[SIZE];
    /**
     * Every Range header the server receives, in order, with the text null for a request that has
     * none.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final CountDownLatch cut = new CountDownLatch(1);
    /**
     * Read on the server's handler thread, hence volatile.
     */
    private volatile boolean ignoreRange;
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // Clears tasks left by earlier tests, since task() and loadCompleted read the whole
        // repository.
        DownloadRepository.delete(DownloadRepository.loadAll());
        new Random(7).nextBytes(body);
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The first answer stops half way and its connection drops when the test says so.
        server.createContext("/report.bin", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Keeps only the digits of the header: bytes=20000- gives 20000, and no header gives
            // 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            OutputStream out = ex.getResponseBody();
            // The first answer declares the full length but sends only HALF bytes, then blocks on
            // cut; once released it closes the exchange short of that length, which the client
            // sees as a dropped connection.
            if (from == 0) {
                ex.sendResponseHeaders(200, SIZE);
                out.write(body, 0, HALF);
                out.flush();
                await(cut);
            } else if (ignoreRange) {
                // Ignoring the range sends the whole body again with 200.
                ex.sendResponseHeaders(200, SIZE);
                out.write(body);
            } else {
                // For from = 20000 this sends 206 with Content-Range bytes 20000-39999/40000 and
                // the remaining 20000 bytes.
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (SIZE - 1) + "/" + SIZE);
                ex.sendResponseHeaders(206, SIZE - from);
                out.write(body, from, SIZE - from);
            }
            ex.close();
        });
        server.createContext("/broken.bin", ex -> {
            // Every request to this path fails with 500 and a 4-byte body.
            ex.sendResponseHeaders(500, 4);
            ex.getResponseBody().write("boom".getBytes());
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Waits at most 10 seconds and returns either way; an interrupt is swallowed.
     */
    private static void await(CountDownLatch latch) {
        try {
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
    }

    @After
    public void stop() {
        // Releases any first answer still blocked on cut, so its handler can finish before the
        // server stops.
        cut.countDown();
        server.stop(0);
    }

    /** The browser's web view hands it a download, as it does for a link the page serves. */
    private SafeBrowserActivity download(String path, String disposition, long length) {
        // Loads the server's root through the address bar, then calls the web view's download
        // listener directly with the given disposition and length (-1 for unknown).
        SafeBrowserActivity a = SafeBrowserJobsTest.openBrowser();
        click(a.findViewById(R.id.ll_input_url));
        SafeBrowserJobsTest.type(a, base + "/");
        shadowOf((SafeWebView) a.findViewById(R.id.webView)).getDownloadListener()
                .onDownloadStart(base + path, "ua", disposition, "application/octet-stream", length);
        return a;
    }

    private DownloadTask task(String path) {
        // Linear search by full URL; null until the worker has saved the task.
        for (DownloadTask t : DownloadRepository.loadAll()) {
            if (t.getUrl().equals(base + path)) return t;
        }
        return null;
    }

    @Test
    public void downloadIsSavedResumedWithRangeAndListedAsFinished() throws Exception {
        download("/report.bin", "attachment; filename=\"report.bin\"", SIZE);
        // The first answer has sent its half and is blocked, so the task sits at exactly HALF
        // bytes.
        waitFor(() -> task("/report.bin") != null && task("/report.bin").getDownloadedBytes() == HALF);

        BrowserDownloadActivity screen = Robolectric.buildActivity(BrowserDownloadActivity.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.iv_state) != null);
        View state = screen.findViewById(R.id.iv_state);
        // Pausing before the connection is released means the drop hits a paused task, so the
        // resume comes from the second click; the last recorded range must then start at HALF.
        state.performClick();
        cut.countDown();
        waitFor(() -> task("/report.bin").getStatus() == DownloadWorker.MSG_PAUSE);
        state.performClick();

        DownloadedFragment done = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DownloadedFragment) done = (DownloadedFragment) f;
        }
        RecyclerView finished = done.getView().findViewById(R.id.recycler_view);
        waitFor(() -> finished.getChildCount() == 1);
        assertEquals("report.bin", ((TextView) finished.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("bytes=" + HALF + "-", ranges.get(ranges.size() - 1));
        DownloadTask saved = DownloadRepository.loadCompleted(false).get(0);
        // The saved file holds the whole body, so the two halves joined with no gap or overlap.
        assertArrayEquals(body, Files.readAllBytes(Paths.get(saved.getFilePath())));
    }

    @Test
    public void downloadLeftAtItsPermissionRequestIsNotStartedByTheNextOne() {
        // With storage access denied, the first download shows the storage dialog instead of
        // starting.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SafeBrowserActivity a = download("/first.bin", null, -1);
        // The storage dialog asks the system, and that request is never answered.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_open));
        // Access is granted afterwards without any answer to the earlier request; the second
        // download proceeds, and the first must still be absent from the repository.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((SafeWebView) a.findViewById(R.id.webView)).getDownloadListener()
                .onDownloadStart(base + "/broken.bin", "ua", null, "application/octet-stream", -1);
        waitFor(() -> task("/broken.bin") != null);
        assertNull(task("/first.bin"));
    }

    @Test
    public void failingServerGivesTheErrorState() {
        download("/broken.bin", null, -1);
        // The failed task is kept with the error status but never counts as completed.
        waitFor(() -> task("/broken.bin") != null && task("/broken.bin").getStatus() == DownloadWorker.MSG_ERROR);
        assertTrue(DownloadRepository.loadCompleted(false).isEmpty());
    }

    @Test
    public void droppedConnectionIsResumedToTheWholeFile() throws Exception {
        download("/report.bin", "attachment; filename=\"report.bin\"", SIZE);
        waitFor(() -> task("/report.bin") != null && task("/report.bin").getDownloadedBytes() == HALF);
        // Released without a pause, the worker resumes on its own and finishes the file.
        cut.countDown();
        waitFor(() -> !DownloadRepository.loadCompleted(false).isEmpty());
        assertArrayEquals(body, Files.readAllBytes(Paths.get(DownloadRepository.loadCompleted(false).get(0).getFilePath())));
    }

    @Test
    public void serverIgnoringRangeGivesTheWholeFileAfterResume() throws Exception {
        // The resume answer is then a full 200; the saved file must still equal body, not the
        // first half followed by the whole file again.
        ignoreRange = true;
        droppedConnectionIsResumedToTheWholeFile();
    }
}
