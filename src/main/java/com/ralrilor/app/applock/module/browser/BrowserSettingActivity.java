package com.ralrilor.app.applock.module.browser;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.common.prefs.PrefsManager;

/**
 * Browser settings: whether browsing data is cleared when the browser closes.
 */
public class BrowserSettingActivity extends BaseTitleActivity {

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_browser_setting;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.setting));
        CompoundButton clearMode = findViewById(R.id.switch_clear_mode);
        // Clear mode counts as on until the user has turned it off once.
        clearMode.setChecked(PrefsManager.getInstance().getBoolean("key_clear_mode", true));
        // The listener is attached after setChecked, so showing the stored value writes nothing,
        // and every later toggle is saved at once.
        clearMode.setOnCheckedChangeListener((button, checked) ->
                PrefsManager.getInstance().putBoolean("key_clear_mode", checked));
    }
}
