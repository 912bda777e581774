/*
 * Vertical layout holding a top view and a scrollable child, which scrolls its own content by up
 * to maxScrollY to hide the top view. While canScroll is set, it intercepts vertical drags past
 * the touch slop and scrolls itself. Once the top is hidden it leaves drags to the child, until
 * the child reaches its own top and the finger moves down; then it cancels the child's gesture and
 * replays it as a fresh down so it can take over. hideTopView and showTopView animate in fixed
 * steps through the handler. Every scroll passes through scrollTo, which clamps, updates topHidden
 * and notifies the listener.
 */
package com.ralrilor.app.applock.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DensityUtils;

public class NoxScrollLayout extends LinearLayout {

    private OverScroller scroller;

    private final static int MSG_SCROLL_DOWN = 0;
    private final static int MSG_SCROLL_UP = 1;
    /**
     * Distance moved per handler message during hide and show.
     */
    private final static int SCROLL_STEP = DensityUtils.dpToPx(15);

    private boolean topHidden = false;

    public boolean isTopHidden() {
        return topHidden;
    }

    public void setTopHidden(boolean topHidden) {
        this.topHidden = topHidden;
    }

    private View topView;
    private ViewGroup scrollableView;

    private int maxScrollY;

    /**
     * Kind of scrollable child, chosen in onFinishInflate or setScrollableView; it decides how
     * isListAtTop reads the child's position and how maxScrollY is derived.
     */
    private static int TYPE_RECYCLER = 1;
    private static int TYPE_LIST = 2;
    private static int TYPE_SCROLL = 3;
    private static int TYPE_CUSTOM = 4;
    private static int TYPE_NONE = 0;

