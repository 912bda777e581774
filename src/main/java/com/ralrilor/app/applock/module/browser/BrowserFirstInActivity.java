package com.ralrilor.app.applock.module.browser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.common.prefs.PrefsManager;

/**
 * The safe browser's first-run page: Start opens the browser, which opens directly from then on.
 */
public class BrowserFirstInActivity extends BaseTitleActivity {

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_browser_first_in;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.safe_browing));
        findViewById(R.id.tv_start).setOnClickListener(this);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        if (v.getId() == R.id.tv_start) {
            // The first-run flag is cleared before the browser starts, and finish keeps this page
            // off the back stack, so Back from the browser does not show it again.
            PrefsManager.getInstance().putBoolean("key_firstin_browser", false);
            startActivity(new Intent(this, SafeBrowserActivity.class));
            finish();
        }
    }
}
