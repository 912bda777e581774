package com.ralrilor.app.applock.module.phoneclean.model;

import com.ralrilor.app.applock.module.phoneclean.bean.CleanItem;

/**
 * A group entry of the clean list: a CleanItem whose data holds the items of the group, with how
 * many were taken and the size selected.
 */
public class CleanGroup extends CleanItem {
    /**
     * Both fields are public and start at 0; nothing here keeps them in step with data.
     */
    public int count;
    public long selectedSize;
}
