/*
 * Makes a WebView take part in nested scrolling as a child, handing vertical drags and flings to a
 * nested scrolling parent through NestedScrollingChildHelper. onInterceptTouchEvent decides when a
 * vertical drag begins. onTouchEvent offers each move to the parent before and after, tracks
 * velocity, and starts a fling on release, then hands the event to the WebView's own handling.
 * lastMotionY, activePointerId, isBeingDragged, nestedYOffset and the velocity tracker are shared
 * by both handlers and reset at the end of each gesture. Each method of the nested child interface
 * delegates to childHelper.
 */
package com.ralrilor.app.applock.module.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.core.view.VelocityTrackerCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.widget.ScrollerCompat;

public class NestedScrollWebView extends SafeWebView implements NestedScrollingChild, NestedScrollingParent {

    private static final String TAG = "NestedWebView";

    private static final int INVALID_POINTER = -1;

    /**
     * Reused out-parameters for nested dispatch; onTouchEvent shows which one receives the
     * consumed distance and which the window shift.
     */
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];

    private NestedScrollingChildHelper childHelper;
    private ScrollerCompat scroller;
    private VelocityTracker velocityTracker;

    private int touchSlop, minVelocity, maxVelocity;
    /**
     * nestedYOffset sums how far the view has moved in its window during this gesture, so velocity
     * samples can be shifted back into a steady frame.
     */
    private int lastMotionY, nestedYOffset;
    private boolean isBeingDragged = false;

    private int activePointerId = INVALID_POINTER;

    public NestedScrollWebView(Context context) {
        this(context, null);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No over-scroll edge effect is drawn.
        setOverScrollMode(OVER_SCROLL_NEVER);
        initScroller();
        // The helper must exist before setNestedScrollingEnabled, which delegates to it.
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    private void initScroller() {
        scroller = ScrollerCompat.create(getContext(), null);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minVelocity = configuration.getScaledMinimumFlingVelocity();
        maxVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();

        // Once a drag is claimed, every further move is taken without re-checking.
        if ((action == MotionEvent.ACTION_MOVE) && (isBeingDragged)) {
            return true;
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                final int activePointerId = this.activePointerId;
                if (activePointerId == INVALID_POINTER) {

                    break;
                }

                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    Log.e(TAG, "Invalid pointerId=" + activePointerId + " in onInterceptTouchEvent");
                    break;
                }

                final int y = (int) ev.getY(pointerIndex);
                final int yDiff = Math.abs(y - lastMotionY);

                // getNestedScrollAxes always returns SCROLL_AXIS_NONE, so this claims the drag
                // whenever the finger has moved more than touchSlop vertically from lastMotionY.
                if (yDiff > touchSlop && (getNestedScrollAxes() & SCROLL_AXIS_VERTICAL) == 0) {
                    isBeingDragged = true;
                    lastMotionY = y;
                    ensureVelocityTracker();
                    velocityTracker.addMovement(ev);
                    nestedYOffset = 0;
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        // Keeps ancestors from intercepting the rest of the gesture.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                int downY = (int) ev.getY();
                lastMotionY = downY;
                this.activePointerId = ev.getPointerId(0);
                resetVelocityTracker();
                velocityTracker.addMovement(ev);
                // If a fling is still running at touch down, the gesture is claimed at once, so
                // onTouchEvent can stop the fling.
                scroller.computeScrollOffset();
                isBeingDragged = !scroller.isFinished();
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isBeingDragged = false;
                this.activePointerId = INVALID_POINTER;
                recycleVelocityTracker();
                // Settles the scroll position back within 0 to getScrollRange if it lies outside;
                // a frame is requested only when springBack reports movement.
                if (scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                stopNestedScroll();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }

        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ensureVelocityTracker();


        // A copy shifted by nestedYOffset feeds the velocity tracker, while the original event
        // goes unchanged to the WebView at the end.
        MotionEvent vtev = MotionEvent.obtain(ev);

        final int actionMasked = MotionEventCompat.getActionMasked(ev);

        if (actionMasked == MotionEvent.ACTION_DOWN) {
            nestedYOffset = 0;
        }
        vtev.offsetLocation(0, nestedYOffset);

        int y;
        int newScrollY;
        int deltaY;
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                isBeingDragged = !scroller.isFinished();
                if (isBeingDragged) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                // Touching down stops any running fling.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionY = (int) ev.getY();
                activePointerId = ev.getPointerId(0);
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                final int activePointerIndex = ev.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) {
                    Log.e(TAG, "Invalid pointerId=" + activePointerId + " in onTouchEvent");
                    break;
                }

                y = (int) ev.getY(activePointerIndex);
                // Positive when the finger moves up.
                deltaY = lastMotionY - y;
                // As called, scrollOffset receives the distance the parent consumed and
                // scrollConsumed the view's shift in its window. Example: a 30px upward move of
                // which the parent takes 20 leaves deltaY at 10.
                if (dispatchNestedPreScroll(0, deltaY, scrollOffset, scrollConsumed)) {
                    deltaY -= scrollOffset[1];
                    vtev.offsetLocation(0, scrollConsumed[1]);
                    nestedYOffset += scrollConsumed[1];
                }
                // The first time movement passes the slop, the slop is taken off: deltaY 40 with
                // touchSlop 16 becomes 24, and -40 becomes -24.
                if (!isBeingDragged && Math.abs(deltaY) > touchSlop) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    isBeingDragged = true;
                    if (deltaY > 0) {
                        deltaY -= touchSlop;
                    } else {
                        deltaY += touchSlop;
                    }
                }

                if (isBeingDragged) {
                    // lastMotionY is corrected by the window shift, so the next delta is measured
                    // relative to the moved view.
                    lastMotionY = y - scrollConsumed[1];
                    final int oldY = getScrollY();
                    // newScrollY is read right after oldY, so dyConsumed is zero and all of deltaY
                    // is offered to the parent as unconsumed.
                    newScrollY = getScrollY();
                    final int dyConsumed = newScrollY - oldY;
                    final int dyUnconsumed = deltaY - dyConsumed;
                    if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollConsumed)) {
                        lastMotionY -= scrollConsumed[1];
                        vtev.offsetLocation(0, scrollConsumed[1]);
                        nestedYOffset += scrollConsumed[1];
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity in pixels per second, capped at maxVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maxVelocity);
                    final int initialVelocity = (int) VelocityTrackerCompat.getYVelocity(
                            velocityTracker, activePointerId);
                    if (Math.abs(initialVelocity) > minVelocity) {
                        // An upward swipe has negative Y velocity, so it is negated to give a
                        // positive scroll direction.
                        flingWithNestedDispatch(-initialVelocity);
                    } else if (scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0,
                            getScrollRange())) {
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                }
                activePointerId = INVALID_POINTER;
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Spring-back on cancel runs only when the view has at least one child view.
                if (isBeingDragged && getChildCount() > 0) {
                    if (scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                }
                activePointerId = INVALID_POINTER;
                endTouch();
                break;
            // A new finger takes over tracking from where it touched.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                lastMotionY = (int) ev.getY(index);
                activePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                // Re-reads lastMotionY from whichever pointer is now active, so the next move does
                // not jump.
                lastMotionY = (int) ev.getY(ev.findPointerIndex(activePointerId));
                break;
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(vtev);
        }
        vtev.recycle();
        return super.onTouchEvent(ev);
    }

    int getScrollRange() {
        // Upper bound for the spring-back and fling checks, taken from computeVerticalScrollRange.
        return computeVerticalScrollRange();
    }

    private void endTouch() {
        isBeingDragged = false;
        recycleVelocityTracker();
        stopNestedScroll();
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        // The index of the lifting pointer is packed into the action bits.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // Switches to the other of the first two pointers; old velocity samples are cleared
            // because they came from the lifted finger.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionY = (int) ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * Used on down, so a gesture starts with no samples left from the previous one.
     */
    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Returns the tracker to the system pool; ensureVelocityTracker obtains a new one next time.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void flingWithNestedDispatch(int velocityY) {
        final int scrollY = getScrollY();
        // canFling is false only at an edge when moving further past it. Example: scrollY 0 with
        // velocity -500 cannot fling, while scrollY 0 with 500 can.
        final boolean canFling = (scrollY > 0 || velocityY > 0)
                && (scrollY < getScrollRange() || velocityY < 0);

        // The parent gets the fling first, and if it takes it nothing else happens. Otherwise the
        // parent is told of the fling along with canFling.
        if (!dispatchNestedPreFling(0, velocityY)) {
            dispatchNestedFling(0, velocityY, canFling);
            if (canFling) {
                smoothScrollByDelta(velocityY);
            }
        }
    }

    public void smoothScrollByDelta(int velocityY) {
        if (getChildCount() > 0) {
            int height = getHeight() - getPaddingBottom() - getPaddingTop();
            int bottom = getChildAt(0).getHeight();
            // Flings from the current position with Y limits 0 to child height minus visible
            // height, never below 0, plus half the visible height of over-fling. Example: visible
            // 1000 and child 3000 give 0 to 2000 and 500 of over-fling.
            scroller.fling(getScrollX(), getScrollY(), 0, velocityY, 0, 0, 0,
                    Math.max(0, bottom - height), 0, height / 2);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public int getNestedScrollAxes() {
        return SCROLL_AXIS_NONE;
    }
}
