/*
 * Moves a full-height child of a CoordinatorLayout vertically, starting it pushed down by the
 * measured height of the view with id home_top. onLayoutChild re-reads that height on every layout
 * pass and applies the starting offset once. onNestedPreScroll takes up upward drags to pull the
 * child up while its offset stays above zero. onNestedScroll pushes the child back down using
 * leftover downward scroll. lastTranY carries a value from pre-scroll into the next layout pass.
 */
package com.ralrilor.app.applock.module.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ralrilor.app.applock.R;

public class ScrollBehavior extends CoordinatorLayout.Behavior<View> {

    private final String className = getClass().getSimpleName();
    private Context mContext;
    private int homeTopHeight;
    /**
     * Translation recorded by onNestedPreScroll when an upward drag would take the child to zero
     * or below; onLayoutChild resets it after acting on a negative value.
     */
    private float lastTranY = 0f;
    /**
     * Lets onLayoutChild apply the header-height offset only on the first layout; later passes
     * keep whatever translation scrolling produced.
     */
    private boolean firstLayout = true;

    @SuppressWarnings("unused")
    public ScrollBehavior() {
    }

    public ScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                               @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                type);
        // Only leftover downward scroll (negative dyUnconsumed) moves the child here; upward
        // leftovers are ignored.
        if (dyUnconsumed > 0) {
            return;
        }
        // Subtracting a negative leftover moves the child down, e.g. translation 100 with
        // dyUnconsumed -30 gives 130.
        float transY = child.getTranslationY() - dyUnconsumed;
        float topHeight = getHomeTopHeight();

        if (transY > 0 && transY < topHeight) {
            child.setTranslationY(transY);
        } else if (transY > getHomeTopHeight() && type == 0) {
            child.setTranslationY(transY);
        } else if (child.getTranslationY() == getHomeTopHeight() && type == 1) {
            child.setTranslationY(getHomeTopHeight() - 1);
        }
    }
    private int getHomeTopHeight(){
        return homeTopHeight;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Skips downward drags and any time the child sits below the header height, leaving those
        // to onNestedScroll.
        if (dy < 0 || (child.getTranslationY() > getHomeTopHeight())) {
            return;
        }
        // E.g. translation 200 and dy 50 gives 150; the whole dy is marked consumed so the
        // scrolling target does not move while the child slides up.
        float translationY = child.getTranslationY() - dy;
        if (translationY > 0) {
            child.setTranslationY(translationY);
            consumed[1] = dy;
        } else {
            lastTranY = child.getTranslationY();
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // Re-read on each layout so the scroll limits follow the header's current measured size.
        homeTopHeight = parent.findViewById(R.id.home_top).getMeasuredHeight();
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        if (params != null && params.height == CoordinatorLayout.LayoutParams.MATCH_PARENT) {
            child.layout(0, 0, parent.getWidth(), parent.getHeight());
            //每次layout后会执行这个方法onLayoutChild，
            // 这边我们只比一开始初始化的时候让他向上偏移一次
            if (firstLayout) {
                child.setTranslationY(getHomeTopHeight());
                firstLayout = false;
            } else {
                // After pre-scroll recorded a negative offset, the child is put back one pixel
                // above zero and the record cleared.
                if (lastTranY < 0) {
                    child.setTranslationY(1f);
                    lastTranY = 0;
                }
            }
            return true;
        }
        // Children not sized to MATCH_PARENT get the default CoordinatorLayout layout and no
        // offset.
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    /**
     * Returning true for vertical scrolls is what makes CoordinatorLayout deliver the later
     * pre-scroll and scroll callbacks to this behavior.
     */
    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull View child, @NonNull View directTargetChild,
                                       @NonNull View target, int axes, int type) {
        // 2 is the vertical scroll axis
        return (axes & 2) != 0;
    }
}
