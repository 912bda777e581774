/*
 * Bottom row of the expandable clean list. It wraps one CleanSubItem and has no children of its
 * own.
 */
package com.ralrilor.app.applock.module.phoneclean.adapter.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanSubItem;

public class CleanSubNode implements MultiItemEntity {

    private CleanSubItem item;

    public CleanSubItem getItem() {
        return item;
    }

    public void setItem(CleanSubItem item) {
        this.item = item;
    }

    @Override
    public int getItemType() {
        // Type 2 sets it apart from category rows (0) and item rows (1).
        return 2;
    }
}
