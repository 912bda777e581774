/*
 * Holds a banner size either as a preset constant in fixedSize or as an explicit width and height;
 * fixedSize stays NO_BANNER_SIZE until a preset is set.
 */
package com.talvirio.sdk.export.entity;

/**
 * Ad size
 */
public class AdSize {
    public static final int BANNER = 1;
    public static final int LARGE_BANNER = 2;
    public static final int MEDIUM_RECTANGLE_BANNER = 3;
    public static final int SMART_BANNER = 4;

    public static final int NO_BANNER_SIZE = -1;

    private Integer width;
    private Integer height;

    private int fixedSize = NO_BANNER_SIZE;

    public int getFixedSize() {
        return fixedSize;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getWidth() {
        return width;
    }

    /**
     * Width and height start null, so calling this before setWidth throws NullPointerException on
     * unboxing; 0 by 320 counts as empty.
     */
    public boolean isEmpty() {
        return width == 0 || height == 0;
    }


    public void setFixedSize(int fixedSize) {
        this.fixedSize = fixedSize;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }


    public void setWidth(Integer width) {
        this.width = width;
    }
}
