package com.ralrilor.app.applock.module.wifi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLScanWifiListener;
import com.cyroza.engine.util.NetworkUtil;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;

/**
 * The Wi-Fi security check: the engine's scan of the connected network, with one line for each
 * check (connection and encryption, ARP spoofing, traffic interception, the gateway's answer)
 * and a verdict when it ends. With no Wi-Fi network connected there is nothing to check, and
 * the list of nearby networks opens instead.
 */
public class WifiActivity extends BaseTitleActivity implements AVLScanWifiListener {

    private TextView stateView;
    private TextView arpView;
    private TextView mitmView;
    private TextView evilView;
    private TextView resultView;
    private boolean risky;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_wifi_check;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.wifi_security));
        stateView = findViewById(R.id.tv_wifi_state);
        arpView = findViewById(R.id.tv_arp);
        mitmView = findViewById(R.id.tv_mitm);
        evilView = findViewById(R.id.tv_evil);
        resultView = findViewById(R.id.tv_result);
        // With no Wi-Fi connected no scan starts; the list of nearby networks opens and this
        // screen closes.
        if (!NetworkUtil.isWifiConnected(this)) {
            startActivity(new Intent(this, WifiConnectedActivity.class));
            finish();
        } else if (AVLEngine.scanWifi(this, this) < 0) {
            resultView.setText(R.string.wifi_check_failed);
        }
    }

    @Override
    protected void onDestroy() {
        // A running scan is stopped when the screen goes, because its callbacks write into this
        // activity's views.
        AVLEngine.stopWifiScan();
        super.onDestroy();
    }

    @Override
    public void onScanStart() {
        // Reset at each scan start. The check callbacks only ever set it, so one risky check makes
        // the verdict risky.
        risky = false;
        resultView.setText(R.string.wifi_checking);
    }

    @Override
    public void onScanFinished() {
        resultView.setText(risky ? R.string.wifi_check_risky : R.string.wifi_check_safe);
    }

    @Override
    public void onScanStop() {
    }

    @Override
    public void onWifiStateResult(boolean connected, boolean encrypted, int securityType) {
        if (!connected) {
            risky = true;
            stateView.setText(R.string.wifi_state_offline);
        } else if (!encrypted) {
            risky = true;
            stateView.setText(R.string.wifi_state_open);
        } else {
            stateView.setText(R.string.wifi_state_encrypted);
        }
    }

    @Override
    public void onARPResult(int result) {
        // ARP codes: 1 spoofed (risky), 0 passed, anything else skipped.
        risky |= result == 1;
        arpView.setText(result == 1 ? R.string.wifi_arp_spoofed : result == 0 ? R.string.wifi_check_passed : R.string.wifi_check_skipped);
    }

    @Override
    public void onMITMAttackpResult(int result) {
        // The codes differ here: 0 means interception found (risky), 2 passed, anything else
        // skipped.
        risky |= result == 0;
        mitmView.setText(result == 0 ? R.string.wifi_mitm_found : result == 2 ? R.string.wifi_check_passed : R.string.wifi_check_skipped);
    }

    @Override
    public void onEvilDeviceResult(int result) {
        // 1 means the gateway gave no answer (risky), 0 passed, anything else skipped.
        risky |= result == 1;
        evilView.setText(result == 1 ? R.string.wifi_gateway_silent : result == 0 ? R.string.wifi_check_passed : R.string.wifi_check_skipped);
    }

    @Override
    public void onARPResultEx(String host, int result) {
    }
}
