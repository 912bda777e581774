/*
 * Draws an animated square ring with these layers: an outer circle, two sets of four gradient arcs
 * turning in opposite directions, three thin concentric tracks, and small dots circling on them.
 * Attaching to a window starts a ValueAnimator that sweeps angle from 0 to 360 every 5 seconds and
 * repeats forever. Each update stores the angle and invalidates, and onDraw rebuilds the gradients
 * and arc bounds from the current size before drawing the layers. Arc and track colors and both
 * stroke widths can be overridden by styled attributes, read once in the constructors; detaching
 * cancels the animation.
 */
package com.ralrilor.app.applock.module.main.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DensityUtils;

public class SpinCircleView extends View {

    private int arcColor = Color.parseColor("#3C478C");
    private int trackColor = Color.parseColor("#1A2146");
    private int dotColor = Color.parseColor("#2A3368");
    /**
     * Default widths and insets are converted from dp to pixels when the view is constructed.
     */
    private float arcStrokeWidth = DensityUtils.dpToPx(13);
    private float outerStrokeWidth = DensityUtils.dpToPx(10);
    private float margin = DensityUtils.dpToPx(13);
    private float edgeOffset = DensityUtils.dpToPx(17);
    private Paint arcPaint;
    private Paint trackPaint;
    private Paint outerPaint;
    private Paint dotPaint;
    private RectF arcBounds;
    private Shader forwardGradient;
    private Shader reverseGradient;
    private float centerX;
    private float centerY;
    /**
     * Current rotation in degrees (0 to 360) from the animator; every draw method reads it.
     */
    private float angle;

