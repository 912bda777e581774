package com.ralrilor.app.applock.module.applock.widget.patternlocker.model;

/**
 * One cell of the 3x3 pattern grid: its index (row-major), centre and radius, and whether the
 * current gesture has passed through it.
 */
public class Cell {

    private final int index;
    private final float x;
    private final float y;
    private final float radius;
    /**
     * Starts false. PatternLockerView sets it during a gesture and clears it on reset.
     */
    private boolean isHit;

    public Cell(int index, float x, float y, float radius) {
        this.index = index;
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    public int getIndex() {
        return index;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getRadius() {
        return radius;
    }

    public boolean isHit() {
        return isHit;
    }

    public void setHit(boolean hit) {
        isHit = hit;
    }

    /** Whether the point lies within this cell's circle. */
    public boolean contains(float px, float py) {
        float dx = px - x;
        float dy = py - y;
        // Squared distances avoid a square root. A point exactly on the edge counts as inside.
        return dx * dx + dy * dy <= radius * radius;
    }
}
