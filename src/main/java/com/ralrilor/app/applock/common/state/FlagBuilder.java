/*
 * Holds one boolean, false until set; setEnabled returns this so calls can be chained.
 */
package com.ralrilor.app.applock.common.state;

public class FlagBuilder {
    private boolean enabled;

    public FlagBuilder() {
    }

    public boolean getEnabled() {
        return enabled;
    }

    public FlagBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
