/*
 * Base set of public fields for a cleanable file entry. CleanSubItem extends it and sorts on size.
 */
package com.ralrilor.app.applock.module.phoneclean.bean;

public class FileCleanItem {
    public int kind;
    public long size;
    public int count;

    public int flags;
    public String path;
    public String title;
    public String summary;
    public String name;
    public String ruleId;
    public int status;
}
