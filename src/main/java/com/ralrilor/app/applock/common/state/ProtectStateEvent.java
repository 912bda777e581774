/*
 * Event with one boolean and no setter; the constructor replaces the false initializer.
 */
package com.ralrilor.app.applock.common.state;

public class ProtectStateEvent {

    private boolean enabled = false;

    public ProtectStateEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
