package com.talvirio.sdk.ads.videoplay.media;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Round countdown shown over a playing video: the seconds left in the middle and a ring that
 * empties as time passes. With countdown type 1 the label turns to "skip" at zero and the view can
 * be clicked to skip; other types end on "0".
 */
public class VideoTimeCountdownView extends View {

    int remainingTime;
    int countdownType;
    boolean canSkip;
    String displayText = "";
    /**
     * Once the countdown reaches zero, finished is set and canSkip is set too with type 1; both
     * are read by the player.
     */
    boolean finished;
    float animatorProgress;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private CountdownTimer timer;
    private ValueAnimator animator;

    public VideoTimeCountdownView(Context context) {
        this(context, null);
    }

    public VideoTimeCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        circlePaint.setColor(Color.parseColor("#80000000"));
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
        // The view starts unclickable; a tap can skip only once the countdown allows it.
        setClickable(false);
    }

    /**
     * Starts counting down from the given number of seconds.
     */
    public void start(int seconds, int type) {
        // Any earlier timer and animator are cancelled first so that two countdowns never drive
        // the same view.
        stop();
        remainingTime = seconds;
        countdownType = type;
        canSkip = false;
        finished = false;
        displayText = String.valueOf(seconds);
        animatorProgress = 1f;
        // For example, 5 seconds gives a 5000 ms timer ticking every 1000 ms, which updates the
        // label once a second.
        timer = new CountdownTimer(this, seconds * 1000L, 1000L);
        timer.start();
        // The ring's progress runs from 1 to 0 linearly over the same span as the timer, so it
        // empties in step with the label.
        animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(seconds * 1000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new CountdownAnimatorUpdateListener(this));
        animator.addListener(new CountdownAnimatorListener(this));
        animator.start();
        invalidate();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public boolean isCanSkip() {
        return canSkip;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the timer and animator from outliving the view and updating it after
        // detach.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The smaller side is used so the circle fits a non-square view.
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = ringPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, size / 2f, circlePaint);
        // The ring is inset by the stroke width so that it stays inside the filled circle.
        ringRect.set(cx - size / 2f + stroke, cy - size / 2f + stroke, cx + size / 2f - stroke, cy + size / 2f - stroke);
        // The arc starts at the top (-90°) and sweeps 360 × progress; a progress of 0.25 draws a
        // 90° arc.
        canvas.drawArc(ringRect, -90, 360 * animatorProgress, false, ringPaint);
        // Ascent is negative, so this shifts the baseline down by half the text height, centring
        // the text on cy.
        float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(displayText == null ? "" : displayText, cx, textY, textPaint);
    }
}
