/*
 * Has no fields; receivers react to the event type alone.
 */
package com.ralrilor.app.applock.common.state;

public class AppListLoadedEvent {

    public AppListLoadedEvent() {
    }
}
