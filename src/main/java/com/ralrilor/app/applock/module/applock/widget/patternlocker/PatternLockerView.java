package com.ralrilor.app.applock.module.applock.widget.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrilor.app.applock.module.applock.widget.patternlocker.callback.CellBackgroundDrawer;
import com.ralrilor.app.applock.module.applock.widget.patternlocker.callback.CellDrawer;
import com.ralrilor.app.applock.module.applock.widget.patternlocker.callback.PathDrawer;
import com.ralrilor.app.applock.module.applock.widget.patternlocker.callback.PatternListener;
import com.ralrilor.app.applock.module.applock.widget.patternlocker.model.Cell;
import com.ralrilor.app.applock.module.applock.widget.patternlocker.util.CellLayout;
import com.ralrilor.app.applock.module.applock.widget.patternlocker.util.CellLinker;
import com.ralrilor.app.applock.module.applock.widget.patternlocker.util.PatternStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 pattern grid. The cells come from CellLayout, a skipped middle cell from CellLinker,
 * colours from PatternStyle; drawing goes through the three drawer callbacks. When the finger
 * lifts, the listener gets the hit list; the pattern is cleared after the animation duration.
 */
public class PatternLockerView extends View {

    /**
     * Cell indices in the order the finger reached them. hitCell only adds cells not yet hit, so
     * each index appears at most once.
     */
    private final List<Integer> hitList = new ArrayList<>();
    private List<Cell> cellList;
    private PatternListener listener;
    private boolean enableTouch = true;
    private boolean isError;
    private boolean showGuestTrack = true;
    /**
     * Finger position for the trailing segment of the path. A value of 0,0 means there is no live
     * finger; it is set that way on lift and on clear.
     */
    private float endX;
    private float endY;

    private CellBackgroundDrawer cellBackgroundDrawer;
    private CellDrawer cellDrawer;
    private PathDrawer pathDrawer;

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public PatternLockerView(Context context) {
        this(context, null);
    }

