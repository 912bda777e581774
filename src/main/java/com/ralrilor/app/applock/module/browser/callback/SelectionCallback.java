/*
 * Declares the callback through which a list reports its selected-item count and the checked state
 * of its select-all control.
 */
package com.ralrilor.app.applock.module.browser.callback;

public interface SelectionCallback {

    /**
     * 更新选择数量
     * */
    void updateSelectionCount(int count);

    /**
     * 选择全部按钮改变
     * */
    void setSelectAllChecked(boolean checked);
}
