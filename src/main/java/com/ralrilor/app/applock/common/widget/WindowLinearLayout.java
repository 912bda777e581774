/*
 * Vertical LinearLayout that pads its top by the status bar height when fitting system windows,
 * and intercepts back and home keys for a listener. fitSystemWindows replaces the incoming insets
 * with the cached status bar height, or with nothing when fitsStatusBar is false. LinearLayout
 * then applies the result as padding.
 */
package com.ralrilor.app.applock.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DensityUtils;
import com.ralrilor.app.applock.module.phoneclean.callback.CleanActionListener;

public class WindowLinearLayout extends LinearLayout {
    private boolean fitsStatusBar = true;
    private int statusBarInset;
    private CleanActionListener touchEventListener;

    public WindowLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initStatusBarInset();

        setOrientation(LinearLayout.VERTICAL);
        setFitsSystemWindows(true);
    }

    public WindowLinearLayout(Context context, boolean fitsStatusBar) {
        this(context, null);
        // Set after the delegated constructor, which gets null attributes and so leaves the
        // default true in place.
        this.fitsStatusBar = fitsStatusBar;
    }

    public WindowLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                com.ralrilor.app.applock.R.styleable.FitSystemWindowsLinearLayout);
            // Attribute index 0 defaults to true, so fitting stays on when the attribute is unset.
            fitsStatusBar =
                a.getBoolean(0, true);
            a.recycle();
        }
    }

    private void initStatusBarInset() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Cached once. Below KitKat it stays 0 and fitSystemWindows passes the insets through
            // unchanged.
            statusBarInset = DensityUtils.getStatusBarHeight();
        }
    }


    public void setNoxShadowTouchEventListener(CleanActionListener listener) {
        touchEventListener = listener;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Left, right and bottom are zeroed, so the insets give only a top padding.
            insets.set(0, fitsStatusBar ? statusBarInset : 0, 0, 0);
        }
        return super.fitSystemWindows(insets);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the key are consumed, and onExit is called
        // on the up event only.
        if (touchEventListener != null && (event.getKeyCode() == KeyEvent.KEYCODE_BACK
            || event.getKeyCode() == KeyEvent.KEYCODE_HOME)) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                touchEventListener.onExit();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
