/*
 * Describes one top-level row of the result list, either a threat card or a safe header. It holds
 * the card's apps as expandable sub-items, so expanding it inserts them into the adapter data. The
 * adapter picks the layout from itemType and the card body from actionType.
 */
package com.ralrilor.app.applock.module.antivirus.ui.adapter.model;

import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class VirusGroupItem extends AbstractExpandableItem<VirusAppInfo> implements MultiItemEntity {

    private String title;
    private String description;
    private Drawable icon;
    private String actionLabel;
    private int actionType;
    private int count;

    /**
     * Defaults to 0, the card type; set it to 2 for the safe header.
     */
    private int itemType = 0;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getActionText() {
        return actionLabel;
    }

    public void setButtonText(String actionText) {
        this.actionLabel = actionText;
    }

    public int getActionType() {
        return actionType;
    }

    /**
     * Stores the action type that both the adapter and fragment switch on. Types 0 to 2 also pick
     * the analytics event when dealing, and 4 marks the card whose action turns on real-time
     * protection.
     */
    public void setCardType(int type) {
        this.actionType = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public int getItemType() {
        return itemType;
    }


    @Override
    public int getLevel() {
        // Zero puts every group at the top level of the expandable hierarchy, so getParentPosition
        // resolves a sub-item to its card.
        return 0;
    }
}
