/*
 * Wraps a CommonFunItemBean with a title, a badge number and a list item type, so a multi-type
 * list adapter can pick a layout through getItemType. Setting the type also derives a display
 * state, which callers read separately.
 */
package com.ralrilor.app.applock.module.commonfun.ui.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralrilor.app.applock.module.commonfun.model.entity.CommonFunItemBean;

public class CommonFunItemWrapper implements MultiItemEntity {

    public static final int TYPE_BASIC = 0;

    public static final int TYPE_SCANNING = 1;

    public static final int TYPE_COOLING = 2;

    public static final int TYPE_DONE = 3;

    private int itemType;

    private int badge;

    private int displayState;

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    /**
     * Set the type here rather than on the field, so displayState stays in step with itemType.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
        updateDisplayState(itemType);
    }

    /**
     * Basic, scanning and cooling map to 3, and done maps to 1. Any other value leaves the
     * previous state, which starts at 0.
     */
    private void updateDisplayState(int itemType) {
        switch (itemType) {
            case CommonFunItemWrapper.TYPE_BASIC:
            case CommonFunItemWrapper.TYPE_SCANNING:
            case CommonFunItemWrapper.TYPE_COOLING:
                this.displayState = 3;
                break;
            case CommonFunItemWrapper.TYPE_DONE:
                this.displayState = 1;
                break;
        }
    }

    public int getDisplayState() {
        return displayState;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

    public CommonFunItemBean getBean() {
        return bean;
    }

    public void setBean(CommonFunItemBean bean) {
        this.bean = bean;
    }

    private CommonFunItemBean bean;

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
