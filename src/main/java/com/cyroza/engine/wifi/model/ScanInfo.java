/*
 * Carries the outcome of one network check to the scan tasks, as plain fields with setters and
 * getters and no checks. WifiScanner reads matched to decide whether the device is connected.
 * ScanTask reads level: 2 means the result is saved to ScanDataStore rather than probed further.
 */
package com.cyroza.engine.wifi.model;

import com.cyroza.engine.scan.result.ScanRecord;

/**
 * Wi-Fi network check result.
 * Holds the scan record, level and outcome flags.
 */
public class ScanInfo {

    /**
     * finished, failed and aborted are only ever set to true by their mark methods and are never
     * cleared.
     */
    private boolean finished;
    private boolean complete;
    /**
     * ScanTask compares this with 2; any other value sends the check on to WifiProbe.
     */
    private int level;
    private boolean filtered;
    private ScanRecord record;
    private String label;
    private int retries;
    private boolean matched;
    private boolean failed;
    private boolean aborted;

    public final void markFinished() {
        this.finished = true;
    }

    public final void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public final void setMatched(boolean matched) {
        this.matched = matched;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setRecord(ScanRecord record) {
        this.record = record;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setComplete(boolean complete) {
        this.complete = complete;
    }

    public final void setRetries(int retries) {
        this.retries = retries;
    }

    public final void markFailed() {
        this.failed = true;
    }

    public final void markAborted() {
        this.aborted = true;
    }

    public final int getLevel() {
        return level;
    }

    public final boolean isComplete() {
        return complete;
    }

    public final boolean isFiltered() {
        return filtered;
    }

    public final ScanRecord getRecord() {
        return record;
    }

    public final int getRetries() {
        return retries;
    }

    public final boolean isMatched() {
        return matched;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final boolean isFailed() {
        return failed;
    }

    public final boolean isAborted() {
        return aborted;
    }

    public final String getLabel() {
        return label;
    }
}
