/*
 * FrameLayout base that stores colors and a background drawable for a native ad view. Its setters
 * only record values in protected fields for subclasses to apply. The constructors pass straight
 * to FrameLayout with no init hook.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BaseNativeView extends FrameLayout {

    /**
     * All colors default to transparent, so an unset color draws nothing if a subclass applies it.
     */
    protected int backgroundColor = Color.TRANSPARENT;
    protected int callToActionBgColor = Color.TRANSPARENT;
    protected int callToActionTextColor = Color.TRANSPARENT;
    protected int headlineTextColor = Color.TRANSPARENT;
    protected int bodyTextColor = Color.TRANSPARENT;
    /**
     * Drawable resource id, where 0 is Android's null id and means no drawable is set.
     */
    protected int backgroundDrawable = 0;

    public BaseNativeView(@NonNull Context context) {
        super(context);
    }

    public BaseNativeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseNativeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBodyTextColor(int color) {
        this.bodyTextColor = color;
    }

    /**
     * Stores into backgroundDrawable, which setBottomInstallViewBgColor leaves alone because that
     * setter writes backgroundColor.
     */
    public void setBottomInstallBackgroundDrawable(@DrawableRes int bg) {
        this.backgroundDrawable = bg;
    }

    public void setBottomInstallViewBgColor(int color) {
        this.backgroundColor = color;
    }

    public void setCallToActionBgColor(int color) {
        this.callToActionBgColor = color;
    }

    public void setCallToActionTextColor(int color) {
        this.callToActionTextColor = color;
    }

    public void setHeadlineTextColor(int color) {
        this.headlineTextColor = color;
    }
}
