package com.ralrilor.app.applock.module.browser;

import android.text.TextUtils;
import android.webkit.WebView;

import com.ralrilor.app.applock.module.browser.bean.BookmarkBean;
import com.ralrilor.app.applock.module.browser.bookmark.BookmarkRepository;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Bookmarks the page a web view shows.
 */
public class BrowserVisitRecorder {

    /**
     * @return true when the page was bookmarked already (or there is no page), false when it
     * has just been added
     */
    public static boolean recordVisit(WebView webView) {
        String url = webView == null ? null : webView.getUrl();
        BookmarkRepository repository = BookmarkRepository.getInstance();
        if (repository.isBookmarked(url)) {
            return true;
        }
        long now = System.currentTimeMillis();
        String title = webView.getTitle();
        // A missing title falls back to the URL, so the bookmark always has a label.
        BookmarkBean bean = new BookmarkBean(null, url, TextUtils.isEmpty(title) ? url : title, 0, now, null, null);
        // The date comes from the same time as the timestamp, and Locale.US keeps the yyyy-MM-dd
        // digits ASCII whatever the device locale.
        bean.date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(now));
        repository.add(bean);
        return false;
    }
}
