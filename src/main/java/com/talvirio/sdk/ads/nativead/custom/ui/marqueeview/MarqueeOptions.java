/*
 * Read-only set of marquee settings filled from a Builder that holds the defaults and refuses some
 * values. MarqueeRecyclerView copies each getter's value into its own fields in setMarqueeOptions,
 * so changing options later needs another call there.
 */
package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

public class MarqueeOptions {
    // 滚动停止时的位置偏移
    private int scrollOffset;
    // 跑马灯每两帧之间的间隔
    private long marqueeInterval;
    // 跑马灯方向
    private int marqueeOrientation;
    //跑马灯滚动显示的部分，启动是的延时
    private long marqueeStartDelay;
    //滚动速度
    private float marqueeSpeed;
    //跑马灯滚动显示的部分支持手动控制，默认为true，当为false时手动滚动时无效
    private boolean touchToScrollSupport;
    //用户操作后的跑马灯停止到重新启动的时间间隔
    private long marqueeStopToStartDelay;
    //跑马灯滚动显示的部件，滚动模式。
    private int marqueeMode;
    //跑马灯显示的最小数目，默认是0，当数据等于或少于此值时，不再跑动。
    private int marqueeMinCount;


    /**
     * Copies each builder value once; later builder calls do not change an options object already
     * built.
     */
    public MarqueeOptions(Builder builder) {
        this.scrollOffset = builder.scrollOffset;
        this.marqueeInterval = builder.marqueeInterval;
        this.marqueeOrientation = builder.marqueeOrientation;
        this.marqueeStartDelay = builder.marqueeStartDelay;
        this.marqueeSpeed = builder.marqueeSpeed;
        this.touchToScrollSupport = builder.supportTouchToScroll;
        this.marqueeStopToStartDelay = builder.marqueeStopToStartDelay;
        this.marqueeMode = builder.marqueeMode;
        this.marqueeMinCount = builder.marqueeMinCount;

    }


    public long getMarqueeInterval() {
        return marqueeInterval;
    }

    public int getMarqueeMinCount() {
        return marqueeMinCount;
    }

    public int getMarqueeMode() {
        return marqueeMode;
    }

    public int getMarqueeOrientation() {
        // Any value other than 0 or 1 comes back as 0, e.g. 5 gives 0.
        return marqueeOrientation == 0 || marqueeOrientation == 1 ? marqueeOrientation : 0;
    }

    public float getMarqueeSpeed() {
        return marqueeSpeed;
    }

    public long getMarqueeStartDelay() {
        return marqueeStartDelay;
    }

    public long getMarqueeStopToStartDelay() {
        return marqueeStopToStartDelay;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public boolean isTouchToScrollSupport() {
        return touchToScrollSupport;
    }

    /**
     * Defaults: 1000 ms interval and start delay, speed 25, 2000 ms stop-to-start delay, mode 1.
     */
    public static class Builder {
        private int scrollOffset = 0;
        private long marqueeInterval = 1000L;
        private int marqueeOrientation = 0;
        private long marqueeStartDelay = 1000L;
        private float marqueeSpeed = 25L;
        private boolean supportTouchToScroll = true;
        private long marqueeStopToStartDelay = 2000L;
        private int marqueeMode = 1;    //默认为无限滚动。
        private int marqueeMinCount = 0;


        /**
         * Each call makes a new object from the current builder state, so one builder can produce
         * several option sets.
         */
        public MarqueeOptions build() {

            return new MarqueeOptions(this);
        }

        /**
         * Milliseconds between auto-advance ticks in MarqueeRecyclerView.
         */
        public Builder setMarqueeInterval(long interval) {
            this.marqueeInterval = interval;
            return this;
        }


        /**
         * MarqueeRecyclerView will not start when the data size is at or below this, e.g. 1 with a
         * single item.
         */
        public Builder setMarqueeMinCount(int minCount) {
            this.marqueeMinCount = minCount;
            return this;
        }

        /**
         * 0 shows the list once; 1 loops and auto-advances; other values make the adapter loop but
         * the view does not advance.
         */
        public Builder setMarqueeMode(int mode) {
            this.marqueeMode = mode;
            return this;
        }

        public Builder setMarqueeOrientation(int orientation) {
            // The value is reported as unsupported and still stored; MarqueeRecyclerView always
            // lays out horizontally.
            ExceptionUtils.throwErrorWarning("当前版本不支持方向设置,此设置无效!");
            this.marqueeOrientation = orientation;
            return this;
        }

        public Builder setMarqueeSpeed(float speed) {
            // Only exactly 0 is refused; the earlier speed stays.
            if (speed == 0) {
                ExceptionUtils.throwErrorWarning("闹呢，设置成0咋滑，设置错误，不生效！");
                return this;
            }
            this.marqueeSpeed = speed;
            return this;
        }

        public Builder setMarqueeStartDelay(long startDelay) {
            // 999 is refused and keeps the earlier delay, while 1000 and above is accepted.
            if (startDelay < 1000) {
                ExceptionUtils.throwErrorWarning("跑马灯开始的延时需大于1000毫秒，当前设置为*" + startDelay + "*,此设置不生效！");
                return this;
            }
            this.marqueeStartDelay = startDelay;
            return this;
        }

        /**
         * Waited after a touch release and after a manual forward or backward step before the loop
         * restarts.
         */
        public Builder setMarqueeStopToStartDelay(long delay) {
            this.marqueeStopToStartDelay = delay;
            return this;
        }


        public Builder setScrollOffset(int offset) {
            this.scrollOffset = offset;
            return this;
        }

        /**
         * When false, MarqueeRecyclerView takes no touch events, so touches neither drag nor pause
         * it.
         */
        public Builder setTouchToScrollSupport(boolean scrollSupport) {
            this.supportTouchToScroll = scrollSupport;
            return this;
        }


    }

}
