/*
 * Horizontal RecyclerView that advances one item at a time on a Handler timer. setMarqueeAdapter
 * copies options into fields, builds the layout manager, attaches the adapter and listener, jumps
 * to the middle of the looping range and schedules the first start; each tick then smooth-scrolls
 * to the next position and re-posts itself while marqueeStop is false. Touches, manual steps and
 * detaching stop the loop, and every restart goes through startMarqueeDelay. setMarqueeOptions and
 * setOnMarqueeItemClickListener must come before setMarqueeAdapter, which reads both.
 */
package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 跑马灯Layout
 */
public class MarqueeRecyclerView extends RecyclerView {
    private static final String TAG = "MarqueeRecyclerView";

    /**
     * Message code for every tick; stopMarquee removes pending ticks by it.
     */
    private static int MARQUEE_FLAG = 10086;
    private int mode = 1;
    MarqueeAdapter marqueeAdapter;
    private MarqueeLinearLayoutManager layoutManager;
    /**
     * False while a tick chain or a delayed start is live; marquee only re-posts while it stays
     * false.
     */
    private boolean marqueeStop = true;
    /**
     * Records across a detach whether the loop was live, so attaching can restart it.
     */
    private boolean resumeOnAttach = false;
    private int scrollPosition = 0;


    private long interval = 1000l;

    private long marqueeStartDelay = 1000L;
    private float marqueeSpeed = 25l;
    private long marqueeStopToStartDelay = 2000L;
    private int marqueeMinCount = 0;
    /**
     * setMarqueeAdapter applies default options when none are set, and their value is true.
     */
    private boolean isTouchToScrollSupport = false;
    private int offset = 0;
    private MarqueeOptions marqueeOptions = null;

    private MarqueeAdapter.onMarqueeItemClickListener clickListener;

    /**
     * 跑马灯数据的数量
     */
    private int marqueeDataSize = 0;


    public MarqueeRecyclerView(Context context) {
        this(context, null);
    }

