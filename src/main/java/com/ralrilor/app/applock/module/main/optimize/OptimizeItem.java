package com.ralrilor.app.applock.module.main.optimize;

/**
 * A full-protect card: StatsTracker marks it new when its tool has something to fix.
 */
public abstract class OptimizeItem {

    /**
     * Public and mutable; MainViewModel reads it as the risky flag.
     */
    public boolean isNew;

    public abstract int getType();
}
