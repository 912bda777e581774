package com.ralrilor.app.applock.module.phoneclean.bean;

import com.ralrilor.app.applock.bean.CleanType;

import java.util.List;

/**
 * Plain holder of the clean types together with their combined size and a position.
 */
public class CleanStartData {
    public List<CleanType> cleanTypes;
    public long totalSize;
    public int position;
}
