package com.cyroza.engine.report;

import com.cyroza.engine.report.item.ReportItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues the encoded report lines of a scan until they are taken (SyncTrigger); keeps the newest
 * 200.
 */
public final class ScanRecorder {

    private static final int MAX = 200;
    /**
     * Static and shared by all scans; every access locks on the list itself.
     */
    private static final List<String> lines = new ArrayList<>();

    private ScanRecorder() {
    }

    public static void record(ReportItem item) {
        if (item == null) {
            return;
        }
        synchronized (lines) {
            lines.add(item.encode());
            if (lines.size() > MAX) {
                lines.remove(0);
            }
        }
    }

    /**
     * Returns the queued lines and empties the queue.
     */
    public static List<String> drain() {
        synchronized (lines) {
            List<String> copy = new ArrayList<>(lines);
            lines.clear();
            return copy;
        }
    }
}
