/*
 * Event with public fields: a CleanType given at construction and a selected flag that starts
 * false.
 */
package com.ralrilor.app.applock.common.state;

import com.ralrilor.app.applock.bean.CleanType;

public class CleanItemFinishEvent {
    public CleanType cleanType;
    public boolean selected = false;

    public CleanItemFinishEvent(CleanType cleanType) {
        this.cleanType = cleanType;
    }
}
