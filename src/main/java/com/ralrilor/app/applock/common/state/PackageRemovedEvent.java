/*
 * Event with one public label string, set at construction.
 */
package com.ralrilor.app.applock.common.state;

public class PackageRemovedEvent {

    public String label;

    public PackageRemovedEvent(String label) {
        this.label = label;
    }
}
