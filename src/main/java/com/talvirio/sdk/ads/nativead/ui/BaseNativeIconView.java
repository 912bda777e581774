/*
 * LinearLayout base that holds the styling values for an icon-style native ad view: title,
 * background, icon placement, call-to-action and ad flag. Each setter only records its value.
 * Nothing here reads the values, lays out the view or requests a redraw, so they take effect only
 * where a subclass reads them. The constructor chain ends by calling initView, the hook where a
 * subclass builds its content from these fields. Values set later reach the screen only if the
 * subclass reads the fields again afterwards.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BaseNativeIconView extends LinearLayout {

    /**
     * Sizes and margins are stored as raw floats, and this class does no unit conversion.
     */
    protected int titleColor = Color.WHITE;
    protected float titleSize = 12;

    protected int backgroundColor = Color.TRANSPARENT;
    protected float innerPadding = 0;

    /**
     * All four icon margins default to 10. setNativeIconMargin overwrites all four at once.
     */
    protected float iconLeftMargin = 10;
    protected float iconTopMargin = 10;
    protected float iconRightMargin = 10;
    protected float iconBottomMargin = 10;

    /**
     * Width and corner radius default to 0. The corner radius is the only dimension kept as an
     * int.
     */
    protected float iconWidth = 0;
    protected int iconRoundCorner = 0;

    protected int titleLines = 1;

    protected float iconCallToActionLeftMargin = 0;
    protected float iconCallToActionTopMargin = 0;
    protected float iconCallToActionRightMargin = 0;
    protected float iconCallToActionBottomMargin = 0;
    protected int iconCallToActionBackgroundColor = Color.TRANSPARENT;
    protected float iconCallToActionTextSize = 0;
    protected int iconCallToActionTextColor = Color.TRANSPARENT;
    /**
     * Holds a drawable resource id, and 0 is Android's null resource id, meaning none has been
     * set.
     */
    protected int iconCallToActionBackgroundDrawable = 0;

    protected float iconAdFlagWidth = 0;
    protected float iconAdFlagHeight = 0;

    /**
     * Assigned before initView runs, so a subclass can use it inside that hook.
     */
    protected Context context;

    public BaseNativeIconView(@NonNull Context context) {
        // Every constructor chains into the three-argument one, so initView runs once on each
        // construction path.
        this(context, null);

    }

    public BaseNativeIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BaseNativeIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Runs inside the base constructor, before a subclass's own field initializers. An
        // override should therefore rely on these base fields or on values it sets inside
        // initView.
        initView();
    }

    /**
     * Empty hook, so a plain BaseNativeIconView has no children.
     */
    protected void initView() {

    }

    /**
     * Only stores the resource id. It does not clear iconCallToActionBackgroundColor, so both
     * values can be set at once.
     */
    public void setCallToActionBackgoroundResource(@DrawableRes int resId) {
        this.iconCallToActionBackgroundDrawable = resId;
    }

    public void setCallToActionBackgroundColor(@ColorInt int color) {
        this.iconCallToActionBackgroundColor = color;
    }

    public void setCallToActionBottomMargin(float bottomMargin) {
        this.iconCallToActionBottomMargin = bottomMargin;
    }

    public void setCallToActionLeftMargin(float leftMargin) {
        this.iconCallToActionLeftMargin = leftMargin;
    }

    /**
     * Sets all four call-to-action margins to one value. A later single-side setter can then
     * change just one side.
     */
    public void setCallToActionMargin(float margin) {
        this.iconCallToActionLeftMargin = margin;
        this.iconCallToActionTopMargin = margin;
        this.iconCallToActionRightMargin = margin;
        this.iconCallToActionBottomMargin = margin;
    }

    public void setCallToActionRightMargin(float rightMargin) {
        this.iconCallToActionRightMargin = rightMargin;
    }

    public void setCallToActionTextColor(@ColorInt int color) {
        this.iconCallToActionTextColor = color;
    }

    public void setCallToActionTextSize(float textSize) {
        this.iconCallToActionTextSize = textSize;
    }

    public void setCallToActionTopMargin(float topMargin) {
        this.iconCallToActionTopMargin = topMargin;
    }

    public void setIconAdFlagHeight(float height) {
        this.iconAdFlagHeight = height;
    }

    public void setIconAdFlagWidth(float width) {
        this.iconAdFlagWidth = width;
    }

    /**
     * Writes the backgroundColor field only, not the View's own background, so nothing changes on
     * screen here.
     */
    public void setNativeBackgoundColor(@ColorInt int color) {
        this.backgroundColor = color;
    }

    public void setNativeIconBottomMargin(float bottomMargin) {
        this.iconBottomMargin = bottomMargin;
    }

    public void setNativeIconInnerViewPadding(float padding) {
        this.innerPadding = padding;
    }

    public void setNativeIconLeftMargin(float leftMargin) {
        this.iconLeftMargin = leftMargin;
    }

    /**
     * Sets every icon margin, so a call after a single-side setter undoes that side's value.
     */
    public void setNativeIconMargin(float margin) {
        this.iconLeftMargin = margin;
        this.iconTopMargin = margin;
        this.iconRightMargin = margin;
        this.iconBottomMargin = margin;
    }

    public void setNativeIconRightMargin(float rightMargin) {
        this.iconRightMargin = rightMargin;
    }

    public void setNativeIconRoundCorner(int roundCorner) {
        this.iconRoundCorner = roundCorner;

    }

    public void setNativeIconTopMargin(float topMargin) {
        this.iconTopMargin = topMargin;
    }

    public void setNativeIconWidth(float width) {
        this.iconWidth = width;
    }

    public void setNativeTitleColor(@ColorInt int color) {
        this.titleColor = color;
    }

    public void setNativeTitleSize(float titleSize) {
        this.titleSize = titleSize;
    }

    /**
     * No bounds check, so 0 or a negative line count is kept as given.
     */
    public void setTitleLines(int lines) {
        this.titleLines = lines;
    }
}
