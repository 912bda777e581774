package com.ralrilor.app.applock.module.antivirus.ui;

import android.os.Bundle;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.module.antivirus.ui.adapter.model.VirusAppInfo;
import com.ralrilor.app.applock.module.antivirus.ui.fragment.VirusResultFragment;
import com.ralrilor.app.applock.module.antivirus.ui.fragment.VirusScanFragment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The virus scan: the scan page collects the flagged apps, then the result page lists them.
 */
public class KillingVirusActivity extends BaseTitleActivity {

    /**
     * Page ids for switchPage; any value other than PAGE_RESULT shows the scan page.
     */
    public static final int PAGE_SCAN = 0;
    public static final int PAGE_RESULT = 1;

    /**
     * Flagged apps by package; the scan adds to it from the scanning thread.
     */
    private final Map<String, VirusAppInfo> virusMap = new ConcurrentHashMap<>();

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_killing_virus;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.commonfun_item_killvirus));
        switchPage(PAGE_SCAN);
    }

    /**
     * Returns the live map, not a copy, so readers also see apps added after the call.
     */
    public Map<String, VirusAppInfo> getVirusMap() {
        return virusMap;
    }

    /**
     * Keyed by package name, so a package flagged twice keeps only its latest info.
     */
    public void addVirusApp(VirusAppInfo info) {
        virusMap.put(info.getPackageName(), info);
    }

    public void switchPage(int page) {
        // A transaction on a finishing or destroyed activity would fail, so late calls from the
        // scan are dropped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (page == PAGE_RESULT) {
            // The home's risk cards read when the apps were last scanned.
            PrefsManager.getInstance().putLong(PrefsManager.VIRUS_SCAN_TIME, System.currentTimeMillis());
        }
        // The result page only learns 0 when nothing was flagged, 1 otherwise.
        // commitAllowingStateLoss lets the switch go through even after the state was saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, page == PAGE_RESULT
                        ? VirusResultFragment.newInstance(virusMap.isEmpty() ? 0 : 1)
                        : VirusScanFragment.newInstance())
                .commitAllowingStateLoss();
    }
}
