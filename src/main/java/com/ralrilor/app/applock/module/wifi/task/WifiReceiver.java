/*
 * Receives scan-result, Wi-Fi-state and network-state broadcasts for the actions that addActions
 * registers, reads their extras and forwards them to a WifiReceiverCallback. Each forwarding
 * method logs a warning when there is no callback or when the callback returns false.
 */
package com.ralrilor.app.applock.module.wifi.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ralrilor.app.applock.module.wifi.task.annotation.ResultDef;

final class WifiReceiver extends BroadcastReceiver {
    private static final String TAG = "WifiReceiver";

    private WifiReceiverCallback callback;

    public WifiReceiver(WifiReceiverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without an action are ignored.
        if (intent == null || intent.getAction() == null) { return; }

        switch (intent.getAction()) {
            case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                // Where the updated flag is unsupported, every broadcast counts as updated;
                // otherwise the extra decides, and it defaults to false.
                boolean resultsUpdated = !WifiUtils.isScanResultsSupported()
                        || intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
                onScanResultsAvailable(resultsUpdated);
                break;

            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                // Both states default to unknown when the extras are missing.
                @ResultDef int newState =
                        intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                @ResultDef int prevState =
                        intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                onWifiStateChanged(newState, prevState);
                break;

            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only network info whose type name is WIFI, compared without regard to case, is
                // forwarded.
                if ("WIFI".equalsIgnoreCase(info.getTypeName())) {
                    onWifiConnectionStateChanged(info);
                }
                break;
        }
    }

    private void onScanResultsAvailable(boolean updated) {
        boolean success = callback != null && callback.onScanResults(updated);
        if (!success) {
            Log.w(TAG, "onScanResultsAvailable(" + updated + ")");
        }
    }

    private void onWifiStateChanged(@ResultDef int newState, @ResultDef int prevState) {
        boolean success = callback != null && callback.onStateChanged(newState, prevState);
        if (!success) {
            Log.w(TAG, "onWifiStateChanged("
                    + describeState(newState) + ", " + describeState(prevState) + ")");
        }
    }

    private void onWifiConnectionStateChanged(@NonNull NetworkInfo info) {
        boolean success = callback != null && callback.onConnectionChanged(info);
        if (!success) {
            Log.w(TAG, "onWifiConnectionStateChanged("
                    + info.getState().name() + ", " + info.getDetailedState().name() + ")");
        }
    }

    /**
     * Adds the three actions that onReceive handles and returns the same filter, so it can be
     * chained.
     */
    public static IntentFilter addActions(@NonNull IntentFilter filter) {
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        return filter;
    }

    /**
     * Maps a state to a Chinese label for the log message; any other value reads as unknown.
     */
    private String describeState(@ResultDef int state) {
        switch (state) {
            case WifiManager.WIFI_STATE_ENABLING:
                return "正在打开…";

            case WifiManager.WIFI_STATE_DISABLING:
                return "正在关闭…";

            case WifiManager.WIFI_STATE_ENABLED:
                return "已打开";

            case WifiManager.WIFI_STATE_DISABLED:
                return "已关闭";

            default:
                return "未知";
        }
    }

    /**
     * Wi-Fi变化的各种通知的监听
     */
    public interface WifiReceiverCallback {
        /**
         * 当新扫描到可用的Wi-Fi结果后
         */
        boolean onScanResults(boolean resultsUpdated);

        /**
         * 当Wi-Fi状态改变
         *
         * @param newState  当前状态
         * @param prevState 之前的状态
         */
        boolean onStateChanged(@ResultDef int newState, @ResultDef int prevState);

        /**
         * 当Wi-Fi连接状态改变
         *
         * @param info 网络状态信息
         */
        boolean onConnectionChanged(@NonNull NetworkInfo info);
    }

}
