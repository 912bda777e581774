package com.ralrilor.app.applock.module.phoneclean.bean;

/**
 * Plain holder pairing a path with a size.
 */
public class CleanProgress {
    public String path;
    public long size;
}
