/*
 * Callback that paints the pattern path from an optional list of hit indices, the full cell list,
 * a pointer position and an error flag.
 */
package com.ralrilor.app.applock.module.applock.widget.patternlocker.callback;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrilor.app.applock.module.applock.widget.patternlocker.model.Cell;

import java.util.List;

public interface PathDrawer {

    void drawPath(@NonNull Canvas canvas,
                  @Nullable List<Integer> hitList,
                  @NonNull List<Cell> cellList,
                  float x,
                  float y, boolean pathError);
}
