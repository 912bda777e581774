/*
 * Pairs a launcher alias component name with a title; CamouflageAdapter reads only alias.
 */
package com.ralrilor.app.applock.module.main.adapter.model;

public class CamouflageItem {
    public String alias;
    public String title;

    public CamouflageItem(String alias, String title) {
        this.alias = alias;
        this.title = title;
    }
}
