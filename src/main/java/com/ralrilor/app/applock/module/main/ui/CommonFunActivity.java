package com.ralrilor.app.applock.module.main.ui;

import android.os.Bundle;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.module.main.fragment.MainTabCommFragment;

/**
 * Hosts MainTabCommFragment under the common functions title.
 */
public class CommonFunActivity extends BaseTitleActivity {
    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.commonfunction));
        // A new MainTabCommFragment is created when there is no saved state and passed, with
        // fl_container, through the chained calls.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new MainTabCommFragment()).commit();
        }

    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_commonfun;
    }
}
