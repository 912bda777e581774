/*
 * Drives one Wi-Fi scan at a time. start() builds a fresh executor, a main-looper Handler that
 * forwards to the caller's ScanHandler, and a WifiRecord for the current interface, then submits
 * the ping, ARP and network ScanTasks, which share one ScanController. The tasks call back into
 * probeNetwork() and read and write the lock, handler, stopped flag, pendingTasks and result maps
 * held here. Messages are posted under lock and only while handler is set and stopped is false.
 * ScanListenerAdapter clears handler and listener under the same lock once the ScanHandler handles
 * what 5 or 6.
 */
package com.cyroza.engine.wifi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cyroza.engine.config.EngineContext;
import com.cyroza.engine.core.ScannerBase;
import com.cyroza.engine.report.ScanRecorder;
import com.cyroza.engine.util.exec.ScanExecutor;
import com.cyroza.engine.net.wifi.WifiNetworkInfo;
import com.cyroza.engine.net.wifi.WifiRecord;
import com.cyroza.engine.net.wifi.WifiResult;
import com.cyroza.engine.net.wifi.WifiSecurityUtils;
import com.cyroza.engine.net.wifi.WifiTimeoutConfig;
import com.cyroza.engine.wifi.model.PendingResultMap;
import com.cyroza.engine.wifi.model.ScanController;
import com.cyroza.engine.wifi.model.ScanInfo;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Wi-Fi network security scanner.
 * Runs the ARP, network and ping checks in parallel and reports
 * their results to a ScanHandler on the main looper.
 */
public final class WifiScanner extends ScannerBase {

    /**
     * Indexed by the security index from WifiSecurityUtils, and a negative status maps to the last
     * entry, "ERROR". For example, status 2 names each record "PSK".
     */
    private static final String[] SECURITY_NAMES =
            new String[] { "NONE", "WEP", "PSK", "EAP", "ERROR" };

    /**
     * Guards handler, listener and stopped around every message send. It is separate from the
     * scanner's own monitor, which start(), stop() and the end-of-scan shutdown use.
     */
    final Object lock;
    String currentKey;
    final WifiTimeoutConfig dispatcher;
    /**
     * Set to 3 before any task is submitted. Each task of this scan decrements it once, and the
     * one that reaches zero ends the scan.
     */
    volatile AtomicInteger pendingTasks;
    long startTime;
    Handler handler;
    ScanHandler listener;
    ScanExecutor executor;
    final PendingResultMap pendingResults;
    /**
     * Maps a host key to its WifiRecord. The current interface name keys the gateway record
     * created in start().
     */
    final Map hostResults;
    volatile boolean stopped;

    public WifiScanner(EngineContext context) {
        super(context);
        this.lock = new Object();
        this.dispatcher = new WifiTimeoutConfig(context.getConfig());
        this.pendingResults = new PendingResultMap();
        this.hostResults = new ConcurrentHashMap();
        this.executor = null;
    }

    ScanInfo probeNetwork(ScanController controller) {
        WifiNetworkInfo networkInfo = new WifiNetworkInfo(getContext());
        WifiResult wifiResult = new WifiResult();
        ScanInfo info = networkInfo.checkNetworkOnline(dispatcher, controller);
        // Stays -1 when the online check returns null or Wi-Fi is disabled; otherwise it becomes
        // the security index.
        int status = -1;
        if (info != null) {
            wifiResult.setEnabled(networkInfo.isWifiEnabled());
            // Counts as connected only when the device reports a connection and the check's
            // ScanInfo matched.
            wifiResult.setConnected(networkInfo.isWifiConnected() && info.isMatched());
            if (wifiResult.isEnabled()) {
                status = WifiSecurityUtils.getSecurityIndex(getContext());
            }
        } else {
            wifiResult.setEnabled(false);
            wifiResult.setConnected(false);
        }
        wifiResult.setStatus(status);
        if (!hostResults.isEmpty()) {
            for (WifiRecord record : (Collection<WifiRecord>) hostResults.values()) {
                if (record != null) {
                    String name = (status < 0) ? SECURITY_NAMES[4] : SECURITY_NAMES[status];
                    record.setCapabilities(name);
                }
            }
        }
        synchronized (lock) {
            if (handler != null && !stopped) {
                Message msg = handler.obtainMessage(1);
                msg.obj = wifiResult;
                handler.sendMessage(msg);
            }
        }
        return info;
    }

