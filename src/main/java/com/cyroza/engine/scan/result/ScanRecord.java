package com.cyroza.engine.scan.result;

/**
 * Verdict of the signature core on one file: the virus name (null or "White..." when clean) and
 * the danger level (0 clean).
 */
public final class ScanRecord {

    public final AppFile appFile;
    public final String virusName;
    /**
     * 0 is clean; AVLAppInfo counts any value above 0 as harmful.
     */
    public final int dangerLevel;

    public ScanRecord(AppFile appFile, String virusName, int dangerLevel) {
        this.appFile = appFile;
        this.virusName = virusName;
        this.dangerLevel = dangerLevel;
    }
}
