package com.ralrilor.app.applock.module.applock.widget.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralrilor.app.applock.module.applock.widget.patternlocker.model.Cell;
import com.ralrilor.app.applock.module.applock.widget.patternlocker.util.CellLayout;
import com.ralrilor.app.applock.module.applock.widget.patternlocker.util.PatternStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * A small 3x3 preview of the pattern being set: the cells in the list are filled.
 */
public class PatternIndicatorView extends View {

    /**
     * Indices in the order they were passed in; each one only chooses which cell is filled, so
     * order and duplicates do not change the drawing.
     */
    private final List<Integer> hitList = new ArrayList<>();
    private final Paint paint = PatternStyle.createPaint();

    public PatternIndicatorView(Context context) {
        this(context, null);
    }

    public PatternIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the given cell indices; null clears the preview. */
    public void updatePattern(@Nullable List<Integer> pattern) {
        hitList.clear();
        if (pattern != null) {
            // The indices are copied, so later changes to the caller's list only show after the
            // next call.
            hitList.addAll(pattern);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The cells are rebuilt from the current size on every draw, so nothing has to be cached
        // or refreshed on resize.
        for (Cell cell : new CellLayout(getWidth(), getHeight()).getCells()) {
            // An index that matches no cell in the grid is simply never drawn.
            boolean hit = hitList.contains(cell.getIndex());
            paint.setStyle(hit ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(PatternStyle.getStrokeWidthPx(getResources()));
            paint.setColor(hit ? PatternStyle.getBlueColor() : PatternStyle.getWhiteColor());
            // Dots are half the cell radius from CellLayout.
            canvas.drawCircle(cell.getX(), cell.getY(), cell.getRadius() / 2f, paint);
        }
    }
}