    private void submitTask(ScanTask task) {
        // All three tasks are counted in start() before the first is submitted, so a task that
        // ends at once cannot bring the count to zero while another is still unsubmitted.
        executor.execute(task);
    }

    /**
     * If a scan is already running, the new ScanHandler is bound to the current one and 0 is
     * returned, or -1 when no listener is set. Otherwise a fresh scan starts and 0 is returned.
     */
    public final synchronized int start(ScanHandler handler) {
        if (executor != null && !executor.isShutdown()) {
            synchronized (lock) {
                if (listener != null) {
                    listener.bindTo(handler);
                } else {
                    return -1;
                }
            }
        } else {
            executor = new ScanExecutor();
            // Set before any task exists, so a fast task cannot reach zero early. The executor is
            // assigned first because each ScanTask captures it in its constructor.
            pendingTasks = new AtomicInteger(3);
            stopped = false;
            synchronized (lock) {
                listener = handler;
                // The ScanHandler is the Handler's callback, so its handleMessage runs on the main
                // thread. The adapter lets it clear these two fields when the scan ends, but only
                // while they still belong to this listener.
                this.handler = new Handler(Looper.getMainLooper(), listener);
                listener.setListener(new ScanListenerAdapter(this, listener));
            }
            startTime = System.currentTimeMillis();
            pendingResults.clear();
            hostResults.clear();
            WifiRecord wifiRecord = new WifiRecord();
            WifiNetworkInfo networkInfo = new WifiNetworkInfo(getContext());
            networkInfo.updateWifiInfo();
            currentKey = networkInfo.getInterfaceName();
            wifiRecord.setSsid(networkInfo.getSsid());
            wifiRecord.setBssid(networkInfo.getBssid());
            // Seeds the gateway record under the interface name; the mode 1 and mode 2 tasks look
            // it up by currentKey.
            hostResults.put(currentKey, wifiRecord);
            synchronized (lock) {
                if (this.handler != null && !stopped) {
                    this.handler.sendEmptyMessage(0);
                }
            }
            long nanoTime = System.nanoTime();
            // One controller is shared by all three tasks, so the probe it guards runs at most
            // once per scan.
            ScanController controller = new ScanController(nanoTime);
            submitTask(new ScanTask(this, 3, controller));
            submitTask(new ScanTask(this, controller));
            submitTask(new ScanTask(this, 2, controller));
            return 0;
        }
        return 0;
    }

    public final synchronized int stop() {
        // Returns -1 when no scan is running.
        if (executor == null || executor.isShutdown()) {
            return -1;
        }
        synchronized (lock) {
            if (handler != null && !stopped) {
                // Hostnames left by the ARP check are keyed "arp_" plus the host key, and draining
                // strips the four-character prefix so the keys match hostResults. The gateway
                // entry is sent as what 2 with arg1 2, and every other named host as what 7 with
                // arg1 2 and its key.
                Map map = pendingResults.drainByPrefix("arp_");
                String gwHostname = (String) map.remove(currentKey);
                if (!TextUtils.isEmpty(gwHostname)) {
                    WifiRecord gwRecord = (WifiRecord) hostResults.get(currentKey);
                    if (gwRecord != null) {
                        gwRecord.setHostname(gwHostname);
                    }
                    ScanRecorder.record(gwRecord);
                    Message msg = handler.obtainMessage(2, 2, 0);
                    handler.sendMessage(msg);
                }
                for (String key : (Set<String>) map.keySet()) {
                    String hostname = (String) map.get(key);
                    if (!TextUtils.isEmpty(hostname)) {
                        WifiRecord record = (WifiRecord) hostResults.get(key);
                        if (record != null) {
                            record.setHostname(hostname);
                        }
                        ScanRecorder.record(record);
                        Message msg = handler.obtainMessage(7, 2, 0, key);
                        handler.sendMessage(msg);
                    }
                }
                // what 6 makes the ScanHandler call onDone and release its listener. Because
                // stopped is set next, the last task will not also send what 5.
                handler.sendEmptyMessage(6);
            }
            stopped = true;
        }
        // Uses shutdown rather than shutdownNow, so tasks already queued still run. They skip
        // their checks but still count down, and the last one records the results and clears
        // ScanDataStore.
        executor.shutdown();
        return 0;
    }

    @Override
    public final String getType() {
        return "wifi";
    }
}
