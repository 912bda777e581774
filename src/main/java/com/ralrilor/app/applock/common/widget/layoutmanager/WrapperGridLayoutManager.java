package com.ralrilor.app.applock.common.widget.layoutmanager;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A GridLayoutManager that survives an adapter changed without a matching notify: the
 * "Inconsistency detected" IndexOutOfBoundsException of a layout pass is logged, not thrown.
 */
public class WrapperGridLayoutManager extends GridLayoutManager {
    private static final String TAG = "WrapperGridLayoutManager";

    public WrapperGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // A swallowed exception leaves the children as the failed pass left them. The next
            // layout tries again.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, "onLayoutChildren", e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // false turns off the pre-layout pass, so item changes get simple appear and disappear
        // animations.
        return false;
    }
}