    private boolean cancelSent = false;
    private int scrollableType = TYPE_NONE;
    private int spaceHeight = 566;
    private boolean canScroll = false;
    private boolean animating = false;
    private boolean intercepted = false;
    /**
     * Each message moves one step toward 0 or maxScrollY and re-sends itself until it arrives,
     * e.g. maxScrollY 213 with a 45 px step goes 45, 90, 135, 180, 213; animating makes
     * dispatchTouchEvent swallow touches meanwhile.
     */
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = getScrollY();
            animating = true;
            if (msg.what == MSG_SCROLL_DOWN) {
                scrollY += SCROLL_STEP;
                if (scrollY > maxScrollY) {
                    scrollY = maxScrollY;
                }
                scrollTo(0, scrollY);
                if (scrollY < maxScrollY) {
                    sendEmptyMessage(MSG_SCROLL_DOWN);
                } else {
                    animating = false;
                }
            } else if (msg.what == MSG_SCROLL_UP) {
                scrollY -= SCROLL_STEP;
                if (scrollY < 0) {
                    scrollY = 0;
                }
                scrollTo(0, scrollY);
                if (scrollY > 0) {
                    sendEmptyMessage(MSG_SCROLL_UP);
                } else {
                    animating = false;
                }
            } else {
                animating = false;
            }
        }
    };

    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private boolean dragging;
    private float lastTouchY;
    private float downTouchY;
    private VelocityTracker velocityTracker;
    private ScrollListener scrollerListener;

    public NoxScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setSpaceHeight(int height) {
        this.spaceHeight = height;
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        // For TYPE_NONE canScroll is set only by measureTopView.
        if (scrollableType == TYPE_NONE) return;
        this.canScroll = canScroll;
        if (this.canScroll) {
            // Resets only the flag; the scroll position is left as it is.
            topHidden = false;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = findViewById(R.id.scroll_topview_id);
        scrollableView = findViewById(R.id.scroll_listview_id);
        // Without a scrollable child a 1-pixel empty layout is added, so scrollableView is never
        // null after inflation.
        if (scrollableView == null) {
            scrollableView = new LinearLayout(getContext());
            scrollableType = TYPE_NONE;
            addView(scrollableView, new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        } else if (scrollableView instanceof RecyclerView) {
            scrollableType = TYPE_RECYCLER;
        } else if (scrollableView instanceof ListView) {
            scrollableType = TYPE_LIST;
        } else if (scrollableView instanceof ScrollView) {
            scrollableType = TYPE_SCROLL;
        } else {
            scrollableType = TYPE_NONE;
        }
    }

    private RecyclerView recyclerView;

    /**
     * Replaces the current scrollable child; the passed view must be a ViewGroup, and recyclerView
     * is what isListAtTop checks for TYPE_CUSTOM, where null counts as at the top.
     */
    public void setScrollableView(View scrollableView, RecyclerView recyclerView) {
        if (this.scrollableView != null) {
            this.recyclerView = recyclerView;
            removeView(this.scrollableView);
            this.scrollableView = (ViewGroup) scrollableView;
            this.addView(scrollableView);
            scrollableType = TYPE_CUSTOM;
            measureTopView();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-measured with an unspecified height so its measured height is its full content height
        // even when the layout is shorter; measureTopView relies on this.
        topView.measure(
                MeasureSpec.makeMeasureSpec(topView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    public boolean isScrollableTopView() {
        return topView.getMeasuredHeight() < getMeasuredHeight() && scrollableType == TYPE_CUSTOM;
    }

    public void measureTopView() {
        topView.measure(MeasureSpec.makeMeasureSpec(topView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // E.g. layout 1000 and top view 1300 give maxScrollY 300 and turn canScroll on; a top view
        // that fits gives 0.
        if (scrollableType == TYPE_NONE) {
            if (topView.getMeasuredHeight() > getMeasuredHeight()) {
                maxScrollY = topView.getMeasuredHeight() - getMeasuredHeight();
                canScroll = true;
            } else {
                maxScrollY = 0;
            }
        } else {
            maxScrollY = DensityUtils.dpToPx(71);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measureTopView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // All touches are swallowed until a stepped hide or show finishes.
        if (animating) return true;
        int action = ev.getAction();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastTouchY;
                // cancelSent is set by onInterceptTouchEvent when it left a drag to the child
                // while the top was hidden.
                if (isListAtTop() && topHidden && dy > 0 && cancelSent) {
                    // cancel the child's gesture and restart it as a new down so this layout can take over
                    cancelSent = false;
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    MotionEvent obtain = MotionEvent.obtain(ev);
                    // The copy is taken before this call, so the replayed down keeps the same
                    // coordinates.
                    dispatchTouchEvent(ev);
                    obtain.setAction(MotionEvent.ACTION_DOWN);
                    return dispatchTouchEvent(obtain);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    private boolean isListAtTop() {
        if (scrollableType == TYPE_RECYCLER) {
            return !ViewCompat.canScrollVertically((RecyclerView) scrollableView, -1);
        } else if (scrollableType == TYPE_LIST) {
            ListView listView = (ListView) scrollableView;
            View firstView = listView.getChildAt(0);
            // An empty list has no first child and counts as not at the top.
            return firstView != null && firstView.getTop() == 0 && listView.getFirstVisiblePosition() == 0;
        } else if (scrollableType == TYPE_SCROLL) {
            return scrollableView.getScrollY() == 0;
        } else if (scrollableType == TYPE_CUSTOM && recyclerView != null) {
            return !ViewCompat.canScrollVertically(recyclerView, -1);
        } else {
            return true;
        }
    }

    public boolean isPointInside(View view, int x, int y) {
        if (view == null) return false;
        return x >= view.getLeft()
                && x < view.getRight()
                && y >= view.getTop()
                && y < view.getBottom() - getScrollY();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepts while scrolling is off, so the children get every event.
        if (!canScroll) {
            intercepted = false;
            return intercepted;
        }
        int action = event.getAction();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = y;
                downTouchY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                recycleVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy = y - lastTouchY;
                if (Math.abs(y - downTouchY) > touchSlop) {
                    dragging = true;
                    // This reduces to topHidden and (child not at its top or finger not moving
                    // down); in that case the child keeps the drag. Otherwise, e.g. any drag while
                    // the top is visible, this layout takes it.
                    if (topHidden && (!isListAtTop() || !topHidden || !(dy > 0))) {
                        cancelSent = true;
                        intercepted = false;
                    } else {
                        initVelocityTracker();
                        velocityTracker.addMovement(event);
                        lastTouchY = y;
                        intercepted = true;
                        return intercepted;
                    }
                }
            }
            break;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is fed before the canScroll check, so it records events even when this
        // returns false.
        initVelocityTracker();
        velocityTracker.addMovement(event);
        int action = event.getAction();
        float y = event.getY();
        if (!canScroll) return false;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchY = y;
                downTouchY = y;
                // Returning true on down keeps the rest of the gesture coming here.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy = y - lastTouchY;
                float dyInit = y - downTouchY;
                if (!dragging && Math.abs(dyInit) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving up gives a negative dy, which raises scrollY and hides more
                    // of the top view.
                    scrollBy(0, (int) -dy);
                    if (getScrollY() == maxScrollY && dy < 0) {
                        // At full hide while still moving up, the event is replayed as a down so
                        // the gesture restarts from this point.
                        event.setAction(MotionEvent.ACTION_DOWN);
                        dispatchTouchEvent(event);
                    }
                }
                lastTouchY = y;
                break;
            }
            case MotionEvent.ACTION_UP: {
                dragging = false;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                recycleVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                recycleVelocityTracker();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            }
        }

        return super.onTouchEvent(event);
    }

    public void fling(int velocity) {
        // Scrolls within 0..maxScrollY; computeScroll applies each step.
        scroller.fling(0, getScrollY(), 0, velocity, 0, 0, 0, maxScrollY);
        invalidate();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps to 0..maxScrollY, e.g. with maxScrollY 213 a request for 300 becomes 213.
        if (y < 0) {
            y = 0;
        }
        if (y > maxScrollY) {
            y = maxScrollY;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        // Recomputed on every call, even when the position did not change.
        topHidden = getScrollY() == maxScrollY;
        if (scrollerListener != null) {
            // E.g. y 100 with maxScrollY 213 gives about 0.47; with maxScrollY 0, y is clamped to
            // 0 and the float division gives NaN.
            float percent = (float) y / maxScrollY;
            scrollerListener.onScroll(getScrollY(), percent);
            if (scrollableType != TYPE_NONE) {
                // Sent on every scroll for the list types, not only when the value changes.
                scrollerListener.onTopHiddenChanged(topHidden);
            }
        }
    }

    public ScrollListener getScrollerListener() {
        return scrollerListener;
    }

    public void setScrollerListener(ScrollListener scrollerListener) {
        this.scrollerListener = scrollerListener;
    }

    public void hideTopView() {
        if (scrollableType != TYPE_NONE) {
            ViewGroup.LayoutParams changeHeightLayoutParams = scrollableView.getLayoutParams();
            Log.d("NoxScrollLayout", "mTopViewHeight = " + maxScrollY);
            // Sizes the child to fill what is left once only topHeight - maxScrollY of the top
            // view shows, e.g. layout 1000, top 400 and max 213 give 813.
            changeHeightLayoutParams.height = getMeasuredHeight() - (topView.getMeasuredHeight() - maxScrollY);
            scrollableView.requestLayout();
        }
        scrollHandler.sendEmptyMessage(MSG_SCROLL_DOWN);
    }

    public void showTopView() {
        scrollHandler.sendEmptyMessage(MSG_SCROLL_UP);
    }

    @Override
    public void computeScroll() {
        // While the fling runs, each frame applies its current position and asks for another
        // frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    private void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            // Nulled after recycling so the next gesture obtains a fresh tracker.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public interface ScrollListener {
        /**
         * percent is scrollY as a fraction of maxScrollY.
         */
        void onScroll(float scrollY, float percent);

        void onTopHiddenChanged(boolean topHidden);
    }


}
