package com.cyroza.engine.report.item;

/**
 * One report line; the prefix is the time the item was made, in ms.
 */
public abstract class ReportItem {

    /**
     * Set when the item is constructed, not when it is encoded or recorded.
     */
    private final long createdAt = System.currentTimeMillis();

    public abstract String encode();

    public String getPrefix() {
        return String.valueOf(createdAt);
    }
}
