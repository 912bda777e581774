package com.ralrilor.app.applock.module.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.prefs.DaoManager;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.DateUtils;
import com.ralrilor.app.applock.module.browser.adapter.BookmarkAdapter;
import com.ralrilor.app.applock.module.browser.bean.SafeBrowserItemUrlBean;
import com.ralrilor.app.applock.module.browser.bookmark.BookmarkRepository;
import com.ralrilor.app.applock.module.browser.widget.SafeWebView;
import com.ralrilor.app.applock.module.browser.widget.UrlInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Safe browser jobs: address bar, first-run tiles and bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class SafeBrowserJobsTest {

    /**
     * Polls up to 200 rounds. Each round moves the main looper clock 50 ms and sleeps 50 ms of
     * real time so background threads can finish. That gives roughly 10 s of each before the check
     * fails with "timed out".
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs whatever the final background step posted before the condition is
        // read for the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    static void click(View v) {
        // The clock moves a second before each click. performClick returns true only when a click
        // listener ran, so a view without one fails here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(RecyclerView grid, View child) {
        // Child bounds are relative to the grid, which is the coordinate space the grid's
        // dispatchTouchEvent expects. This is the centre of the tile.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down by 50 ms, well under the long-press timeout, so the grid sees a
        // plain tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SafeBrowserActivity openBrowser() {
        SafeBrowserActivity a = Robolectric.buildActivity(SafeBrowserActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        // The tests index grid children directly, so wait until the adapter is attached and all
        // eight first-run children are laid out.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 8);
        return a;
    }

    /** Types into the address bar and presses the keyboard's action key; what the web view loads. */
    static String type(Activity a, String text) {
        UrlInputView bar = a.findViewById(R.id.et_url);
        bar.setText(text);
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // This is the URL handed to the web view by the action key, read from the shadow without
        // waiting for any page load.
        return shadowOf((SafeWebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void addressBarLoadsUrlsAndSearchesWordsAndTilesOpenTheirUrls() {
        SafeBrowserActivity a = openBrowser();
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        String[] names = {"Facebook", "Youtube", "Amazon", "Instagram", "Yahoo", "eBay"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) grid.getChildAt(i + 1).findViewById(R.id.tv_name)).getText().toString());
            tap(grid, grid.getChildAt(i + 1));
            SafeWebView web = a.findViewById(R.id.webView);
            assertEquals("https://www." + names[i].toLowerCase() + ".com/", shadowOf(web).getLastLoadedUrl());
            click(a.findViewById(R.id.iv_home));
        }

        assertEquals("http://example.org/a", type(a, "example.org/a"));
        assertEquals("https://example.org/", type(a, "https://example.org/"));
        assertEquals(BrowserUtils.SEARCH_URL + "cheap+flights+%26+hotels", type(a, "  cheap flights & hotels "));
    }

    /** With the grid full (24 tiles, no add tile), deleting a tile removes that tile and brings back the add tile. */
    @Test
    public void tileDeletedFromFullGridIsTheOneRemoved() {
        // Empties the stored tiles and clears the flag so the grid opens as on a first run, not
        // with tiles left by other tests.
        DaoManager.getInstance().getSafeBrowserItemUrlBeanDao().deleteAll();
        PrefsManager.getInstance().putBoolean("key_has_insert_default_url", false);
        SafeBrowserActivity a = openBrowser();
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        BookmarkAdapter tiles = (BookmarkAdapter) grid.getAdapter();
        // The 7 first-run tiles at positions 0 to 6 plus these 17 make 24, which fills the grid.
        // Site 1 lands at position 7.
        for (int i = 1; i <= 17; i++) tiles.addItem(new SafeBrowserItemUrlBean(-1, "Site " + i, "https://site" + i + ".example/"));
        tiles.setEditMode(true, 7);
        // Idle so the rebound tiles show their delete buttons before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(grid.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.iv_delete));
        // Site 2 moving up to position 7 shows that Site 1, the tile at the clicked position, is
        // the one removed.
        assertEquals("Site 2", tiles.getItem(7).getUrl());
        // Position 23 is filled again once the count drops below 24.
        assertEquals(7, tiles.getItem(23).getStatus());
    }

    @Test
    public void pageBookmarkedFromBrowserIsListedByDateAndDeleted() {
        // Bookmarks persist across tests, so start from none.
        BookmarkRepository.getInstance().clearAll();
        SafeBrowserActivity a = openBrowser();
        click(a.findViewById(R.id.ll_input_url));
        String url = type(a, "example.org/news");
        View star = a.findViewById(R.id.iv_book_mark);
        click(star);
        assertEquals(a.getString(R.string.add_suc), ShadowToast.getTextOfLatestToast());
        // The second tap on the same page must not add a second bookmark. The list below expects
        // just one entry.
        click(star);
        assertEquals(a.getString(R.string.bookmark_exit), ShadowToast.getTextOfLatestToast());

        BookmarkActivity list = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // Two rows: today's date title and the single bookmark. A duplicate would make three.
        waitFor(() -> rv.getChildCount() == 2);
        assertEquals(DateUtils.formatTitleDate(System.currentTimeMillis()),
                ((TextView) rv.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, ((TextView) rv.getChildAt(1).findViewById(R.id.tv_url)).getText().toString());

        // Edit mode, select the bookmark row, then delete. The list is then empty and shows its
        // empty view.
        click(list.findViewById(R.id.tv_action));
        click(rv.getChildAt(1));
        click(list.findViewById(R.id.tv_delete));
        View empty = list.findViewById(R.id.tv_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(BookmarkRepository.getInstance().getAll().isEmpty());
    }

    /** A page is looked up by its URL, not its title, so it is bookmarked once. */
    @Test
    public void pageIsBookmarkedOnceByItsUrl() {
        BookmarkRepository.getInstance().clearAll();
        // getUrl and getTitle are overridden so recordVisit sees a page without anything being
        // loaded.
        WebView page = new WebView(RuntimeEnvironment.getApplication()) {
            @Override
            public String getUrl() {
                return "https://example.org/n";
            }

            @Override
            public String getTitle() {
                return "News";
            }
        };
        // Only the first record of this URL returns false. A repeat and a null page return true
        // and add no row.
        assertFalse(BrowserVisitRecorder.recordVisit(page));
        assertTrue(BrowserVisitRecorder.recordVisit(page));
        assertTrue(BrowserVisitRecorder.recordVisit(null));
        assertEquals(1, BookmarkRepository.getInstance().getAll().size());
    }
}
