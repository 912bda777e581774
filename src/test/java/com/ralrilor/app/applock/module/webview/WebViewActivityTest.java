package com.ralrilor.app.applock.module.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.module.aboutus.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Web page view: WebViewActivity.start(ctx, url, title). */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Loopback address, so loading the page never leaves this machine.
     */
    private static final String URL = "http://127.0.0.1:9/policy.html";

    /**
     * Starts the page the way the app does, from a real screen; returns null when start() launches
     * no activity.
     */
    private static WebViewActivity open(String url, String title) {
        Activity from = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        WebViewActivity.start(from, url, title);
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
    }

    @Test
    public void opensTheUrlUnderItsTitle() {
        WebViewActivity page = open(URL, "Privacy");
        assertEquals(URL, shadowOf(((ProgressWebView) page.findViewById(R.id.webView)).getWebView()).getLastLoadedUrl());
        TextView title = page.findViewById(R.id.tv_title);
        assertEquals("Privacy", title.getText().toString());
        assertTrue(title.isShown());
    }

    @Test
    public void withoutTitleShowsThePageTitleAndWithoutUrlOpensNothing() {
        WebViewActivity page = open(URL, null);
        ObservableWebView web = ((ProgressWebView) page.findViewById(R.id.webView)).getWebView();
        // The test WebView loads nothing, so the page-finished callback is called by hand; with no
        // title passed, the title shown is the URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        assertEquals(URL, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // An empty URL starts no activity, so open() gives null.
        assertNull(open("", "Privacy"));
    }
}
