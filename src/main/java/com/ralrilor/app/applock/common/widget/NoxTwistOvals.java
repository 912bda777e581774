/*
 * Draws 30 rotated copies of one oval spinning about the view's center while their widths pulse in
 * and out, with 10 dots drifting inward and fading as they near the ovals. Three ValueAnimators
 * run together in one AnimatorSet, started from the constructor. They write shared fields
 * (rotation, each ring's rect, each bubble's distance and alpha) and call invalidate, and onDraw
 * paints from those fields. onSizeChanged builds the rings and bubbles, so it must run before the
 * first draw. Detaching cancels a running set and sets a flag, and reattaching restarts it.
 */
package com.ralrilor.app.applock.common.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.ralrilor.app.applock.common.utils.DensityUtils;

import java.util.Random;

public class NoxTwistOvals extends View {

    /**
     * Pixels, not dp, by which each oval's left and right edges move inward at the peak of the
     * pulse; also the upper bound of the inset animator.
     */
    private int ringInset = 40;
    /**
     * onDraw turns the canvas 360 / ringCount degrees between ovals using integer division, so 30
     * gives 12° steps that close the full circle.
     */
    private int ringCount = 30;
    private int bubbleCount = 10;
    /**
     * Set once in init from the screen width rather than the view size, so the oval size does not
     * follow the view's bounds.
     */
    private int ovalHeight;
    private int ovalWidth;
    private int centerX;
    private int centerY;
    private Paint ringPaint;
    private Paint bubblePaint;
    private Bubble[] bubbles;
    private AnimatorSet animatorSet;
    private boolean cancelledOnDetach;
    private Ring[] rings;
    /**
     * Degrees for the whole oval group, written by the rotation animator from 0 up to 360 every
     * three seconds.
     */
    private float rotation = 0;
    private float strokeWidth = DensityUtils.dpToPx(1);
    private Random random = new Random();

