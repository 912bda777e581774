package com.ralrilor.app.applock.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.ralrilor.app.applock.common.utils.AppUtils;

/**
 * The FrameLayout twin of FitSystemWindowsLinearLayout: pads itself at the top by the status bar
 * height only.
 */
public class FitSystemWindowsFrameLayout extends FrameLayout {
    private int statusBarHeight;

    public FitSystemWindowsFrameLayout(Context context) {
        this(context, null);
    }

    public FitSystemWindowsFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // fitSystemWindows below is only called while this flag is on.
        setFitsSystemWindows(true);
        // The height is read once at construction; a later change in status bar height is not
        // picked up.
        statusBarHeight = AppUtils.getStatusBarHeight(context);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // keep only the top inset, sized to the status bar
        insets.set(0, statusBarHeight, 0, 0);
        // Left, right and bottom insets are dropped, so content can lie under a navigation bar.
        return super.fitSystemWindows(insets);
    }
}
