/*
 * Shows page-load progress as a horizontal bar with range 0 to 100 and a custom drawable. It hides
 * itself at exactly 100 and shows itself for any other value.
 */
package com.ralrilor.app.applock.module.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.ralrilor.app.applock.R;

public class SafeWebViewProgressBar extends ProgressBar {
    public SafeWebViewProgressBar(Context context) {
        this(context, null);
    }

    public SafeWebViewProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public SafeWebViewProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setProgressDrawable(getResources().getDrawable(R.drawable.progress_blue_bg_color));
        setIndeterminate(false);
        setMax(100);
        setProgress(0);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Only exactly 100 hides the bar; the constructor's setProgress(0) makes it visible, and
        // any later value other than 100 shows it again.
        if (progress == 100) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
