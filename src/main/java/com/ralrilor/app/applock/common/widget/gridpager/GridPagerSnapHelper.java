package com.ralrilor.app.applock.common.widget.gridpager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Snaps a PagerGridLayoutManager to whole pages: a fling moves one page in its direction, a slow
 * drag settles on the nearest page.
 */
public class GridPagerSnapHelper extends SnapHelper {

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Zeros for any other layout manager mean no snap movement.
        int[] out = new int[2];
        if (layoutManager instanceof PagerGridLayoutManager) {
            PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
            // Distance from the current offset to the start of the target's page. It is positive
            // when the page lies ahead.
            int distance = manager.getPageOffset(manager.getPosition(targetView)) - manager.getOffset();
            if (manager.canScrollHorizontally()) {
                out[0] = distance;
            } else {
                out[1] = distance;
            }
        }
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof PagerGridLayoutManager) {
            int position = ((PagerGridLayoutManager) layoutManager).findNearestPageStartPosition();
            if (position != RecyclerView.NO_POSITION) {
                return layoutManager.findViewByPosition(position);
            }
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int pageCount = manager.getPageCount();
        if (pageCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        int velocity = manager.canScrollHorizontally() ? velocityX : velocityY;
        // getPageIndexAt floors. Mid-scroll this is the page whose start is at or before the
        // offset, so a backward fling from mid-page lands on that page's start.
        int page = manager.getPageIndexAt(manager.getOffset());
        if (velocity > 0) {
            // forward: the page after the one the scroll is in
            page++;
        } else if (manager.getPageLength() > 0 && manager.getOffset() % manager.getPageLength() == 0) {
            // backward from a page's very start: the page before it
            page--;
        }
        // Clamp, so a fling past either end stays on the first or last page.
        page = Math.max(0, Math.min(pageCount - 1, page));
        // First adapter position of that page. For example, 3 rows x 4 columns and page 2 give
        // position 24.
        return page * manager.getOnePageSize();
    }
}
