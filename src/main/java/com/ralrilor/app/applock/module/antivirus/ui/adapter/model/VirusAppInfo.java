/*
 * Holds one flagged app shown as a row under a result card: its package, label, icon, level and
 * description, plus two flags the UI drives. dealable decides whether the row shows its deal
 * button. checked is written by the adapter's checkbox listener and read by the fragment to pick
 * the packages to uninstall.
 */
package com.ralrilor.app.applock.module.antivirus.ui.adapter.model;

import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralrilor.app.applock.module.antivirus.ui.adapter.VirusResultAdapter;

/**
 * 结果列表中的单个风险应用
 */
public class VirusAppInfo implements MultiItemEntity {

    private String packageName;
    private Drawable icon;
    private String label;
    private int level;
    private String description;
    /** 是否可处理 */
    private boolean dealable;

    /**
     * Starts false, so a new row is unticked and its package is not selected until the user checks
     * it.
     */
    private boolean checked;
    private boolean last;

    public VirusAppInfo() {

    }

    /**
     * Leaves the icon null and both flags false; the icon has to be set separately if the row
     * should show one.
     */
    public VirusAppInfo(String packageName, String name, int level, String desc) {
        this.packageName = packageName;
        this.label = name;
        this.level = level;
        this.description = desc;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isDealable() {
        return dealable;
    }

    public void setDealable(boolean dealable) {
        this.dealable = dealable;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Marks the last app of its card.
     */
    public void setLast(boolean last) {
        this.last = last;
    }

    @Override
    public int getItemType() {
        // Always the deal-item type, so the adapter binds it with the app-row layout and the
        // fragment's scans can cast it to this class.
        return VirusResultAdapter.TYPE_DEAL_ITEM;
    }
}
