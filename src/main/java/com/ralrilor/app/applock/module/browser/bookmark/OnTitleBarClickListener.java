/*
 * Callback for taps on a title bar's left icon, right icon and right text.
 */
package com.ralrilor.app.applock.module.browser.bookmark;

import android.view.View;

public interface OnTitleBarClickListener {
    void onClickLeftIcon(View view);

    void onClickRightIcon(View view);

    void onClickRightTxt(View view);
}
