/*
 * Top row of the expandable clean list. It wraps one CleanType and holds CleanItemNode children,
 * so rows nest as type, then item, then sub-item.
 */
package com.ralrilor.app.applock.module.phoneclean.adapter.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralrilor.app.applock.bean.CleanType;

public class CleanTypeNode extends AbstractExpandableItem<CleanItemNode> implements MultiItemEntity {

    private CleanType cleanType;

    public CleanType getCleanType() {
        return cleanType;
    }

    public void setCleanType(CleanType cleanType) {
        this.cleanType = cleanType;
    }

    @Override
    public int getItemType() {
        // Type 0 and level 0 are one below what CleanItemNode reports, which matches its place as
        // their parent.
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
