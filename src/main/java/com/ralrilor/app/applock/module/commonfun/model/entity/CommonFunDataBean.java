package com.ralrilor.app.applock.module.commonfun.model.entity;

import java.util.List;

/**
 * One group of res/raw/commonfun_list.json: the string resource name of its title and its cells.
 */
public class CommonFunDataBean {

    private String localModuleNameRes;
    /**
     * Stays null when the JSON group has no list; nothing here replaces it with an empty one.
     */
    private List<CommonFunItemBean> list;

    public String getLocalModuleNameRes() {
        return localModuleNameRes;
    }

    public List<CommonFunItemBean> getList() {
        return list;
    }
}