    public PatternLockerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternLockerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final Paint paint = PatternStyle.createPaint();
        final float stroke = PatternStyle.getStrokeWidthPx(getResources());
        cellBackgroundDrawer = new CellBackgroundDrawer() {
            @Override
            public void drawCellBackground(@NonNull Canvas canvas, @NonNull Cell cell) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(PatternStyle.getWhiteColor());
                // A faint fill of 40 out of 255.
                paint.setAlpha(40);
                canvas.drawCircle(cell.getX(), cell.getY(), cell.getRadius(), paint);
                // The one paint is shared by all three drawers, so the alpha must be restored
                // before the next drawer uses it.
                paint.setAlpha(255);
            }
        };
        cellDrawer = new CellDrawer() {
            @Override
            public void drawCell(@NonNull Canvas canvas, @NonNull Cell cell, boolean error) {
                paint.setStyle(Paint.Style.FILL);
                if (cell.isHit()) {
                    paint.setColor(error ? PatternStyle.getRedColor() : PatternStyle.getBlueColor());
                    // A hit cell gets a larger dot, a third of the radius, in red while in error.
                    // An idle cell gets a fifth of the radius in white.
                    canvas.drawCircle(cell.getX(), cell.getY(), cell.getRadius() / 3f, paint);
                } else {
                    paint.setColor(PatternStyle.getWhiteColor());
                    canvas.drawCircle(cell.getX(), cell.getY(), cell.getRadius() / 5f, paint);
                }
            }
        };
        pathDrawer = new PathDrawer() {
            @Override
            public void drawPath(@NonNull Canvas canvas, @Nullable List<Integer> hits, @NonNull List<Cell> cells,
                                 float x, float y, boolean pathError) {
                if (hits == null || hits.isEmpty()) {
                    return;
                }
                Path path = new Path();
                // Indices are used as positions in the cell list, so the list from CellLayout must
                // be in index order.
                Cell first = cells.get(hits.get(0));
                path.moveTo(first.getX(), first.getY());
                for (int i = 1; i < hits.size(); i++) {
                    Cell c = cells.get(hits.get(i));
                    path.lineTo(c.getX(), c.getY());
                }
                // The segment to the finger is left out when both coordinates are 0, which is the
                // state after lift or clear.
                if (x > 0 || y > 0) {
                    path.lineTo(x, y);
                }
                paint.setStyle(Paint.Style.STROKE);
                // Three times the base stroke width.
                paint.setStrokeWidth(stroke * 3);
                paint.setColor(pathError ? PatternStyle.getRedColor() : PatternStyle.getIndigoColor());
                canvas.drawPath(path, paint);
            }
        };
    }

    public void setOnPatternChangedListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    /** Shows the current pattern as wrong (true) or back to normal (false). */
    public void updateStatus(boolean isError) {
        this.isError = isError;
        invalidate();
    }

    public void setErrorState(boolean isError) {
        updateStatus(isError);
    }

    /** Whether the drawn track stays visible while drawing. */
    public void setShowGuestTrack(boolean showGuestTrack) {
        this.showGuestTrack = showGuestTrack;
        invalidate();
    }

    public void clearPattern() {
        // Cancels a pending delayed clear so it cannot fire again after this one.
        removeCallbacks(clearRunnable);
        hitList.clear();
        isError = false;
        endX = 0;
        endY = 0;
        if (cellList != null) {
            for (Cell cell : cellList) {
                cell.setHit(false);
            }
        }
        invalidate();
        if (listener != null) {
            // The listener hears every clear, including the delayed one that follows a completed
            // pattern.
            listener.onPatternCleared(this);
        }
    }

    public List<Integer> getHitList() {
        // A copy, so callers cannot change the view's own list.
        return new ArrayList<>(hitList);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept square, using the smaller measured side.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cells are rebuilt for the new size.
        cellList = new CellLayout(w, h).getCells();
    }

    private List<Cell> cells() {
        // Built lazily in case a draw or touch comes before onSizeChanged.
        if (cellList == null) {
            cellList = new CellLayout(getWidth(), getHeight()).getCells();
        }
        return cellList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Cell> cells = cells();
        // Draw order matters: backgrounds first, then the path, then the dots, so the dots sit on
        // top of the line.
        for (Cell cell : cells) {
            cellBackgroundDrawer.drawCellBackground(canvas, cell);
        }
        // In error state the path is drawn even with the track hidden, so the wrong pattern can be
        // seen.
        if (showGuestTrack || isError) {
            pathDrawer.drawPath(canvas, hitList, cells, endX, endY, isError);
        }
        for (Cell cell : cells) {
            cellDrawer.drawCell(canvas, cell, isError);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch off, the event goes to View's default handling and its result is returned.
        if (!enableTouch || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture cancels the pending clear of the previous pattern and starts from
                // an empty grid.
                removeCallbacks(clearRunnable);
                hitList.clear();
                isError = false;
                for (Cell cell : cells()) {
                    cell.setHit(false);
                }
                if (listener != null) {
                    listener.onPatternStart(this);
                }
                hitCell(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                hitCell(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hitCell(event.getX(), event.getY());
                // Reset so that the line to the finger disappears after lift.
                endX = 0;
                endY = 0;
                // A gesture that hit no cell gets no complete callback and no delayed clear.
                if (!hitList.isEmpty()) {
                    if (listener != null) {
                        listener.onPatternComplete(this, new ArrayList<>(hitList));
                    }
                    // The pattern stays on screen for the animation duration. After that,
                    // clearPattern runs and onPatternCleared follows.
                    postDelayed(clearRunnable, PatternStyle.getAnimationDuration());
                }
                invalidate();
                return true;
            default:
                break;
        }
        // Returning true keeps the MOVE and UP events of this gesture coming to this view.
        return true;
    }

    /**
     * At most one new cell is taken per call, plus the skipped middle cell before it if there is
     * one.
     */
    private void hitCell(float x, float y) {
        endX = x;
        endY = y;
        for (Cell cell : cells()) {
            if (!cell.isHit() && cell.contains(x, y)) {
                if (!hitList.isEmpty()) {
                    // A negative value means there is no middle cell. The middle cell is added
                    // before the new one, so the list follows the finger's order.
                    int bridge = CellLinker.getBridgeCell(cell.getIndex(), hitList.get(hitList.size() - 1));
                    if (bridge >= 0 && !cells().get(bridge).isHit()) {
                        cells().get(bridge).setHit(true);
                        hitList.add(bridge);
                    }
                }
                cell.setHit(true);
                hitList.add(cell.getIndex());
                if (PatternStyle.isHapticEnabled()) {
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
                if (listener != null) {
                    // The listener gets a copy, so it can keep the list.
                    listener.onPatternProgress(this, new ArrayList<>(hitList));
                }
                // Only the first matching cell in list order is taken for this event.
                break;
            }
        }
        invalidate();
    }
}