    public SpinCircleView(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public SpinCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public SpinCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.SpinCircleView, defStyle, 0);
        // Attributes are read by position in the SpinCircleView styleable array; a field keeps its
        // default when the attribute is absent.
        arcColor = a.getColor(2, arcColor);
        trackColor = a.getColor(0, trackColor);
        arcStrokeWidth = a.getDimension(
                3, arcStrokeWidth);
        outerStrokeWidth = a.getDimension(
                1, outerStrokeWidth);
        // Recycled only after all reads, since the TypedArray cannot be used afterwards.
        a.recycle();
        // set up drawing tools
        arcPaint = new Paint();
        arcPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setTextAlign(Paint.Align.LEFT);
        arcPaint.setStyle(Paint.Style.STROKE);
        outerPaint = new Paint();
        outerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setTextAlign(Paint.Align.LEFT);
        outerPaint.setStyle(Paint.Style.STROKE);
        trackPaint = new Paint();
        trackPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setTextAlign(Paint.Align.LEFT);
        trackPaint.setStyle(Paint.Style.STROKE);
        dotPaint = new Paint();
        dotPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setTextAlign(Paint.Align.LEFT);
        dotPaint.setStyle(Paint.Style.FILL);
        arcBounds = new RectF();
        // Must run after the paints are created, since updatePaints writes into each of them.
        updatePaints();
    }

    private void updatePaints() {
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeWidth(arcStrokeWidth);
        outerPaint.setColor(trackColor);
        outerPaint.setStrokeWidth(outerStrokeWidth);
        trackPaint.setColor(trackColor);
        // Tracks are drawn one pixel wide regardless of the styled widths.
        trackPaint.setStrokeWidth(1);
        dotPaint.setColor(dotColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec with the smaller size goes to both axes, so the view comes out square.
        int min = MeasureSpec.getSize(widthMeasureSpec) <= MeasureSpec.getSize(heightMeasureSpec)
                ? widthMeasureSpec : heightMeasureSpec;
        super.onMeasure(min, min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The int expression is divided before the float conversion, so a 301px width with no
        // padding gives 150, not 150.5.
        centerX = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        centerY = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        // Sweeps from transparent at 0° to opaque at 67°, matching the 67° arc sweep, so each
        // forward arc fades in along its length; the shader turns with the canvas, so this holds
        // for every rotated arc.
        forwardGradient = new SweepGradient(centerX, centerY,
                new int[]{Color.parseColor("#003C478C"), Color.parseColor("#3C478C")},
                new float[]{0f, 67f / 360f});
        // Same span with the colors swapped, so each reverse arc starts opaque and fades out.
        reverseGradient = new SweepGradient(centerX, centerY,
                new int[]{Color.parseColor("#3C478C"), Color.parseColor("#003C478C")},
                new float[]{0f, 67f / 360f});
        // Arcs sit margin pixels inside each edge of the whole view.
        arcBounds.set(margin, margin, getWidth() - margin, getHeight() - margin);
        // Layers are drawn back to front: the outer circle first, then arcs over it, then tracks
        // and dots on top.
        drawOuterCircle(canvas);
        drawForwardArcs(canvas);
        drawReverseArcs(canvas);
        drawTracksAndDots(canvas);
    }

    private void drawForwardArcs(Canvas canvas) {
        canvas.save();
        arcPaint.setShader(forwardGradient);
        // Four 67° arcs spaced 90° apart leave 23° gaps; at angle 0 they start at 282°, 12°, 102°
        // and 192°, and the whole set turns clockwise as angle grows.
        canvas.rotate(angle + 282, centerX, centerY);
        canvas.drawArc(arcBounds, 0, 67, false, arcPaint);
        canvas.rotate(90, centerX, centerY);
        canvas.drawArc(arcBounds, 0, 67, false, arcPaint);
        canvas.rotate(90, centerX, centerY);
        canvas.drawArc(arcBounds, 0, 67, false, arcPaint);
        canvas.rotate(90, centerX, centerY);
        canvas.drawArc(arcBounds, 0, 67, false, arcPaint);
        canvas.restore();
    }

    private void drawReverseArcs(Canvas canvas) {
        canvas.save();
        arcPaint.setShader(reverseGradient);
        // Subtracting angle turns this set the other way; at angle 0 it overlaps the forward set,
        // and at angle 90 the first forward arc starts at 12° while the first reverse arc starts
        // at 192°.
        canvas.rotate(282 - angle, centerX, centerY);
        canvas.drawArc(arcBounds, 0, 67, false, arcPaint);
        canvas.rotate(90, centerX, centerY);
        canvas.drawArc(arcBounds, 0, 67, false, arcPaint);
        canvas.rotate(90, centerX, centerY);
        canvas.drawArc(arcBounds, 0, 67, false, arcPaint);
        canvas.rotate(90, centerX, centerY);
        canvas.drawArc(arcBounds, 0, 67, false, arcPaint);
        canvas.restore();
    }

    private void drawOuterCircle(Canvas canvas) {
        // Radius is half the width minus margin and edgeOffset; at a 300px width with 1px per dp
        // that is 150 - 13 - 17 = 120.
        canvas.drawCircle(centerX, centerY, getWidth() / 2f - margin - edgeOffset, outerPaint);
    }

    private void drawTracksAndDots(Canvas canvas) {
        // draw the first
        float trackRadius = getWidth() / 2f - margin - edgeOffset - DensityUtils.dpToPx(20);
        canvas.drawCircle(centerX, centerY, trackRadius, trackPaint);
        // draw the second
        trackRadius = getWidth() / 2f - margin - edgeOffset - DensityUtils.dpToPx(30);
        canvas.drawCircle(centerX, centerY, trackRadius, trackPaint);
        // draw the third
        trackRadius = getWidth() / 2f - margin - edgeOffset - DensityUtils.dpToPx(40);
        canvas.drawCircle(centerX, centerY, trackRadius, trackPaint);
        // draw the dots on first circle
        canvas.save();
        // Rotations build up within this save: the first-circle dots sit at angle and angle+120,
        // and the extra rotate by angle+20 puts the third-circle dot at 2*angle+140, so it laps
        // twice as fast. Example: angle 10 gives 10°, 130° and 160°.
        canvas.rotate(angle, centerX, centerY);
        canvas.drawCircle(centerX + getWidth() / 2f - margin - edgeOffset - DensityUtils.dpToPx(20), centerY, 4, dotPaint);
        canvas.rotate(120, centerX, centerY);
        canvas.drawCircle(centerX + getWidth() / 2f - margin - edgeOffset - DensityUtils.dpToPx(20), centerY, 4, dotPaint);
        // draw the dots on third circle
        canvas.rotate(angle + 20, centerX, centerY);
        canvas.drawCircle(centerX + getWidth() / 2f - margin - edgeOffset - DensityUtils.dpToPx(40), centerY, 4, dotPaint);
        canvas.restore();
        // draw the dots on second circle
        canvas.save();
        // These dots start below the center (90° on the canvas) and are rotated by -angle, so they
        // circle counter-clockwise, with the second dot 120° ahead.
        canvas.rotate(-angle, centerX, centerY);
        canvas.drawCircle(centerX, centerY + getWidth() / 2f - margin - edgeOffset - DensityUtils.dpToPx(30), 4, dotPaint);
        canvas.rotate(120, centerX, centerY);
        canvas.drawCircle(centerX, centerY + getWidth() / 2f - margin - edgeOffset - DensityUtils.dpToPx(30), 4, dotPaint);
        canvas.restore();
    }

    /**
     * 启动动画
     */
    public void startSpin() {
        // The field keeps the latest animator so that stopSpin can cancel it.
        animator = new ValueAnimator();
        animator.setFloatValues(0, 360);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(this::onSpinUpdate);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(5000);
        animator.start();
    }

    private ValueAnimator animator;

    private void onSpinUpdate(ValueAnimator animation) {
        // The animated value arrives boxed as a Float; invalidate schedules onDraw with the new
        // angle.
        angle = (float) animation.getAnimatedValue();
        invalidate();
    }

    /**
     * 停止动画
     */
    private void stopSpin() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Spinning is tied to window attachment, so a detached view runs no animator.
        startSpin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSpin();
    }
}
