/*
 * Lays out children in a LinearLayout whose system-window insets are replaced by a single top
 * inset, and lets an exit callback take over the back and home keys. init is reached from the XML
 * and boolean constructors. It turns on fitting system windows and reads the status bar height
 * once. fitSystemWindows then rewrites the incoming rect before the superclass turns it into
 * padding. When a CleanActionListener is set, dispatchKeyEvent consumes back and home, so they do
 * not reach children.
 */
package com.ralrilor.app.applock.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ralrilor.app.applock.common.utils.AppUtils;
import com.ralrilor.app.applock.module.phoneclean.callback.CleanActionListener;

public class FitSystemWindowsLinearLayout extends LinearLayout {
    /**
     * When true, fitSystemWindows keeps the status bar height as the top inset; when false, every
     * inset side becomes 0.
     */
    private boolean applyInset;
    private final Paint statusBarPaint = new Paint();

    private int insetMode = 1;

    /**
     * Read once in init on KitKat or later; it stays 0 on older releases or when init is skipped.
     */
    private int statusBarHeight;
    private int statusBarColor = Color.RED;
    private boolean hasInset;
    private static int defaultInsetHeight;
    private CleanActionListener cleanActionListener;

    /**
     * Skips init, so the inset stays off, statusBarHeight stays 0 and fitsSystemWindows keeps its
     * default.
     */
    public FitSystemWindowsLinearLayout(Context context) {
        super(context);
    }

    public FitSystemWindowsLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(true);
    }

    public FitSystemWindowsLinearLayout(Context context, boolean applyInset) {
        super(context);
        init(applyInset);
    }


    public CleanActionListener getNoxShadowTouchEventListener() {
        return cleanActionListener;
    }

    public void setNoxShadowTouchEventListener(CleanActionListener noxShadowTouchEventListener) {
        this.cleanActionListener = noxShadowTouchEventListener;
    }

    /**
     * setWillNotDraw(false) lets onDraw run for this ViewGroup, and setFitsSystemWindows(true)
     * makes the framework pass insets to fitSystemWindows.
     */
    private void init(boolean applyInset) {
        this.applyInset = applyInset;
        setWillNotDraw(false);
        setFitsSystemWindows(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = AppUtils.getStatusBarHeight(getContext());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    public void setStatusBarColor(int color) {
        statusBarColor = color;
        statusBarPaint.setColor(statusBarColor);
        invalidate();
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Example: with a 72px status bar and applyInset true, whatever rect arrives becomes (0,
        // 72, 0, 0), and super applies 72px of top padding; with applyInset false all four sides
        // become 0. Below KitKat the rect passes through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // keep only the top inset, sized to the status bar when enabled
            insets.set(0, applyInset ? statusBarHeight : 0, 0, 0);
        }
        return super.fitSystemWindows(insets);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (cleanActionListener != null) {
            // Both the down and the up event of a key reach this method; onExit runs only
            // on the up event so one press triggers it once.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    cleanActionListener.onExit();
                }
                return true;
            }
        }
        // Other keys, and every key when no listener is set, go through normal dispatch.
        return super.dispatchKeyEvent(event);
    }
}
