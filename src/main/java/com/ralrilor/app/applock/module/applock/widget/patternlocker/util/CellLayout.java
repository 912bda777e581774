/*
 * Builds the nine cells of a 3x3 pattern grid for a given view size once, in the constructor, and
 * exposes them as a list in row-major index order.
 */
package com.ralrilor.app.applock.module.applock.widget.patternlocker.util;

import com.ralrilor.app.applock.module.applock.widget.patternlocker.model.Cell;

import java.util.ArrayList;
import java.util.List;

public class CellLayout {

    private int width;
    private int height;

    private List<Cell> cells;

    public CellLayout(int width, int height) {
        this.width = width;
        this.height = height;

        cells = new ArrayList<>();
        initCells();
    }

    private void initCells() {

        // Each axis is split into eighths, so centres sit at 1/8, 4/8 and 7/8, and the radius is
        // 0.8 of an eighth of the width; e.g. width 800 gives x 100, 400 and 700 with radius 80.
        float averageWidth = width / 8f;
        float averageHeight = height / 8f;

        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 3; ++j) {
                int index = i * 3 + j;
                cells.add(new Cell(index,
                        averageWidth * (1 + j * 3),
                        averageHeight * (1 + i * 3),
                        0.8f * averageWidth));
            }
        }
    }

    public List<Cell> getCells() {
        return cells;
    }
}
