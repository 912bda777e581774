package com.ralrilor.app.applock.module.phoneclean.bean;

/**
 * Plain holder pairing a label with a time value.
 */
public class CleanProgress {
    public String label;
    public long time;
}
