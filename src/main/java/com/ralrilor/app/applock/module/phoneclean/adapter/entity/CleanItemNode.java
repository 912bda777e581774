/*
 * Middle row of a three-level expandable list. It wraps one CleanItem and, through its base class,
 * holds the CleanSubNode rows beneath it.
 */
package com.ralrilor.app.applock.module.phoneclean.adapter.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanItem;

public class CleanItemNode extends AbstractExpandableItem<CleanSubNode> implements MultiItemEntity {

    private CleanItem appInfo;

    public CleanItem getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(CleanItem appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public int getItemType() {
        // Type 1 and level 1 put it between CleanTypeNode (0) and CleanSubNode (type 2).
        return 1;
    }

    @Override
    public int getLevel() {
        return 1;
    }
}
