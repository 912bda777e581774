/*
 * Shows the about screen, which fills the version and contact strings into their templates and
 * opens the privacy policy in the in-app web view when its label is tapped.
 */
package com.ralrilor.app.applock.module.aboutus;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.common.utils.AppVersionUtils;
import com.ralrilor.app.applock.module.webview.WebViewActivity;

public class AboutUsActivity extends BaseTitleActivity {

    private TextView versionText;
    private TextView contactText;
    private TextView privacyText;

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.about_us));
        initViews();
    }

    /**
     * Each findViewById result is used with no null check, so the layout returned by getLayoutId
     * must contain all three ids or this method throws.
     */
    private void initViews() {
        versionText = (TextView) findViewById(R.id.txt_version);
        contactText = (TextView) findViewById(R.id.txt_contact_info);
        versionText.setText(String.format(getString(R.string.current_version), AppVersionUtils.getVersionName()));
        contactText.setText(String.format(getString(R.string.contact_way), "support@mail.example"));
        privacyText = (TextView) findViewById(R.id.tv_privacy);
        // The activity itself is the listener, and taps arrive through onNoDoubleClick rather than
        // onClick; only the privacy label is handled there, and any other view id goes to the base
        // class.
        privacyText.setOnClickListener(this);
    }


    @Override
    protected void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.tv_privacy:
                WebViewActivity.start(this, "https://www.company.example/privacy_policy.html", getString(R.string.privacy));
                break;
            default:
                super.onNoDoubleClick(view);
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_about_us;
    }
}
