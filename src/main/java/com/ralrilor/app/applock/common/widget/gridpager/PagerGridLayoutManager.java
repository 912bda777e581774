package com.ralrilor.app.applock.common.widget.gridpager;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays items out in pages of rows x columns (row by row inside a page) and scrolls page after
 * page, horizontally or vertically. The PageListener hears the page count after each layout and
 * the page index when a scroll comes to rest.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    public interface PageListener {
        void onPageCountChanged(int pageCount);

        void onPageSelected(int pageIndex);
    }

    private final int rows;
    private final int columns;
    private final int orientation;
    private final int onePageSize;
    private int offsetX;
    private int offsetY;
    private int itemWidth;
    private int itemHeight;
    private PageListener pageListener;
    /**
     * -1 is never a real count or index, so the first dispatch always reports, even a count of 0.
     */
    private int lastPageCount = -1;
    private int lastPageIndex = -1;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        this.rows = rows;
        this.columns = columns;
        this.orientation = orientation;
        // rows and columns must be positive: both onePageSize and columns are used as divisors
        // below.
        this.onePageSize = rows * columns;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
        // Resetting makes the new listener hear the current count and page on the next layout.
        lastPageCount = -1;
        lastPageIndex = -1;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int usableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int usableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    int getPageLength() {
        return pageLength();
    }

    private int pageLength() {
        return orientation == HORIZONTAL ? usableWidth() : usableHeight();
    }

    int getPageCount() {
        int count = getItemCount();
        // Ceiling division: 13 items at 12 per page give 2 pages.
        return count <= 0 ? 0 : (count + onePageSize - 1) / onePageSize;
    }

    private int maxOffset() {
        // Offset where the last page starts. For example, 3 pages of 1080 px give 2160.
        return Math.max(0, (getPageCount() - 1) * pageLength());
    }

    int getOffset() {
        return orientation == HORIZONTAL ? offsetX : offsetY;
    }

    /**
     * Scroll offset at which the page holding this adapter position starts.
     */
    int getPageOffset(int position) {
        // For example, position 25 at 12 per page, with a length of 1080, is page 2, at offset
        // 2160.
        return (position / onePageSize) * pageLength();
    }

    /**
     * The first adapter position of the page nearest to the current offset.
     */
    int findNearestPageStartPosition() {
        int length = pageLength();
        if (length <= 0 || getItemCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        // Rounds to the nearest page, then clamps to the last page. For example, offset 1700 /
        // 1080 = 1.57 rounds to page 2.
        int page = Math.min(getPageCount() - 1, Math.round(getOffset() / (float) length));
        return page * onePageSize;
    }

    int getPageIndexAt(int offset) {
        int length = pageLength();
        // Floors. An unmeasured view with zero length counts as page 0.
        return length <= 0 ? 0 : offset / length;
    }

    int getOnePageSize() {
        return onePageSize;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Pre-layout is skipped, so no predictive animations run. An empty adapter clears views
        // and offsets and reports 0 pages.
        if (getItemCount() == 0 || state.isPreLayout()) {
            if (getItemCount() == 0) {
                removeAndRecycleAllViews(recycler);
                offsetX = 0;
                offsetY = 0;
                dispatchPageCount();
            }
            return;
        }
        // Integer division leaves any remainder pixels unused at the right and bottom.
        itemWidth = usableWidth() / columns;
        itemHeight = usableHeight() / rows;
        // Clamp after items are removed or the size changes, so the offset never passes the last
        // page start. The cross-axis offset is forced to 0.
        offsetX = Math.min(offsetX, orientation == HORIZONTAL ? maxOffset() : 0);
        offsetY = Math.min(offsetY, orientation == VERTICAL ? maxOffset() : 0);
        // Every child is detached and fill re-adds only visible cells. Scrap still unused after
        // fill is recycled at its end.
        detachAndScrapAttachedViews(recycler);
        fill(recycler);
        dispatchPageCount();
        dispatchPageIndex();
    }

    private void fill(RecyclerView.Recycler recycler) {
        int width = usableWidth();
        int height = usableHeight();
        int left = offsetX;
        int top = offsetY;
        // Every adapter position is checked on each layout and each scroll step, not only the
        // visible ones.
        for (int i = 0; i < getItemCount(); i++) {
            int page = i / onePageSize;
            int index = i % onePageSize;
            int row = index / columns;
            int column = index % columns;
            int x = column * itemWidth;
            int y = row * itemHeight;
            if (orientation == HORIZONTAL) {
                x += page * width;
            } else {
                y += page * height;
            }
            // Skip cells that do not overlap the viewport [left, left + width) x [top, top +
            // height).
            if (x + itemWidth <= left || x >= left + width || y + itemHeight <= top || y >= top + height) {
                continue;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY);
            view.measure(widthSpec, heightSpec);
            // Convert content coordinates to child coordinates inside the padding.
            int l = getPaddingLeft() + x - left;
            int t = getPaddingTop() + y - top;
            layoutDecorated(view, l, t, l + itemWidth, t + itemHeight);
        }
        // Copy first: recycleView takes the holder out of the scrap list, which would break
        // iteration over the live list.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Offsets stay within [0, maxOffset]. At an edge, consumed is less than dx, which tells
        // RecyclerView the edge was reached.
        int target = Math.max(0, Math.min(maxOffset(), offsetX + dx));
        int consumed = target - offsetX;
        if (consumed != 0) {
            offsetX = target;
            detachAndScrapAttachedViews(recycler);
            fill(recycler);
        }
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(maxOffset(), offsetY + dy));
        int consumed = target - offsetY;
        if (consumed != 0) {
            offsetY = target;
            detachAndScrapAttachedViews(recycler);
            fill(recycler);
        }
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        if (orientation == HORIZONTAL) {
            offsetX = getPageOffset(position);
        } else {
            offsetY = getPageOffset(position);
        }
        // The new offset is applied by the layout this requests.
        requestLayout();
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            dispatchPageIndex();
        }
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // Only the sign matters: the smooth scroller moves that way until the target view is laid
        // out. It is zero when already on that page.
        int delta = getPageOffset(targetPosition) - getOffset();
        float direction = Math.signum(delta);
        return orientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return usableWidth();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        // The range equals maxOffset plus the extent, so the scrollbar ends at the last page.
        return orientation == HORIZONTAL ? getPageCount() * usableWidth() : usableWidth();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return offsetY;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return usableHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return orientation == VERTICAL ? getPageCount() * usableHeight() : usableHeight();
    }

    private void dispatchPageCount() {
        int count = getPageCount();
        if (count != lastPageCount) {
            lastPageCount = count;
            if (pageListener != null) {
                pageListener.onPageCountChanged(count);
            }
        }
    }

    private void dispatchPageIndex() {
        int length = pageLength();
        // No index is reported for an empty adapter or an unmeasured view.
        if (length <= 0 || getItemCount() == 0) {
            return;
        }
        // Rounds to the nearest page. After a snap the offset is an exact page multiple.
        int index = Math.round(getOffset() / (float) length);
        if (index != lastPageIndex) {
            lastPageIndex = index;
            if (pageListener != null) {
                pageListener.onPageSelected(index);
            }
        }
    }
}
