/*
 * Runs one of three checks of a Wi-Fi scan on the scanner's executor and posts its outcome to the
 * scanner's Handler as a message: mode 1 sends ARP result codes as what 2 and 7, mode 2 sends the
 * network level as what 3, and mode 3 sends the ping count as what 4. All tasks of one scan share
 * a ScanController and the scanner's maps. Each task remembers the executor that existed when it
 * was built, which ties it to that scan. Every send happens under scanner.lock, after checking
 * that the handler is set and the scan is still active. The task that brings pendingTasks to zero
 * shuts the executor down, records every WifiRecord, posts what 5 and clears ScanDataStore.
 */
package com.cyroza.engine.wifi;

import android.os.Message;

import com.cyroza.engine.report.ScanRecorder;
import com.cyroza.engine.util.ScanLog;
import com.cyroza.engine.wifi.probe.ArpProbe;
import com.cyroza.engine.wifi.probe.PingProbe;
import com.cyroza.engine.wifi.probe.WifiProbe;
import com.cyroza.engine.wifi.store.ScanDataStore;
import com.cyroza.engine.net.wifi.WifiNetworkInfo;
import com.cyroza.engine.net.wifi.WifiRecord;
import com.cyroza.engine.wifi.model.ScanController;
import com.cyroza.engine.wifi.model.ScanInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runnable scan task executed on the scanner's executor.
 * The mode selects which check runs; the last finished task ends the scan.
 */
final class ScanTask implements Runnable {

    final WifiScanner scanner;
    private final int mode;
    private final ScanController controller;
    /**
     * No constructor here assigns a list, so mode 1 passes null hosts to ArpProbe.scan.
     */
    private List hosts;
    // The executor of the scan this task belongs to.
    private final Object executor;

    // Mode 1: ARP scan
    // Mode 2: network check
    // Mode 3: ping check
    ScanTask(WifiScanner scanner, int mode, ScanController controller) {
        this.scanner = scanner;
        this.mode = mode;
        this.controller = controller;
        // Captured at construction, so a task must be built after start() has assigned the new
        // executor. Comparing it later with scanner.executor tells whether a newer scan has
        // replaced this one.
        this.executor = scanner.executor;
    }

    // True while this task's scan is still the running one and has not been stopped.
    private boolean active() {
        return !scanner.stopped && scanner.executor == executor;
    }

    // Mode 1 with no host list
    ScanTask(WifiScanner scanner, ScanController controller) {
        this(scanner, 1, controller);
        this.hosts = null;
    }

