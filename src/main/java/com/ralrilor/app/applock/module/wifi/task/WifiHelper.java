/*
 * Wraps WifiManager to switch Wi-Fi on or off, scan, connect to and remove networks, and keep a
 * cached network list for one listener. The constructor registers a WifiReceiver, and release
 * unregisters it. The receiver's callback routes scan-result, Wi-Fi-state and network-state
 * broadcasts into refreshWifiList, onWifiStateChanged and onNetworkStateChanged. A request that
 * cannot finish at once parks a listener (enable, disable or pending connection) in a field
 * guarded by its own lock, and the matching broadcast takes that field, reports the result and
 * clears it. List refreshes run through WifiInfoTask, whose callback swaps in the new list and
 * notifies the list listener.
 */
package com.ralrilor.app.applock.module.wifi.task;

import android.content.Context;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.wifi.task.annotation.ListStateDef;
import com.ralrilor.app.applock.module.wifi.task.annotation.ResultDef;
import com.ralrilor.app.applock.module.wifi.task.annotation.ScanDef;

import java.util.ArrayList;
import java.util.List;

public final class WifiHelper {
    private static final String TAG = "WifiHelper";

    private Context appContext;
    private final Object listLock = new Object();
    /**
     * Replaced as a whole by updateWifiList, except that onWifiStateChanged clears it in place
     * when Wi-Fi turns off; getWifiList hands out this same reference.
     */
    private @NonNull List<WifiNetwork> wifiEntries = new ArrayList<>();
    private @Nullable WifiListListener wifiListListener;

    private final Object switchLock = new Object();
    /**
     * Holds the previous state from the last state broadcast, because onWifiStateChanged stores
     * prevState here; getWifiState asks WifiManager for the current state instead.
     */
    private @ResultDef int state = 4;

    private final Object listenerLock = new Object();
    private @Nullable WifiModeListener wifiModeListener;
    /**
     * Set while an enable request is in flight; onWifiStateChanged takes and clears it when the
     * state reaches enabled or unknown.
     */
    private SwitchDoneListener enableListener;

    private final Object disableLock = new Object();
    /**
     * Set while a disable request is in flight; onWifiStateChanged takes and clears it when the
     * state reaches disabled or unknown.
     */
    private SwitchDoneListener disableListener;

    private final Object networkLock = new Object();
    /**
     * Latest NetworkInfo from a network-state broadcast, null until the first one arrives; it is
     * passed to WifiInfoTask on every list refresh.
     */
    private NetworkInfo networkInfo = null;

    private WifiManager wifiManager;
    private final Object connectLock = new Object();
    /**
     * Connection waiting for a network-state broadcast about its SSID; set by connect, cleared
     * when enabling fails or when a broadcast reports connected or failed for that SSID.
     */
    private PendingConnection pendingConnection;

    private final Object reconnectLock = new Object();
    /**
     * Fired on any connected broadcast, not only one for the pending SSID, and cleared together
     * with pendingConnection.
     */
    private ConnectCallbackHolder connectCallback;

    private WifiReceiver wifiReceiver;

    /**
     * Registration happens here, so each instance receives broadcasts until release is called.
     */
    public WifiHelper() {
        this.appContext = AppContextHolder.getContext();
        this.wifiManager = WifiUtils.getWifiManager(appContext);
        registerReceiver();
    }

    /**
     * Setting a listener while a list is already cached starts a fresh refresh, so the new
     * listener gets a callback; with an empty cache it waits for the next scan result.
     */
    public void setWifiListListener(@Nullable WifiListListener wifiListListener) {
        this.wifiListListener = wifiListListener;
        boolean hasEntries;
        synchronized (listLock) {
            hasEntries = !wifiEntries.isEmpty();
        }
        if (hasEntries && wifiListListener != null) {
            refreshWifiList(true);
        }
    }

    /**
     * Passes the list field itself, so the listener holds the same list that onWifiStateChanged
     * may later clear in place.
     */
    private void notifyWifiListChanged(@ListStateDef int error) {
        WifiListListener listener = wifiListListener;
        if (listener != null) {
            listener.onWifiListChanged(error, wifiEntries);
        }
    }

