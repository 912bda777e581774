/*
 * Provides an address bar text field that turns typed text into a page load on a WebView. When the
 * keyboard's done, next or search action fires, the text is trimmed and either turned into a
 * search URL or given an http scheme, then loaded and tracked, and the soft keyboard is hidden. A
 * separate flag records whether any non-empty text has been typed, and it stays set until a caller
 * clears it with setHasInput. Nothing is loaded until a WebView has been supplied through
 * setWebView.
 */
package com.ralrilor.app.applock.module.browser.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.module.browser.BrowserUtils;
import com.ralrilor.app.applock.module.browser.callback.WebViewCallback;

public class UrlInputView extends EditText implements TextWatcher, TextView.OnEditorActionListener {
    private WebView webView;
    private WebViewCallback infoListener;
    /**
     * Becomes true on the first non-empty text change and is reset only through setHasInput.
     */
    private boolean hasInput = false;
    InputMethodManager inputMethodManager;

    public UrlInputView(Context context) {
        this(context, null);
    }

    public UrlInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UrlInputView(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Registering itself as both the editor-action listener and the text watcher is what makes
        // onEditorAction and afterTextChanged run at all.
        setOnEditorActionListener(this);

        addTextChangedListener(this);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setInofChangedListener(WebViewCallback listener) {
        infoListener = listener;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only these three IME actions load a page; any other action falls through and returns
        // false.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEARCH) {
            try {
                String url = getText().toString().trim();
                if (webView != null && !TextUtils.isEmpty(url)) {
                    if (BrowserUtils.isSearchKeyword(url)) {
                        url = BrowserUtils.toSearchUrl(url);
                    } else {
                        if (!url.startsWith("http://")
                                && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                    }
                    webView.loadUrl(url);
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_SEARCH);
                }
                // The keyboard is hidden even when nothing was loaded because the text was empty
                // or no WebView was set.
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
            }
        }
        // Returning false lets the framework still apply its default handling of the action.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Once set, later edits, including clearing the field, leave the flag true.
        if (!hasInput) {
            if (s != null && s.length() > 0) {
                hasInput = true;
            }
        }
    }

    public boolean getHasInput() {
        return hasInput;
    }

    public void setHasInput(boolean hasInput) {
        this.hasInput = hasInput;
    }
}
