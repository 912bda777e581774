/*
 * Callback that paints the background of a single grid cell onto the given canvas.
 */
package com.ralrilor.app.applock.module.applock.widget.patternlocker.callback;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.ralrilor.app.applock.module.applock.widget.patternlocker.model.Cell;

public interface CellBackgroundDrawer {

    void drawCellBackground(@NonNull Canvas canvas, @NonNull Cell cell);
}
