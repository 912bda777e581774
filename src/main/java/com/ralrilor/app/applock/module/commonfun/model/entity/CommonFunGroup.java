/*
 * Plain data holder that groups a list of CommonFunItemBean entries under an integer type and a
 * title; the setter stores the caller's list reference as given, with no checks.
 */
package com.ralrilor.app.applock.module.commonfun.model.entity;

import java.util.List;

public class CommonFunGroup {
    private int type;
    private String title;
    private List<CommonFunItemBean> items;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CommonFunItemBean> getItems() {
        return items;
    }

    public void setItems(List<CommonFunItemBean> items) {
        this.items = items;
    }
}
