/*
 * Draws a horizontal progress bar as a row of translucent cells with a solid bar laid over them
 * whose width follows the current percent. The cells are built once, on the first draw where the
 * measured width is positive, and are then redrawn on every frame. The solid bar's width is
 * progress (0 to 100) times the measured width divided by 100. setProgress clamps its input and
 * redraws, setIncreProgress only moves the value forward, and setRedTheme recolours only the solid
 * bar.
 */
package com.ralrilor.app.applock.module.antivirus.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralrilor.app.applock.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class LatticeProgressBar extends View {
    int cellWidth;
    int gap;
    private List<Cell> cells = new ArrayList<>();
    /**
     * Guards buildCells so the cell list is filled only once; later size changes do not rebuild
     * it.
     */
    boolean laidOut = false;
    /**
     * Percent value, kept within 0 to 100 by both setters.
     */
    private int progress = 0;
    private final Paint cellPaint = new Paint();
    private final Paint progressPaint;
    int offset = 0;


    public LatticeProgressBar(Context context) {
        this(context, null);
    }

    public LatticeProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LatticeProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cellPaint.setAntiAlias(true);
        cellPaint.setColor(Color.parseColor("#FFE887"));
        cellPaint.setAlpha(100);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#FFE887"));
        gap = DensityUtils.dpToPx(2f);
        cellWidth = DensityUtils.dpToPx(2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero width means layout has not happened yet, so building is retried on the next draw
        // instead of storing an empty list.
        if (!laidOut) {
            int w = getMeasuredWidth();
            if (w > 0) {
                buildCells(w);
                laidOut = true;
            }
        }

        for (int i = 0; i < cells.size(); i++) {
            Cell cell = cells.get(i);
            canvas.drawRect(cell.posX, cell.posY, cell.posX + cell.width, cell.posY + cell.height, cellPaint);
        }

        // Multiplying before dividing keeps the integer result from dropping to zero on small
        // widths: progress 37 on a 300 px view gives 37 * 300 / 100 = 111 px.
        canvas.drawRect(0f, 0f, progress * getMeasuredWidth() / 100, getHeight(), progressPaint);
    }


    /**
     * Places cells from x = 0 with a stride of cellWidth + gap. With both at 2 px and w = 10,
     * cells start at 0, 4 and 8, giving three cells.
     */
    private void buildCells(int w) {
        for (int i = 0; i < w; ) {
            Cell cell = new Cell();
            cell.posX = i;
            cell.posY = 0;
            cell.height = getMeasuredHeight();
            cell.width = cellWidth;
            cell.range = w;
            i += cellWidth + gap;
            cells.add(cell);
        }
    }

    public void setProgress(int progress) {
        if (progress < 0)
            progress = 0;
        else if (progress > 100)
            progress = 100;

        this.progress = progress;
        invalidate();
    }

    /**
     * Ignores any value that is not above the current one, so progress never moves back through
     * this method. The check runs before clamping, so 150 still passes and is stored as 100.
     */
    public void setIncreProgress(int progress){
        if (progress <= this.progress)
            return;
        if (progress < 0) {
            progress = 0;
        }else if (progress > 100){
            progress = 100;
        }
        this.progress = progress;
        invalidate();
    }

    public int getCurProgress(){
        return progress;
    }

    /**
     * Only the solid bar turns red; the cells keep their translucent yellow paint.
     */
    public void setRedTheme() {
        progressPaint.setColor(Color.parseColor("#FD4B46"));
        invalidate();
    }


    class Cell {
        int posX;
        int posY;
        int width;
        int height;
        int range;

        public void step() {
            posX = (posX + offset) % range;
        }
    }
}