    /**
     * The new listener hears the current WifiManager state at once, then again on each state
     * broadcast.
     */
    public void setWifiModeListener(@Nullable WifiModeListener wifiModeListener) {
        this.wifiModeListener = wifiModeListener;
        if (wifiModeListener != null) {
            wifiModeListener.onModeChanged(getWifiState());
        }
    }

    private void notifyWifiModeChanged(@ResultDef int newMode) {
        WifiModeListener listener = wifiModeListener;
        if (listener != null) {
            listener.onModeChanged(newMode);
        }
    }

    /**
     * The null check makes repeated calls register only once; registration uses the application
     * context from AppContextHolder.
     */
    private void registerReceiver() {
        if (wifiReceiver == null) {
            wifiReceiver = new WifiReceiver(receiverCallback);
            IntentFilter what = WifiReceiver.addActions(new IntentFilter());
            AppContextHolder.getContext().registerReceiver(wifiReceiver, what);
        }
    }

    private void unregisterReceiver() {
        if (wifiReceiver != null) {
            AppContextHolder.getContext().unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }

    // 3: location off, 2: no permission, 4: Wi-Fi off, 1: scan not started, 0: scan started
    @ScanDef
    public int scan() {
        if (!WifiUtils.isLocationEnabled())
            return 3;
        if (!WifiUtils.isWifiPermitted())
            return 2;
        // When scan-always is available, a scan is tried even with Wi-Fi off.
        if (!isScanAlwaysEnabled() && !wifiManager.isWifiEnabled())
            return 4;
        // The scan results themselves arrive later through the scan-results broadcast, not through
        // this return value.
        return wifiManager.startScan() ? 0 : 1;
    }

    /**
     * Chooses by the current WifiManager state. Stable states either answer at once or start the
     * switch and park the listener; transitional states park a listener for the next state
     * broadcast to complete. Example: enabling while DISABLING parks a disable listener that, once
     * disabled, calls setWifiEnabled(true) and reports that call's return value right away.
     */
    public void setWifiEnabled(boolean enabled, @NonNull final SwitchDoneListener listener) {
        synchronized (switchLock) {
            switch (wifiManager.getWifiState()) {
                case WifiManager.WIFI_STATE_UNKNOWN: {
                    // Unknown state: fails without touching the switch.
                    listener.onSwitchDone(false);
                    break;
                }
                case WifiManager.WIFI_STATE_DISABLED: {
                    if (enabled) {
                        setEnableListener(listener);
                        // If WifiManager rejects the request, the parked listener is removed
                        // before reporting, so a later broadcast cannot call it a second time.
                        if (!wifiManager.setWifiEnabled(true)) {
                            setEnableListener(null);
                            listener.onSwitchDone(false);
                        }
                    } else {
                        // Already off: any parked disable listener is dropped and success is
                        // reported at once.
                        setDisableListener(null);
                        listener.onSwitchDone(true);
                    }
                    break;
                }
                case WifiManager.WIFI_STATE_DISABLING: {
                    if (enabled) {
                        // Chains onto the disable in progress; the caller hears back only after
                        // the disable finishes and the re-enable request returns.
                        setDisableListener(success -> finishEnableWifi(listener, success));
                    } else {
                        setDisableListener(listener);
                    }
                    break;
                }
                case WifiManager.WIFI_STATE_ENABLED: {
                    if (enabled) {
                        setEnableListener(null);
                        listener.onSwitchDone(true);
                    } else {
                        setDisableListener(listener);
                        if (!wifiManager.setWifiEnabled(false)) {
                            setDisableListener(null);
                            listener.onSwitchDone(false);
                        }
                    }
                    break;
                }
                case WifiManager.WIFI_STATE_ENABLING: {
                    if (enabled) {
                        setEnableListener(listener);
                    } else {
                        // Waits for enabling to finish, then issues the disable.
                        setEnableListener(success -> finishDisableWifi(listener, success));
                    }
                    break;
                }
                // Any other state value is treated like a stable one and the switch is requested
                // directly.
                default: {
                    if (enabled) {
                        setEnableListener(listener);
                        if (!wifiManager.setWifiEnabled(true)) {
                            setEnableListener(null);
                            listener.onSwitchDone(false);
                        }
                    } else {
                        setDisableListener(listener);
                        if (!wifiManager.setWifiEnabled(false)) {
                            setDisableListener(null);
                            listener.onSwitchDone(false);
                        }
                    }
                }
            }
        }
    }

    private void finishEnableWifi(SwitchDoneListener listener, final boolean previousSuccess) {
        // Short-circuits: if the preceding switch failed, no second request is sent and false is
        // reported.
        boolean success = previousSuccess && wifiManager.setWifiEnabled(true);
        listener.onSwitchDone(success);
    }

    private void finishDisableWifi(SwitchDoneListener listener, final boolean previousSuccess) {
        boolean success = previousSuccess && wifiManager.setWifiEnabled(false);
        listener.onSwitchDone(success);
    }

    /**
     * Reads and clears under listenerLock, so a parked listener is handed to only one caller.
     */
    private @Nullable
    SwitchDoneListener takeEnableListener() {
        synchronized (listenerLock) {
            SwitchDoneListener listener = enableListener;
            enableListener = null;
            return listener;
        }
    }

    private void setEnableListener(SwitchDoneListener listener) {
        synchronized (listenerLock) {
            enableListener = listener;
        }
    }

    private @Nullable
    SwitchDoneListener takeDisableListener() {
        synchronized (disableLock) {
            SwitchDoneListener listener = disableListener;
            disableListener = null;
            return listener;
        }
    }

    private void setDisableListener(SwitchDoneListener listener) {
        synchronized (disableLock) {
            disableListener = listener;
        }
    }

    /**
     * The lock guards only the read of the field; the caller receives the internal list itself.
     */
    public @NonNull
    List<WifiNetwork> getWifiList() {
        synchronized (listLock) {
            return this.wifiEntries;
        }
    }

    public @ResultDef
    int getWifiState() {
        return wifiManager.getWifiState();
    }

    /**
     * Returns the stored previous state, not the live one.
     */
    public @ResultDef
    int getState() {
        synchronized (switchLock) {
            return state;
        }
    }

    private void setState(@ResultDef int state) {
        synchronized (switchLock) {
            this.state = state;
        }
    }

    /**
     * 判断系统是否开启了扫描的权限
     */
    public boolean isScanAlwaysEnabled() {
        // Where scan-always is unsupported this answers false without asking WifiManager.
        if (!WifiUtils.isScanAlwaysSupported()) {
            return false;
        }
        return wifiManager.isScanAlwaysAvailable();
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    public DhcpInfo getDhcpInfo() {
        return wifiManager.getDhcpInfo();
    }

    /**
     * Wraps a ConnectCallback so the helper can fire it through a private method; the private
     * constructor leaves create as the only way to build one.
     */
    public static class ConnectCallbackHolder {
        private ConnectCallbackHolder.ConnectCallback callback;

        private ConnectCallbackHolder(@NonNull ConnectCallbackHolder.ConnectCallback callback) {
            this.callback = callback;
        }

        private void notifyConnected(boolean success) {
            callback.onConnected(success);
        }

        public static ConnectCallbackHolder create(@NonNull ConnectCallbackHolder.ConnectCallback callback) {
            return new ConnectCallbackHolder(callback);
        }

        public interface ConnectCallback {
            void onConnected(boolean isSuccess);
        }
    }

    /**
     * Pairs an SSID with the listener to tell once a broadcast for that SSID reports connected or
     * failed.
     */
    public static class PendingConnection {
        private final String ssid;
        private PendingConnection.ConnectListener listener;

        private PendingConnection(@NonNull String ssid, @NonNull PendingConnection.ConnectListener listener) {
            this.ssid = ssid;
            this.listener = listener;
        }

        private boolean matchesSsid(String otherSsid) {
            return TextUtils.equals(this.ssid, otherSsid);
        }

        private void notifyConnected(boolean success) {
            listener.onConnected(success);
        }

        public static PendingConnection create(@NonNull String ssid, @NonNull PendingConnection.ConnectListener listener) {
            return new PendingConnection(ssid, listener);
        }

        public interface ConnectListener {
            void onConnected(boolean isSuccess);
        }
    }

    public void setConnectCallback(ConnectCallbackHolder.ConnectCallback connectCallback) {
        this.connectCallback = ConnectCallbackHolder.create(connectCallback);
    }

    /**
     * Resolves a network id by reusing, updating or adding a profile, records a pending
     * connection, then asks WifiManager to enable it. The outcome normally arrives later through
     * onNetworkStateChanged; an already connected network reports success at once.
     */
    public void connect(@NonNull WifiNetwork network, @Nullable String password, PendingConnection.ConnectListener listener) {
        boolean success;

        synchronized (connectLock) {
            if (network.isConnected()) {
                listener.onConnected(true);
                return;
            }

            int networkId;
            if (network.isSaved()) {
                final WifiConfiguration configuration = network.configuration;
                // A saved profile is rewritten when its security data needs updating or a new
                // password is given. Otherwise its stored networkId is reused.
                if (network.needsUpdate() || password != null) {
                    WifiUtils.applySecurity(configuration, network, password);
                    networkId = wifiManager.updateNetwork(configuration);
                } else {
                    networkId = configuration.networkId;
                }
            } else {
                WifiConfiguration configuration = new WifiConfiguration();
                // The SSID is stored wrapped in double quotes; onNetworkStateChanged strips quotes
                // again before comparing.
                configuration.SSID = '\"' + network.ssid + '\"';
                WifiUtils.applySecurity(configuration, network, password);
                networkId = wifiManager.addNetwork(configuration);
            }
            // Recorded before enableNetwork; a broadcast handler needs connectLock too, so it sees
            // this entry only after this block ends.
            pendingConnection = PendingConnection.create(network.ssid, listener);
            success = (wifiManager.enableNetwork(networkId, true));
            // On failure the pending entry is undone, the list refreshed and failure reported
            // directly to the listener.
            if (!success) {
                pendingConnection = null;
                refreshWifiList(true);
                listener.onConnected(false);
            }
        }

    }

    /**
     * Only saved networks carry an id to remove, so unsaved ones return false without a call; the
     * list is refreshed only after a successful removal.
     */
    public boolean removeNetwork(@NonNull WifiNetwork network) {
        boolean success = false;
        if (network.isSaved()) {
            final int netId = network.configuration.networkId;
            success = wifiManager.removeNetwork(netId);
        }
        if (success) {
            refreshWifiList(true);
        }
        return success;
    }

    /**
     * Starts an async WifiInfoTask when showStatus is true or nothing is cached yet, passing the
     * latest NetworkInfo; it returns true in every case.
     */
    private boolean refreshWifiList(boolean showStatus) {
        if (showStatus || wifiEntries.isEmpty()) {
            synchronized (networkLock) {
                WifiInfoTask.execute2(appContext, networkInfo, wifiEntries -> updateWifiList(wifiEntries));
            }
        }
        return true;
    }

    private void updateWifiList(@NonNull List<WifiNetwork> wifiEntries) {
        synchronized (listLock) {
            // An empty result that would replace an empty cache is dropped, so no callback fires.
            if (this.wifiEntries.isEmpty() && wifiEntries.isEmpty()) {
                return;
            }
            this.wifiEntries = wifiEntries;
            // The status mirrors the first two checks of scan: location off first, then missing
            // permission, otherwise 0.
            notifyWifiListChanged(
                    !WifiUtils.isLocationEnabled() ? 3
                            : !WifiUtils.isWifiPermitted() ? 2
                            : 0
            );
        }
    }

    /**
     * Bridges WifiReceiver to this helper; each handler passes on the helper method's result.
     */
    private final WifiReceiver.WifiReceiverCallback receiverCallback = new WifiReceiver.WifiReceiverCallback() {
        @Override
        public boolean onScanResults(boolean updated) {
            return refreshWifiList(updated);
        }

        @Override
        public boolean onStateChanged(@ResultDef int newState, @ResultDef int prevState) {
            return onWifiStateChanged(newState, prevState);
        }

        @Override
        public boolean onConnectionChanged(@NonNull NetworkInfo info) {
            return onNetworkStateChanged(info);
        }
    };

    private boolean onWifiStateChanged(@ResultDef int newState, @ResultDef int prevState) {
        // Stores prevState rather than newState, so getState reports the state Wi-Fi came from.
        setState(prevState);
        notifyWifiModeChanged(newState);

        if (newState == WifiManager.WIFI_STATE_DISABLED ||
                newState == WifiManager.WIFI_STATE_UNKNOWN) {
            // With scan-always available, the cached list is kept while Wi-Fi is off; otherwise it
            // is emptied in place and the listener is told.
            if (!isScanAlwaysEnabled()) {
                synchronized (listLock) {
                    wifiEntries.clear();
                    notifyWifiListChanged(0);
                }
            }

            SwitchDoneListener previousListener = takeDisableListener();
            if (previousListener != null) {
                // Disabled counts as a successful switch and unknown as a failed one.
                previousListener.onSwitchDone(newState != WifiManager.WIFI_STATE_UNKNOWN);
            }
        }

        // Unknown also releases a parked enable listener with failure, so an unknown state ends
        // both kinds of wait.
        if (newState == WifiManager.WIFI_STATE_ENABLED ||
                newState == WifiManager.WIFI_STATE_UNKNOWN) {
            SwitchDoneListener previousListener = takeEnableListener();
            if (previousListener != null) {
                previousListener.onSwitchDone(newState != WifiManager.WIFI_STATE_UNKNOWN);
            }
        }
        return true;
    }

    /**
     * Caches the NetworkInfo, refreshes the list, then checks the pending connection against the
     * SSID in the broadcast.
     */
    private boolean onNetworkStateChanged(@NonNull NetworkInfo newInfo) {
        boolean success;

        synchronized (networkLock) {
            networkInfo = newInfo;
        }

        refreshWifiList(true);

        synchronized (connectLock) {
            PendingConnection connection = pendingConnection;

            // 4: connected, 6: the connection attempt failed
            if (4 == WifiNetwork.WifiStates.toNetworkState(newInfo) && null != connectCallback) {
                connectCallback.notifyConnected(true);
            }

            success = false;
            if (connection != null) {
                final String connectedSsid;
                // The SSID comes from the NetworkInfo extra info when present, otherwise from the
                // current connection info; quotes are stripped so it matches the bare SSID that
                // connect stored.
                if (!TextUtils.isEmpty(newInfo.getExtraInfo())) {
                    connectedSsid = WifiUtils.stripQuotes(newInfo.getExtraInfo());
                } else {
                    connectedSsid = WifiUtils.stripQuotes(getConnectionInfo().getSSID());
                }

                // Broadcasts for another SSID, or for states other than connected and failed,
                // leave the pending connection in place.
                if (TextUtils.equals(connection.ssid, connectedSsid)) {
                    final int networkState = WifiNetwork.WifiStates.toNetworkState(newInfo);
                    if (4 == networkState) {
                        connection.notifyConnected(true);
                        success = true;
                    }
                    if (6 == networkState) {
                        connection.notifyConnected(false);
                        success = true;
                    }
                }
            }

            // The pending connection attempt is finished
            if (success) {
                pendingConnection = null;
                connectCallback = null;
            }
        }


        return true;
    }

    /**
     * Only unregisters the receiver; listeners and cached state stay as they are.
     */
    public void release() {
        unregisterReceiver();
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    /**
     * Wi-Fi扫描，获取扫描结果变化的监听
     */
    public interface WifiListListener {
        void onWifiListChanged(@ListStateDef int error, @NonNull List<WifiNetwork> wifiList);
    }

    /**
     * Wi-Fi模式变化的监听
     */
    public interface WifiModeListener {
        void onModeChanged(@ResultDef int state);
    }

    /**
     * Wi-Fi开关切换完成的监听
     */
    public interface SwitchDoneListener {
        /**
         * @param success 变更结果：true，成功
         */
        void onSwitchDone(boolean success);
    }

}
