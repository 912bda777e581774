/*
 * Event pairing an index with an optional list of paths and a public list of selected beans. Both
 * constructors overwrite the -1 field default. paths stays null with the index-only constructor,
 * and selectedBeans stays null until assigned.
 */
package com.ralrilor.app.applock.common.state;

import com.ralrilor.app.applock.bean.FullScanSelectBean;

import java.util.LinkedList;

public class ScanSelection {

    private int index = -1;
    private LinkedList<String> paths;
    public LinkedList<FullScanSelectBean> selectedBeans;

    public ScanSelection(int index) {
        this.index = index;
    }

    public ScanSelection(LinkedList<String> paths, int index) {
        this.paths = paths;
        this.index = index;
    }

    public LinkedList<String> getPaths() {
        return paths;
    }

    public void setPaths(LinkedList<String> paths) {
        this.paths = paths;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