    @Override
    public final void run() {
        // A stopped scan skips its check but still counts down below, unless a newer scan has
        // replaced it. The last task of the running scan therefore always runs the end-of-scan steps.
        if (active()) {
            switch (mode) {
                case 1: {
                    long t = System.currentTimeMillis();
                    // Returns a map from host key to result code, or null. The entry keyed by the
                    // current interface name belongs to the gateway and is handled apart below.
                    Map hostResults = ArpProbe.scan(
                            scanner,
                            scanner.dispatcher,
                            scanner.hostResults,
                            hosts,
                            scanner.pendingResults,
                            controller);
                    synchronized (scanner.lock) {
                        // Drains the ARP hostname entries, so stop() finds none of them to report
                        // once this check has delivered its own results. The drained map is
                        // dropped.
                        scanner.pendingResults.drainByPrefix("arp_");
                        if (hostResults != null) {
                            WifiNetworkInfo networkInfo = new WifiNetworkInfo(scanner.getContext());
                            networkInfo.updateWifiInfo();
                            // The gateway's code goes out as what 2 (onProgress). Removing it
                            // first means the loop below sends only the other hosts, each as what
                            // 7 with the host key in obj.
                            Integer gwProbeResult = (Integer) hostResults.remove(networkInfo.getInterfaceName());
                            if (gwProbeResult != null && scanner.handler != null && active()) {
                                Message msg = scanner.handler.obtainMessage(2, gwProbeResult, 0);
                                scanner.handler.sendMessage(msg);
                            }
                            if (!hostResults.isEmpty()) {
                                for (String key : (Set<String>) hostResults.keySet()) {
                                    Integer resultCode = (Integer) hostResults.get(key);
                                    if (resultCode != null && scanner.handler != null && active()) {
                                        Message msg = scanner.handler.obtainMessage(7, resultCode, 0, key);
                                        scanner.handler.sendMessage(msg);
                                    }
                                }
                            }
                        }
                    }
                    Object[] args = new Object[1];
                    args[0] = System.currentTimeMillis() - t;
                    break;
                }
                case 2: {
                    long t = System.currentTimeMillis();
                    // Also posts the WifiResult as what 1 and stamps each record's capabilities.
                    // Returns null when the online check gave nothing.
                    ScanInfo scanInfo = scanner.probeNetwork(controller);
                    Object[] args = new Object[1];
                    args[0] = System.currentTimeMillis() - t;
                    t = System.currentTimeMillis();
                    WifiRecord wifiRecord = null;
                    if (!scanner.hostResults.isEmpty()) {
                        wifiRecord = (WifiRecord) scanner.hostResults.get(scanner.currentKey);
                    }
                    // A null ScanInfo gives -1. A ScanInfo of level 2 keeps 2, is saved and skips
                    // WifiProbe. Any other level is replaced by the result of WifiProbe.probe. The
                    // record is null when hostResults holds no entry under currentKey.
                    int level = 2;
                    if (scanInfo == null) {
                        level = -1;
                    } else if (scanInfo.getLevel() == 2) {
                        ScanDataStore.save(scanInfo);
                        WifiNetworkInfo networkInfo = new WifiNetworkInfo(scanner.getContext());
                        if (wifiRecord != null) {
                            networkInfo.updateWifiInfo();
                            networkInfo.readArpTable(scanner.dispatcher);
                            // The record's IP field receives the gateway IP.
                            wifiRecord.setIp(networkInfo.getGateway());
                        }
                    } else {
                        level = WifiProbe.probe(scanner, scanner.dispatcher, wifiRecord, scanInfo, controller);
                    }
                    synchronized (scanner.lock) {
                        if (scanner.handler != null && active()) {
                            Message msg = scanner.handler.obtainMessage(3, level, 0);
                            scanner.handler.sendMessage(msg);
                        }
                    }
                    Object[] args2 = new Object[1];
                    args2[0] = System.currentTimeMillis() - t;
                    break;
                }
                case 3: {
                    long t = System.currentTimeMillis();
                    int pingResult = PingProbe.ping(scanner, scanner.dispatcher, scanner.hostResults, controller);
                    synchronized (scanner.lock) {
                        if (scanner.handler != null && active()) {
                            Message msg = scanner.handler.obtainMessage(4, pingResult, 0);
                            scanner.handler.sendMessage(msg);
                        }
                    }
                    Object[] args = new Object[1];
                    args[0] = System.currentTimeMillis() - t;
                    break;
                }
            }
        }
        // Only the task that brings the count to zero ends the scan. Each task was counted before
        // it was submitted; tasks of a replaced scan leave the newer scan's count alone.
        if (scanner.executor == executor && scanner.pendingTasks.decrementAndGet() == 0) {
            Object[] args = new Object[1];
            args[0] = System.currentTimeMillis() - scanner.startTime;
            // Synchronizes on the scanner itself, the same monitor that start() and stop() hold,
            // so the shutdown is not interleaved with either of them.
            synchronized (scanner) {
                if (scanner.executor != null && !scanner.executor.isShutdown()) {
                    try {
                        // shutdownNow interrupts tasks that are still running. If the call throws
                        // NoSuchMethodError, the code falls back to shutdown, which lets those
                        // tasks finish.
                        scanner.executor.shutdownNow();
                    } catch (NoSuchMethodError e) {
                        ScanLog.log("catch an error", e);
                        scanner.executor.shutdown();
                    }
                }
            }
            if (!scanner.hostResults.isEmpty()) {
                for (WifiRecord record : (Collection<WifiRecord>) scanner.hostResults.values()) {
                    if (record != null) {
                        Object[] logArgs = new Object[1];
                        logArgs[0] = record.toString();
                        // Each non-null record of the scan is handed to ScanRecorder when the scan
                        // ends, including after stop().
                        ScanRecorder.record(record);
                    }
                }
            }
            synchronized (scanner.lock) {
                // what 5 goes out only if stop() has not already sent what 6, and either message
                // makes the ScanHandler release its listener. stopped is set in both cases, so
                // later sends from this scan are skipped.
                if (scanner.handler != null && !scanner.stopped) {
                    scanner.handler.sendEmptyMessage(5);
                }
                scanner.stopped = true;
            }
            // Cleared only after the end messages, so the data that mode 2 saved lasts for the
            // whole scan.
            ScanDataStore.clear();
        }
    }
}
