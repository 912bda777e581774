/*
 * Draws a drawable divider between neighbouring RecyclerView children and reserves room for it
 * below or to the right of every item. getItemOffsets adds the divider's intrinsic height under
 * each item in VERTICAL mode, or its intrinsic width to the right in HORIZONTAL mode. onDraw then
 * paints into those gaps on the next draw pass. The orientation given to the constructor picks
 * both the offset and the drawing routine.
 */
package com.ralrilor.app.applock.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Only these two values pass setOrientation. HORIZONTAL puts dividers to the right of items
     * and VERTICAL puts them below.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Drawable divider;
    private Paint dividerPaint;
    private int orientation;
    /**
     * Inset in pixels at both ends of a vertical divider. When it is above zero, the inset strips
     * are first painted with dividerPaint.
     */
    private int dividerPadding;

    public ListDividerDecoration(Context context, int orientation,
                                 int dividerBgRes, int dividerPaddingPX) {
        divider = context.getResources().getDrawable(dividerBgRes);
        dividerPadding = dividerPaddingPX;
        dividerPaint = new Paint();
        // White fill drawn across the full width behind a padded vertical divider, so the inset
        // ends show white.
        dividerPaint.setColor(context.getResources().getColor(R.color.white));
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(true);
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Any other value throws, so a bad orientation fails in the constructor before the
        // decoration is used.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Stops at childCount - 1, so nothing is drawn after the last visible child. With 5
        // children, dividers go under children 0 to 3.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                child.getLayoutParams();
            // Starts just past the child's bottom margin, in the space that getItemOffsets
            // reserved.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            // With padding, the full-width rect is painted white first and the divider is narrowed
            // on each side. For a 1080 px list with no padding of its own and a 40 px inset, the
            // divider runs from 40 to 1040.
            if (dividerPadding > 0) {
                c.drawRect(left, top, right, bottom, dividerPaint);
                divider.setBounds(left + dividerPadding, top, right - dividerPadding, bottom);
            } else {
                divider.setBounds(left, top, right, bottom);
            }
            divider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                child.getLayoutParams();
            // A vertical strip that starts past the child's right margin and spans the list's
            // padded height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == VERTICAL) {
            // Every item gets the offset, including the last one. Only drawing skips the gap after
            // the last child.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
