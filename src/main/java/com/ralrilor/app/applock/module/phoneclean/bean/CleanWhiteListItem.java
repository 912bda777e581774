/*
 * One stored row of the clean whitelist, pairing a boxed id with a package name. CleanWhitelist
 * reads and writes these rows through its DAO.
 */
package com.ralrilor.app.applock.module.phoneclean.bean;

public class CleanWhiteListItem {
    /**
     * CleanWhitelist inserts rows with only the name set, leaving this null.
     */
    private Long id;

    private String pkgName;

    public CleanWhiteListItem(Long id, String pkgName) {
        this.id = id;
        this.pkgName = pkgName;
    }

    public CleanWhiteListItem() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

}
