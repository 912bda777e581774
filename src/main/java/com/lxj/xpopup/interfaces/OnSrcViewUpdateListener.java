package com.lxj.xpopup.interfaces;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.ImageViewerPopupView;

/**
 * Implementations receive the popup itself, plus the index of the image now shown.
 */
public interface OnSrcViewUpdateListener {
    //图片切换后，通知更新源View
    void onSrcViewUpdate(@NonNull ImageViewerPopupView popupView, int position);
}
