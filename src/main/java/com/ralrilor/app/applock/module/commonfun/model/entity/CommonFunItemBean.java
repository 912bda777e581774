package com.ralrilor.app.applock.module.commonfun.model.entity;

/**
 * One cell of the common-functions grid: its code (101-110), an optional server name and icon
 * URL, and the local string/drawable resource names the model fills in from the code.
 */
public class CommonFunItemBean {

    private String code;
    private String name;
    private String icon;
    /**
     * Not read from the JSON; the model fills this and localIconRes from the code, so both are
     * null until it has run.
     */
    private String localNameRes;
    private String localIconRes;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLocalNameRes() {
        return localNameRes;
    }

    public void setLocalNameRes(String localNameRes) {
        this.localNameRes = localNameRes;
    }

    public String getLocalIconRes() {
        return localIconRes;
    }

    public void setLocalIconRes(String localIconRes) {
        this.localIconRes = localIconRes;
    }
}
