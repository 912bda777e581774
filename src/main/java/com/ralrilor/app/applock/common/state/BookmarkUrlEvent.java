/*
 * Mutable event carrying one name string, set at construction and replaceable through setName.
 */
package com.ralrilor.app.applock.common.state;

public class BookmarkUrlEvent {

    private String name;

    public BookmarkUrlEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
