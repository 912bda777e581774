package com.ralrilor.app.applock.module.applock.widget;

/**
 * One row of the unlock screen's menu: its title and its type (a lock mode, or 3 for "forgot").
 */
public class LockOption {

    private String title;
    /**
     * Plain holder with no checks: type is whatever the caller sets, 0 by default.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
