/*
 * Mutable event holding one boolean flag, set by the constructor and changeable later through
 * setEnabled.
 */
package com.ralrilor.app.applock.common.state;

public class DownloadFinishedEvent {

    private boolean enabled;

    public DownloadFinishedEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
