package com.ralrilor.app.applock.common.state;

/**
 * No constructor: fromService starts false and size 0 until assigned.
 */
public class ScanFinishedEvent {

    public boolean fromService;
    public long size;
}