    public MarqueeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }


    /**
     * The no-argument constructor binds to the looper of the thread building the view, so ticks
     * run on that thread.
     */
    Handler marqueeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            marquee();
        }
    };

    /**
     * In modes other than 1 a live loop keeps re-posting without moving.
     */
    private void marquee() {
        //无限模式下滚动到下一项，未停止时继续定时跑动。
        if (mode == 1) {
            scrollPosition++;
            smoothScrollToPosition(scrollPosition);

        }
        if (!marqueeStop) {
            marqueeHandler.sendEmptyMessageDelayed(MARQUEE_FLAG, interval);
        }
    }


    Runnable startMarqueeRunnable = new Runnable() {
        @Override
        public void run() {
            startMarqueeAuto();
        }
    };

    /**
     * Needs a non-empty list. With 5 items: Integer.MAX_VALUE / 2 is 1073741823, minus 1073741823
     * % 5 = 3 gives 1073741820, a multiple of 5, so the first item sits at the start with about a
     * billion positions on either side.
     */
    private void resetMarqueePosition(MarqueeAdapter adapter) {

        //重置到中间附近并对齐到第一条数据，两个方向都可滚动。
        int position = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % adapter.getMarqueeAdapterData().size();
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    /**
     * Rebuilt on each setMarqueeAdapter from the current offset and speed, so options set
     * afterwards do not reach it.
     */
    private void setMarqueeLayoutManager() {
        layoutManager = new MarqueeLinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setMarqueeOffset(offset);
        layoutManager.setMarqueeSpeed(marqueeSpeed);
        this.setLayoutManager(layoutManager);

    }


    private void startMarqueeAuto() {
        // Clearing first keeps only one tick chain; scrollPosition is taken from what is visible,
        // so the loop resumes where a drag left it.
        stopMarquee();
        marqueeStop = false;
        scrollPosition = getCurrentPosition();
        marqueeHandler.sendEmptyMessage(MARQUEE_FLAG);
    }

    private void startMarqueeDelay(long delay) {
        // Uses the size captured in setMarqueeAdapter, so later list changes do not move this
        // gate.
        if (marqueeDataSize <= marqueeMinCount) {
            return;
        }

        // Only the latest pending start survives, e.g. several quick touch releases leave one.
        marqueeHandler.removeCallbacks(startMarqueeRunnable);
        marqueeHandler.postDelayed(startMarqueeRunnable, delay);
        // A pending start counts as running, so a detach before it fires restarts it on attach.
        marqueeStop = false;
    }


    /**
     * 返回当前item的position
     * <p>
     * 有偏移的情况下，当前位置是显示的下一位置。
     */
    public int getCurrentPosition() {
        // Needs setMarqueeAdapter first, which creates layoutManager. With offset 20 and item 7
        // first visible, this returns 8.
        return offset > 0 ? layoutManager.findFirstVisibleItemPosition() + 1 :
                layoutManager.findFirstVisibleItemPosition();
    }

    public int getMarqueeMode() {
        return mode;
    }

    /**
     * 向前滚动一个item，无限模式下延时后重新启动跑马灯。
     */
    public void marqueeBackward() {
        stopMarquee();
        int targetPosition = getCurrentPosition() - 1;
        // getAdapter must already be set or this throws.
        if (targetPosition >= 0 && targetPosition < this.getAdapter().getItemCount()) {
            smoothScrollToPosition(targetPosition);
        }
        if (mode == 1) {
            startMarqueeDelay(marqueeStopToStartDelay);
        }

    }

    /**
     * 向后滚动一个item，无限模式下延时后重新启动跑马灯。
     */
    public void marqueeForward() {
        stopMarquee();
        int targetPosition = getCurrentPosition() + 1;
        if (targetPosition > 0 && targetPosition < this.getAdapter().getItemCount()) {
            smoothScrollToPosition(targetPosition);
        }
        if (mode == 1) {
            startMarqueeDelay(marqueeStopToStartDelay);
        }
    }


    /**
     * False only when the first visible item, not 0, equals the last tick target; a list at
     * position 0 or any other mismatch asks for a reset.
     */
    public boolean needRefreshPositon() {
        int lastPosition = layoutManager.findFirstVisibleItemPosition();
        if (lastPosition == 0) {
            return true;
        }

        if (lastPosition == scrollPosition) {
            return false;
        }

        return true;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false from both touch methods lets events pass to the children, so item clicks
        // still work and touch never pauses the loop.
        if (!isTouchToScrollSupport) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isTouchToScrollSupport) {
            return false;
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopMarquee();
                break;
            case MotionEvent.ACTION_MOVE:
                stopMarquee();
                break;
            // Lifting the finger or a cancelled gesture schedules a restart after the stop-to-start delay.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startMarqueeDelay(marqueeStopToStartDelay);
                break;
            default:
        }
        // The superclass still handles the event, so dragging works alongside the pause.
        return super.onTouchEvent(e);
    }

    public void setMarqueeAdapter(MarqueeAdapter adapter) {
        // Defaults are built only when no options were set; otherwise the fields copied earlier
        // stay.
        if (marqueeOptions == null) {
            marqueeOptions = new MarqueeOptions.Builder().build();
            setMarqueeOptions(marqueeOptions);
        }
        setMarqueeLayoutManager();
        this.marqueeAdapter = adapter;
        this.marqueeAdapter.setMarqueeMode(mode);
        if (clickListener == null) {
            ExceptionUtils.throwErrorWarning("setOnMarqueeItemClickListener should called before setMarqueeAdapter,if you don't need this listener,ignore this warning!");
        }
        this.marqueeAdapter.setOnItemClickListener(clickListener);

        this.setAdapter(marqueeAdapter);


        if (adapter.getMarqueeAdapterData() != null) {
            marqueeDataSize = adapter.getMarqueeAdapterData().size();
        }
        if (mode == 1) {
            // The jump runs only with data and when needRefreshPositon says the view is not
            // already at the last tick target.
            if (marqueeDataSize > 0 && needRefreshPositon()) {
                resetMarqueePosition(adapter);
            }

            startMarqueeDelay(marqueeStartDelay);
        }

    }


    public void setMarqueeOptions(MarqueeOptions marqueeOptions) {
        this.marqueeOptions = marqueeOptions;
        // A null argument keeps the values copied earlier; the next setMarqueeAdapter then builds
        // defaults.
        if (this.marqueeOptions == null) {
            return;
        }
        // Interval is read at every tick; speed and the scroll offset reach smooth scrolls only
        // when setMarqueeAdapter rebuilds the layout manager.
        this.interval = marqueeOptions.getMarqueeInterval();
        this.offset = marqueeOptions.getScrollOffset();
        this.marqueeStartDelay = marqueeOptions.getMarqueeStartDelay();
        this.marqueeSpeed = marqueeOptions.getMarqueeSpeed();
        this.isTouchToScrollSupport = marqueeOptions.isTouchToScrollSupport();
        this.marqueeStopToStartDelay = marqueeOptions.getMarqueeStopToStartDelay();
        this.mode = marqueeOptions.getMarqueeMode();
        this.marqueeMinCount = marqueeOptions.getMarqueeMinCount();
    }


    /**
     * 需在setMarqueeAdapter之前调用
     */
    public void setOnMarqueeItemClickListener(MarqueeAdapter.onMarqueeItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 手动启动
     */
    public void startMarquee() {
        // Works in any mode and waits the full start delay.
        if (marqueeDataSize <= marqueeMinCount) {
            return;
        }
        startMarqueeDelay(marqueeStartDelay);

    }

    /**
     * 停止跑马灯
     */
    public void stopMarquee() {
        // Calling it with nothing scheduled only sets the flag.
        marqueeStop = true;
        // Pending ticks and any delayed start posted through startMarqueeRunnable are cleared.
        if (marqueeHandler.hasMessages(MARQUEE_FLAG)) {
            marqueeHandler.removeMessages(MARQUEE_FLAG);
        }
        marqueeHandler.removeCallbacks(startMarqueeRunnable);

    }

    @Override
    protected void onDetachedFromWindow() {
        // Read before stopMarquee sets the flag, so a running loop or a pending start is
        // remembered.
        resumeOnAttach = !marqueeStop;
        stopMarquee();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            // Resumes after the full start delay rather than the stop-to-start delay.
            startMarqueeDelay(marqueeStartDelay);
        }
    }


}