    public NoxTwistOvals(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // init starts the animators before onSizeChanged has created rings and bubbles, which is
        // why the listeners check those arrays for null.
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so the measured height follows the width
        // and the view is square whenever the spec fixes a size.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public static int getScreenWidth(Context context) {
        int width = 0;
        WindowManager wm;
        // An Activity's own window manager is used when available; any other context goes through
        // the system service.
        if (context instanceof Activity) {
            wm = ((Activity) context).getWindowManager();
        } else {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (wm != null && wm.getDefaultDisplay() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        } else {
            // With no window manager or display, the width falls back to 360dp converted to
            // pixels.
            width = DensityUtils.dpToPx(360);
        }
        return width;
    }

    private void init(Context context, AttributeSet attrs) {
        // Example: a 1080px-wide screen gives ovals 720px tall and 720px minus 6dp wide, so each
        // oval is slightly narrower than it is tall.
        ovalHeight = getScreenWidth(context) * 2 / 3;
        ovalWidth = ovalHeight - DensityUtils.dpToPx(6);
        ringPaint = new Paint();
        ringPaint.setColor(Color.WHITE);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStyle(Paint.Style.STROKE);

        bubblePaint = new Paint();
        bubblePaint.setColor(Color.WHITE);
        bubblePaint.setAntiAlias(true);
        bubblePaint.setStyle(Paint.Style.FILL);

        // 360° rotate oval
        ValueAnimator rotateAnimator = ValueAnimator.ofFloat(0, 360);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(3000);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // ovals width animation gradual change
        ValueAnimator insetAnimator = ValueAnimator.ofInt(0, ringInset);
        insetAnimator.setInterpolator(new LinearInterpolator());
        insetAnimator.setDuration(1000);
        // REVERSE with a one-second duration makes one narrow-and-widen cycle take two seconds.
        insetAnimator.setRepeatMode(ValueAnimator.REVERSE);
        insetAnimator.setRepeatCount(ValueAnimator.INFINITE);
        insetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int inset = (int) animation.getAnimatedValue();

                if (rings != null) {
                    for (Ring ring : rings) {
                        // Each rect is rebuilt from the untouched originalRect, so the inset never
                        // accumulates; at inset 40 an oval 714px wide becomes 634px wide and keeps
                        // its height.
                        ring.rect.set(ring.originalRect.left + inset,
                                ring.originalRect.top,
                                ring.originalRect.right - inset,
                                ring.originalRect.bottom);
                    }
                    invalidate();
                }
            }
        });

        // bubbles float animation
        ValueAnimator bubbleAnimator = ValueAnimator.ofInt(0, 1000);
        bubbleAnimator.setInterpolator(new LinearInterpolator());
        bubbleAnimator.setDuration(1000);
        // The 0–1000 value is never read; the endlessly repeating animator only serves as a
        // per-frame tick, so bubbles move a fixed number of pixels per frame, not per unit of
        // time.
        bubbleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Bubbles fade out at 10dp beyond the oval's half-height, the same radius
                // setBubble uses as the smallest start distance.
                float endDistance = (ovalHeight / 2 + DensityUtils.dpToPx(10));
                if (bubbles != null) {
                    for (Bubble bubble : bubbles) {
                        bubble.distance -= bubble.speed;
                        // Alpha falls linearly from maxAlpha at the start distance to 0 at
                        // endDistance; e.g. maxAlpha 200, start 500, end 300, distance 400 gives
                        // 100.
                        bubble.alpha = (int) (bubble.maxAlpha * ((bubble.distance - endDistance) / (bubble.startDistance - endDistance)));

                        // Once past the end radius, the bubble is given a new random angle,
                        // distance and look, so the number on screen stays constant.
                        if (bubble.distance < endDistance) {
                            setBubble(bubble);
                        }
                    }
                }
                invalidate();

            }
        });
        bubbleAnimator.setRepeatMode(ValueAnimator.RESTART);
        bubbleAnimator.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet = new AnimatorSet();

        // The 500 ms delay applies to every start(), including restarts after reattaching.
        animatorSet.setStartDelay(500);
        animatorSet.playTogether(rotateAnimator, insetAnimator, bubbleAnimator);
        start();
    }

    public void start() {
        if (animatorSet != null) {
            // A running set is cancelled first, so start() begins again from the initial values,
            // with the delay.
            if (animatorSet.isStarted()) {
                animatorSet.cancel();
            }
            animatorSet.start();
        }
    }

    public void stop() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only if onDetachedFromWindow cancelled a running set; a view halted with stop()
        // stays halted after reattaching.
        if (cancelledOnDetach) {
            cancelledOnDetach = false;
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animatorSet != null && animatorSet.isStarted()) {
            cancelledOnDetach = true;
            animatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void setBubble(Bubble bubble) {

        int width = getWidth();
        int height = getHeight();

        // This minimum is also the fade-out radius, so new bubbles always appear outside the
        // ovals.
        int startDistance = (ovalHeight / 2 + DensityUtils.dpToPx(10));
        // nextInt(2) yields 0 or 1; with the +2 applied below, every bubble moves 2 or 3 pixels
        // per frame.
        int speed = random.nextInt(2);
        // maxAlpha ranges from 100 to 254.
        int alpha = random.nextInt(155) + 100;
        double angle = Math.toRadians(random.nextInt(360));

        double radiusR = Math.sqrt((width * width) / (double) 4 + (height * height) / (double) 4);
        int distanceR = (int) radiusR - startDistance;
        // For a 1080×1080 view, half the diagonal is about 763; with a minimum of 390, a bubble
        // starts between 390 and 762. If the view is no larger than the minimum, distanceR is not
        // positive and the bubble starts at the minimum, since nextInt needs a positive bound.
        int distance = startDistance + (distanceR > 0 ? random.nextInt(distanceR) : 0);


        bubble.setRadius(DensityUtils.dpToPx(1.5f) + random.nextInt(DensityUtils.dpToPx(3.5f)));
        bubble.setMaxAlpha(alpha);
        bubble.setAngle(angle);
        bubble.setDistance(distance);
        // Distance and startDistance begin equal, so a bubble's alpha starts near maxAlpha and
        // fades from there.
        bubble.setStartDistance(distance);
        bubble.setSpeed(speed + 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw bubbles
        for (int i = 0; i < bubbleCount; i++) {
            Bubble bubble = bubbles[i];
            bubblePaint.setAlpha(bubble.alpha);

            canvas.drawCircle(bubble.getX(), bubble.getY(), bubble.radius, bubblePaint);
        }
        // draw ovals
        canvas.rotate(rotation, centerX, centerY);
        // Rings are drawn from the last index down, so the faintest go first and ring 0 (alpha
        // 235) ends on top. Each rotate adds to the last, so with 30 rings the first drawn sits at
        // rotation + 12° and the last at rotation + 360°.
        for (int i = ringCount - 1; i >= 0; i--) {
            Ring ring = rings[i];
            ringPaint.setAlpha(ring.alpha);
            canvas.rotate(360 / ringCount, centerX, centerY);
            canvas.drawOval(ring.rect, ringPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        rings = new Ring[ringCount];
        int startAlpha = 255;

        for (int i = 0; i < ringCount; i++) {
            // Every ring starts with the same centered rect; only the cumulative rotation in
            // onDraw spreads them apart.
            RectF rectF = new RectF(centerX - ovalWidth / 2,
                    centerY - ovalHeight / 2,
                    centerX + ovalWidth / 2,
                    centerY + ovalHeight / 2);
            // Alpha drops by 20 per ring with a floor of 20: 235, 215, … 35, then 20 from index 11
            // onward.
            startAlpha = startAlpha - 20;
            if (startAlpha < 20) {
                startAlpha = 20;
            }
            rings[i] = new Ring(rectF, 0, startAlpha);
        }

        // initial bubbles
        bubbles = new Bubble[bubbleCount];
        for (int i = 0; i < bubbleCount; i++) {
            bubbles[i] = new Bubble(centerX, centerY);
            setBubble(bubbles[i]);
        }

    }


    /**
     * A dot held in polar form around a fixed center; the bubble animator shrinks distance each
     * frame and recomputes alpha from it.
     */
    private static class Bubble {

        public int radius;
        public int speed;
        public int centerX;
        public int centerY;
        public int distance;
        public double angle;
        public int maxAlpha;
        public int startDistance;
        public int alpha;

        // the first argument is the vertical center, the second the horizontal one
        public Bubble(int centerY, int centerX) {
            this.centerX = centerX;
            this.centerY = centerY;
        }

        public int getX() {
            // Converts polar to screen coordinates with the angle in radians; because Android's y
            // axis points down, a growing angle turns clockwise.
            return centerX + (int) (distance * Math.cos(angle));
        }

        public void setAngle(double angle) {
            this.angle = angle;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public int getY() {
            return centerY + (int) (distance * Math.sin(angle));
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public void setMaxAlpha(int maxAlpha) {
            this.maxAlpha = maxAlpha;
        }

        public void setStartDistance(int startDistance) {
            this.startDistance = startDistance;
        }
    }


    /**
     * Pairs the rect that is drawn with the bounds it is reset from; alpha is fixed once created.
     */
    private static class Ring {
        public RectF rect;
        public RectF originalRect;
        public int alpha;

        public Ring(RectF rect, float rotation, int startAlpha) {
            this.rect = rect;
            // A separate copy, so the inset animator's edits to rect leave the original bounds
            // intact.
            this.originalRect = new RectF(rect);
            this.alpha = startAlpha;
        }
    }

}
