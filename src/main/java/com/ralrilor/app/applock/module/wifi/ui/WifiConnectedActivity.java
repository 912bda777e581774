/*
 * Shows nearby Wi-Fi networks in a list and connects to the one the user taps, opening a separate
 * page for a password when one is needed. Scanning runs as a chain: Wi-Fi is switched on through
 * WifiHelper, a first pass with a null flag asks for location permission, and the permission or
 * settings result re-enters the chain with a non-null flag so it scans. Results reach the list
 * either straight from scan() or through the list listener, and both paths pause the spinning
 * refresh icon. selectedWifi carries the tapped network across the password page round trip, and
 * the helper is released in onDestroy.
 */
package com.ralrilor.app.applock.module.wifi.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.module.wifi.task.WifiHelper;
import com.ralrilor.app.applock.module.wifi.task.WifiNetwork;
import com.ralrilor.app.applock.module.wifi.task.WifiUtils;
import com.ralrilor.app.applock.module.wifi.ui.adapter.WifiListAdapter;

import java.util.List;

public class WifiConnectedActivity extends BaseTitleActivity {

    /**
     * Distinct request codes let onRequestPermissionsResult and onActivityResult tell which
     * request came back.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 776;
    private static final int REQUEST_PASSWORD = 712;
    private static final int REQUEST_WIFI_SETTINGS = 762;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_pre)
    ImageView ivRefresh;

    private WifiListAdapter wifiAdapter;
    private ValueAnimator refreshAnimator;
    private WifiHelper wifiConnector;
    /**
     * Network waiting on the password page; set by openPasswordPage, then read and cleared when
     * that page returns.
     */
    private WifiNetwork selectedWifi;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_wifi_list;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.wifi_security));

        // Created only once; a repeat call keeps the existing helper.
        if (wifiConnector == null) {
            wifiConnector = new WifiHelper();
        }

        setupViews();
        // Set before checkPermissionAndScan, so results delivered through the listener during the
        // first scan reach the adapter.
        wifiConnector.setWifiListListener(WifiConnectedActivity.this::onWifiListLoaded);
        // A null flag means permission has not been asked yet, so this pass ends in a permission
        // request rather than a scan.
        checkPermissionAndScan(null);
    }

    /**
     * Listener callback; scanType is not read, and each delivery replaces the whole list and stops
     * the refresh spin.
     */
    private void onWifiListLoaded(int scanType, List<WifiNetwork> wifiList) {
        wifiAdapter.setNewData(wifiList);
        pauseRefreshAnimation();
    }

    private void setupViews() {
        ivRefresh.setImageResource(R.drawable.icon_input_refresh);
        ivRefresh.setVisibility(View.VISIBLE);
        // setupData starts a scan right after this, so the spin starts here and is paused when
        // results arrive.
        startRefreshAnimation();
        ivRefresh.setOnClickListener(this::onRefreshClick);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The adapter must exist before checkPermissionAndScan runs, since both result paths write
        // into it.
        wifiAdapter = new WifiListAdapter(R.layout.item_wifilist_layout);
        mRecyclerView.setAdapter(wifiAdapter);
        wifiAdapter.setOnItemClickListener(WifiConnectedActivity.this::onItemClick);
    }

    private void onRefreshClick(View view) {
        // Restarts the whole chain with null, so each refresh asks for location permission again
        // before scanning.
        checkPermissionAndScan(null);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<WifiNetwork> wifiList = adapter.getData();
        // Drops a tap whose position no longer fits the data, e.g. position 5 after the list
        // shrank to 3 items.
        if (wifiList == null || wifiList.size() <= position) {
            return;
        }

        WifiNetwork network = wifiList.get(position);
        // A secured, unsaved network goes straight to the password page. A secured, saved network
        // first tries its saved key and only falls back to the page on failure.
        if (network.isSecured()) {
            if (!network.isSaved()) {
                openPasswordPage(network);
            } else {
                wifiConnector.connect(network, null, connected -> onConnectWithPasswordResult(network, connected));
            }
        } else {
            // An unsecured network is joined with an empty password when it is open; any other
            // unsecured network is sent to the password page.
            if (network.isOpen()) {
                wifiConnector.connect(network, "", this::onOpenNetworkResult);
            } else {
                openPasswordPage(network);
            }
        }
    }

    /**
     * Only failure is acted on: the password page opens so a new key can be typed, and a failure
     * toast is shown.
     */
    private void onConnectWithPasswordResult(WifiNetwork wifiNetwork, boolean success) {
        if (!success) {
            openPasswordPage(wifiNetwork);
            Toast.makeText(this, getString(R.string.connect_wifi_failed), Toast.LENGTH_SHORT).show();
        }
    }

    private void onOpenNetworkResult(boolean success) {
        if (!success) {
            Toast.makeText(this, getString(R.string.connect_wifi_failed), Toast.LENGTH_SHORT).show();
        }
    }

    private void startRefreshAnimation() {
        if (refreshAnimator == null) {
            // Rotates to 360 degrees in one second at constant speed; repeat count 1 gives two
            // turns in all unless paused first.
            refreshAnimator = ObjectAnimator.ofFloat(ivRefresh, "rotation", 360f);
            refreshAnimator.setDuration(1000);
            refreshAnimator.setInterpolator(new LinearInterpolator());
            refreshAnimator.setRepeatCount(1);
            refreshAnimator.start();
        } else {
            // An existing animator is started again rather than rebuilt.
            refreshAnimator.start();
        }
    }

    private void pauseRefreshAnimation() {
        // Only a running animator is paused, so this does nothing before the first start or after
        // the turns have finished.
        if (refreshAnimator != null && refreshAnimator.isRunning()) {
            refreshAnimator.pause();
        }
    }

    private void checkPermissionAndScan(@Nullable Boolean isGranted) {
        // Wi-Fi is switched on first; the flag rides along in the lambda so the callback knows
        // which pass it is on.
        wifiConnector.setWifiEnabled(true, enabled -> onPermissionChecked(isGranted, enabled));
    }

    private void onPermissionChecked(@Nullable Boolean isGranted, boolean enabled) {
        // When Wi-Fi could not be enabled nothing happens, and the refresh icon is not paused.
        if (enabled) {
            if (isGranted == null) {
                startRefreshAnimation();
                ActivityCompat.requestPermissions(this, WifiUtils.LOCATION_PERMISSION, REQUEST_LOCATION_PERMISSION);
            } else {
                // Only whether isGranted is null is checked; any non-null value, true or false,
                // reaches scan(), whose code picks the branch. Codes other than 1 to 3 do nothing.
                switch (wifiConnector.scan()) {
                    case 1:
                        // Code 1: results are read straight from the helper instead of waiting for
                        // the listener.
                        wifiAdapter.setNewData(wifiConnector.getWifiList());
                        pauseRefreshAnimation();
                        break;
                    case 2:
                        Toast.makeText(this, getString(R.string.permission__wifi_desc), Toast.LENGTH_LONG).show();
                        break;
                    // Code 3 also opens Wi-Fi settings; its return is handled under
                    // REQUEST_WIFI_SETTINGS in onActivityResult.
                    case 3:
                        Toast.makeText(this, getString(R.string.permission__wifi_desc), Toast.LENGTH_LONG).show();
                        WifiUtils.openWifiSettings(this, REQUEST_WIFI_SETTINGS);
                        break;
                }
            }
        }
    }

    private void openPasswordPage(@NonNull WifiNetwork network) {
        // Stored before launching, because the result Intent carries only the password, not the
        // network.
        selectedWifi = network;
        Intent passwordIntent = new Intent(this, PasswordActivity.class);
        // onActivityResult reads the answer from a "password" extra, and only under RESULT_OK.
        passwordIntent.putExtra("wifi_name", network.ssid);
        startActivityForResult(passwordIntent, REQUEST_PASSWORD);
        overridePendingTransition(R.anim.alpha_scale_in, R.anim.alpha_scale_out);
    }

    /**
     * Not called. A secured, saved network goes straight to the password page; an unsaved one
     * opens it after a successful connect.
     */
    private void connectWifi(@NonNull WifiNetwork network) {
        if (network.isSecured()) {
            if (network.isSaved()) {
                openPasswordPage(network);
            } else {
                wifiConnector.connect(network, null, connected -> onConnectResult(network, connected));
            }
        } else {
            if (network.isOpen()) {
                wifiConnector.connect(network, "", this::onSavedNetworkResult);
            } else {
                openPasswordPage(network);
            }
        }
    }

    /**
     * Used only by connectWifi.
     */
    private void onConnectResult(WifiNetwork network, boolean connected) {
        if (!connected) {
            Toast.makeText(this, getString(R.string.connect_wifi_failed), Toast.LENGTH_SHORT).show();
        } else {
            openPasswordPage(network);
        }
    }

    private void onSavedNetworkResult(boolean connected) {
        if (!connected) {
            Toast.makeText(this, getString(R.string.connect_wifi_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // isLocationPermissionGranted gives a non-null flag, so this second pass scans instead
            // of asking again.
            checkPermissionAndScan(WifiUtils.isLocationPermissionGranted());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WIFI_SETTINGS) {
            // Back from Wi-Fi settings: the scan is retried only if WifiUtils reports the settings
            // were opened; otherwise the hint toast is shown again.
            if (WifiUtils.isWifiSettingsOpened()) {
                checkPermissionAndScan(WifiUtils.isLocationPermissionGranted());
            } else {
                Toast.makeText(this, getString(R.string.permission__wifi_desc), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_PASSWORD) {
            // A cancelled page, a missing Intent or a lost selection skips the connect;
            // selectedWifi is cleared either way, so the next password result cannot pick up an
            // old network.
            if (resultCode == RESULT_OK && data != null && selectedWifi != null) {
                String password = data.getStringExtra("password");
                wifiConnector.connect(selectedWifi, password, this::onPasswordConnectResult);
            }
            selectedWifi = null;
        }
    }

    private void onPasswordConnectResult(boolean success) {
        if (!success) {
            Toast.makeText(this, getString(R.string.connect_wifi_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that comes before setupData created the helper.
        if (wifiConnector != null) {
            wifiConnector.release();
            wifiConnector = null;
        }
        super.onDestroy();
    }
}
