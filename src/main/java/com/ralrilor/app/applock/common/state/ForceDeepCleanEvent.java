/*
 * Event carrying an int value, with constants MODE_FIRST = 0 and MODE_SECOND = 1. The constructor
 * and setter accept any int.
 */
package com.ralrilor.app.applock.common.state;

public class ForceDeepCleanEvent {

    public final static int MODE_FIRST = 0;
    public final static int MODE_SECOND = 0x1;

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public ForceDeepCleanEvent(int value) {
        this.value = value;
    }
}
