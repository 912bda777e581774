package com.ralrilor.app.applock.module.main.model;

/**
 * One checked item of the home status; risky ones count as unresolved.
 */
public class SecurityItem {

    public int type;

    /**
     * MainViewModel sets this from OptimizeItem.isNew, so a new card is risky.
     */
    public boolean risky;

    public SecurityItem(int type, boolean risky) {
        this.type = type;
        this.risky = risky;
    }
}
