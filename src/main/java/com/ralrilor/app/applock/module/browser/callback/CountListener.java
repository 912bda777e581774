/*
 * Declares a callback that receives a single integer count whenever it changes.
 */
package com.ralrilor.app.applock.module.browser.callback;

public interface CountListener {
    void onCountChanged(int count);
}
