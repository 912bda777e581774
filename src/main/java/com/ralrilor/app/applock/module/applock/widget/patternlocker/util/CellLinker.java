/*
 * Resolves which cell a straight stroke passes over between two cells of the 3x3 grid. Each index
 * is split into index/3 and index%3, so 5 becomes 1 and 2.
 */
package com.ralrilor.app.applock.module.applock.widget.patternlocker.util;

/**
 * Returns the cell lying between two cells of the 3x3 grid, or -1 if they are adjacent.
 */
public class CellLinker {

    public static int getBridgeCell(int firedCellIndex, int lastFiredCellIndex) {
        int firedCellX = firedCellIndex / 3;
        int firedCellY = firedCellIndex % 3;
        int lastFiredCellX = lastFiredCellIndex / 3;
        int lastFiredCellY = lastFiredCellIndex % 3;
        // Only pairs more than one step apart on either axis are examined. The matches are same
        // row or column two apart and the two long diagonals, each accepted in either order. Other
        // distant pairs, such as 0 and 5, fall through to -1.
        if (Math.abs(firedCellX - lastFiredCellX) > 1 || Math.abs(firedCellY - lastFiredCellY) > 1) {
            if (firedCellIndex == 0 && lastFiredCellIndex == 2 || firedCellIndex == 2 && lastFiredCellIndex == 0) {
                return 1;
            }
            if (firedCellIndex == 3 && lastFiredCellIndex == 5 || firedCellIndex == 5 && lastFiredCellIndex == 3) {
                return 4;
            }
            if (firedCellIndex == 6 && lastFiredCellIndex == 8 || firedCellIndex == 8 && lastFiredCellIndex == 6) {
                return 7;
            }

            if (firedCellIndex == 0 && lastFiredCellIndex == 6 || firedCellIndex == 6 && lastFiredCellIndex == 0) {
                return 3;
            }
            if (firedCellIndex == 1 && lastFiredCellIndex == 7 || firedCellIndex == 7 && lastFiredCellIndex == 1) {
                return 4;
            }
            if (firedCellIndex == 2 && lastFiredCellIndex == 8 || firedCellIndex == 8 && lastFiredCellIndex == 2) {
                return 5;
            }

            // Both long diagonals cross the centre, so they give 4, as do the middle row and
            // middle column pairs.
            if (firedCellIndex == 0 && lastFiredCellIndex == 8 || firedCellIndex == 8 && lastFiredCellIndex == 0) {
                return 4;
            }
            if (firedCellIndex == 2 && lastFiredCellIndex == 6 || firedCellIndex == 6 && lastFiredCellIndex == 2) {
                return 4;
            }
        }
        return -1;
    }
}
