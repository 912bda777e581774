/*
 * Animates translucent bubbles that rise from near the bottom centre and fade once they leave a
 * central band. The first onDraw after setDestroy(false) submits one background loop that creates
 * bubbles at random intervals until a cap is reached. Every onDraw paints the current bubbles and
 * queues one task on a single-thread executor; that task moves and fades them, removes spent ones
 * and calls postInvalidate, which brings the next onDraw. The bubble list and the destroyed and
 * full flags are shared by the UI thread and both background tasks.
 */
package com.ralrilor.app.applock.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DensityUtils;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NoxFlipBubbleView extends View {
    private int viewWidth;
    private int viewHeight;
    private List<Bubble> bubbles;
    private boolean loopStarted;
    private Random random = new Random();
    private Paint paint;
    private int maxBubbles;
    private boolean full;
    private ExecutorService updateExecutor = Executors.newFixedThreadPool(1);
    private ExecutorService spawnExecutor = Executors.newFixedThreadPool(6);
    private int bubbleColor = Color.parseColor("#15ffffff");
    /**
     * Starts true, so nothing spawns until setDestroy(false) is called.
     */
    private boolean destroyed = true;

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * False requests a redraw, which starts the loop in onDraw; true ends the spawn loop's while
     * condition and shuts both executors, after which the isShutdown checks in onDraw skip further
     * work.
     */
    public void setDestroy(boolean destroy) {
        this.destroyed = destroy;
        if (!this.destroyed) {
            invalidate();
        } else {
            updateExecutor.shutdown();
            spawnExecutor.shutdown();
        }
    }

    public NoxFlipBubbleView(Context context) {
        super(context);
        initAttributes(context, null);
        // A copy-on-write list lets onDraw iterate while the background tasks add and remove; each
        // iteration walks a snapshot, so removing inside the loop does not throw.
        bubbles = new CopyOnWriteArrayList<>();
    }

    public NoxFlipBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        bubbles = new CopyOnWriteArrayList<>();
    }

    public NoxFlipBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        bubbles = new CopyOnWriteArrayList<>();
    }


    private void initAttributes(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NoxFlipBubbleView, 0, 0);
            bubbleColor = typedArray.getColor(0, Color.parseColor("#15ffffff"));
        }
        loopStarted = false;
        full = false;
        // Cap on live bubbles, e.g. 9 when dpToPx(3) returns 9.
        maxBubbles = DensityUtils.dpToPx(3);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        //loop start
        if (!loopStarted && !destroyed) {
            // Set before submitting, so later frames never start a second spawn loop.
            loopStarted = true;
            if (viewWidth == 0 || viewHeight == 0) {
                viewWidth = getWidth();
                viewHeight = getHeight();
            }
            if (spawnExecutor != null && !spawnExecutor.isShutdown()) {
                spawnExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        while (!destroyed) {
                            // While full, it polls every 90 ms and clears the flag once removals
                            // bring the count under the cap.
                            if (full) {
                                try {
                                    Thread.sleep(90);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                full = bubbles.size() >= maxBubbles;
                            } else {
                                try {
                                    // Waits 200, 400 or 600 ms between spawns.
                                    Thread.sleep(200 * (random.nextInt(3) + 1));
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                final Bubble bubble = new Bubble();

                                // With p = dpToPx(3) the radius is p plus a random 0 to max(5, p)
                                // - 1, e.g. p = 9 gives 9 to 17.
                                int size = random.nextInt(Math.max(5, DensityUtils.dpToPx(3))) + DensityUtils.dpToPx(3);
                                // Horizontal speed lies in [-0.3, 0.7) pixels per update, so drift
                                // leans right; an exact zero is drawn again.
                                float vX = random.nextFloat() - 0.3f;
                                while (vX == 0 && !destroyed) {
                                    vX = random.nextFloat() - 0.3f;
                                }
                                float vY = random.nextFloat() * 3f + DensityUtils.dpToPx(1);
                                bubble.radius = size;
                                bubble.driftSpeed = vX;
                                bubble.riseSpeed = vY;
                                // Starts within viewWidth / 15 of the horizontal centre, on the
                                // bottom edge.
                                bubble.x = viewWidth / 2 + (random.nextBoolean() ? 1f : -1f) * (viewWidth / 15) * random.nextFloat();
                                bubble.y = viewHeight;
                                if (bubbles.size() < maxBubbles) {
                                    bubbles.add(bubble);
                                    full = false;
                                } else {
                                    full = true;
                                }
                            }
                        }
                    }
                });
            }
        }


        //draw bubbles, then move them in the background
        for (Bubble b : bubbles) {
            paint.setColor(bubbleColor);
            // setColor also replaces the paint's alpha with the colour's, so each bubble's alpha
            // has to be set after it.
            paint.setAlpha(b.alpha);
            canvas.drawCircle(b.x, b.y, b.radius, paint);
        }

        if (!updateExecutor.isShutdown()) {
            // One update is queued per frame, and its postInvalidate triggers the next frame, so
            // drawing and moving alternate while the executor runs.
            updateExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (bubbles) {
                        for (Bubble b : bubbles) {
                            if (b.alpha == 0) {
                                bubbles.remove(b);
                            } else {
                                // A bubble outside the band keeps moving while it fades.
                                if (b.isOutOfBounds()) {
                                    b.fade();
                                }
                                b.move();
                            }
                        }
                    }
                    postInvalidate();
                }
            });
        }
    }


    private class Bubble {

        public int radius;
        public float riseSpeed;
        public float driftSpeed;
        public float x;
        public float y;
        public float angle;
        public float wobble;
        private int alpha = 85;

        public void move() {
            x += driftSpeed;
            y -= riseSpeed;
        }

        /**
         * E.g. width 1000 and height 900: outside when x > 700, x < 300 or y < 600.
         */
        public boolean isOutOfBounds() {
            return
                    x > viewWidth / 2 + viewWidth / 5
                            || x < viewWidth / 2 - viewWidth / 5
                            || y < viewHeight * 2 / 3;
        }

        /**
         * Each step subtracts dpToPx(1f) and clamps at 0; if that returns 3, alpha 85 reaches 0
         * after 29 steps.
         */
        public void fade() {
            alpha -= DensityUtils.dpToPx(1f);
            if (alpha < 0) {
                alpha = 0;
            }
        }

    }
}
