/*
 * Leaf entry of a clean list. It adds a file path, selection and ignore flags, and source details
 * to FileCleanItem, and it sorts on the inherited size.
 */
package com.ralrilor.app.applock.module.phoneclean.bean;

import androidx.annotation.NonNull;

public class CleanSubItem extends FileCleanItem implements Comparable {
    public String filePath;
    public boolean selected = false;
    public int sortRank;
    public String packageName;
    // a sub-item is cleaned unless ignored
    public boolean ignored = false;
    public String detail;
    public int source;
    public int parentIndex;

    @Override
    public int compareTo(@NonNull Object o) {
        // The raw Comparable casts its argument, so the other object must be a CleanSubItem.
        return compareSize((CleanSubItem)o);
    }

    // Larger items sort first
    public int compareSize(@NonNull CleanSubItem subItem) {
        // With 300 here and 800 in subItem, this returns 1, which puts this item after the larger
        // one.
        if(subItem.size > size) {
            return 1;
        }
        if(subItem.size < size) {
            return -1;
        }
        return 0;
    }
}
