package com.talvirio.sdk;

/**
 * Switches of the SDK the host app sets through Noxmobi: debug logging and the networks' sample
 * units (debug), test ads (test mode), and the loading dialog shown before a full-screen ad.
 */
public class NoxmobiOptions {
    /**
     * All switches stay false until the host app sets them.
     */
    private boolean debug;
    private boolean testMode;
    private boolean loadingDialogSupport;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public boolean isLoadingDialogSupport() {
        return loadingDialogSupport;
    }

    public void setLoadingDialogSupport(boolean loadingDialogSupport) {
        this.loadingDialogSupport = loadingDialogSupport;
    }
}
