/*
 * Event carrying an int mode. The only constructor takes a mode, so the DEFAULT_MODE initializer
 * is always overwritten.
 */
package com.ralrilor.app.applock.common.state;

public class NotificationCleanEvent {

    public final static int DEFAULT_MODE = 0;

    private int mode = DEFAULT_MODE;

    public NotificationCleanEvent(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
