/*
 * Callback that paints one grid cell onto a canvas, with a boolean flag passed through to the
 * implementation.
 */
package com.ralrilor.app.applock.module.applock.widget.patternlocker.callback;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.ralrilor.app.applock.module.applock.widget.patternlocker.model.Cell;

public interface CellDrawer {

    void drawCell(@NonNull Canvas canvas, @NonNull Cell cell, boolean invalidate);
}
