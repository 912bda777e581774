package com.ralrilor.app.applock.common.state;

/**
 * No constructor: cleaned starts false and size 0 until assigned.
 */
public class ScanFinishedEvent {

    public boolean cleaned;
    public long size;
}
