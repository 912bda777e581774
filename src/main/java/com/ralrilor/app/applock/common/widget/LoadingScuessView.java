/*
 * Draws a dotted white ring of fixed radius centred in the view, then animates a solid arc
 * clockwise from the top through 270 degrees and afterwards strokes in a check mark. The two value
 * animators run one after the other inside one AnimatorSet. Each writes shared drawing state
 * (sweepAngle, or showCheck and the check paint's dash effect) and calls invalidate, so onDraw
 * repaints from that state. onSizeChanged fixes the centre, arc bounds and check geometry, and
 * startAnimation rebuilds the check path before restarting the set. A registered listener hears
 * onLoadingEnd only when the set finishes without being cancelled.
 */
package com.ralrilor.app.applock.common.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;

import com.ralrilor.app.applock.common.utils.DensityUtils;

public class LoadingScuessView extends View {
    // ring
    private Paint ringPaint;
    // the ring color
    private int ringColor = Color.WHITE;
    // progress
    private Paint progressPaint;
    private int progressColor = Color.WHITE;
    // check
    private Paint checkPaint;

    // all view's rect
    private int viewWidth, viewHeight;
    private int centerX, centerY;
    private RectF arcBounds = new RectF();
    // radius
    private float radius;

    // 测量check path用的
    private PathMeasure checkMeasure;
    private PathEffect checkPathEffect;

    // widget stroke width;
    private int strokeWidth = dpToPx(6);
    private int offset = 0;

    // arc
    private float startAngle = -90;      //start angle
    /**
     * Angles run clockwise from three o'clock, so a start of -90 is the top. Until the progress
     * animator first updates, this -90 sweep draws a quarter arc running counterclockwise from the
     * top.
     */
    private float sweepAngle = -90;      //sweep angle

    private Path checkPath = new Path();
    private Path dashPath = new Path();
    private Path ringPath = new Path();

    /**
     * Stays false until the check animator's first update, so the check is not drawn during the
     * progress phase.
     */
    private boolean showCheck = false;

    private ValueAnimator progressAnimator;
    private ValueAnimator checkAnimator;
    private int checkDuration = 650;

    private AnimatorSet animatorSet = new AnimatorSet();
    /**
     * AnimatorSet still calls onAnimationEnd after a cancel, so this flag is what tells the two
     * apart. onAnimationStart clears it for the next run.
     */
    private boolean animationCancelled = false;
    private LoadingViewListener loadingViewListener;

    public LoadingScuessView(Context context) {
        this(context, null);
    }

    public LoadingScuessView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingScuessView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        setupAnimations();
    }

    private void initPaints() {
        ringPaint = createPaint(strokeWidth, ringColor, Style.STROKE);
        progressPaint = createPaint(strokeWidth, progressColor, Style.STROKE);
        checkPaint = createPaint(strokeWidth, progressColor, Style.STROKE);
    }

    private Paint createPaint(int strokeWidth, int color, Style style) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(style);
        return paint;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        centerX = w / 2;
        centerY = h / 2;
        // The radius is a fixed 63dp (126 / 2 in integer maths) and does not depend on w or h.
        radius = dpToPx(126 / 2);
        arcBounds.left = centerX - radius;
        arcBounds.top = centerY -  radius;
        arcBounds.right = centerX + radius;
        arcBounds.bottom = centerY + radius;

        checkPath.reset();
        buildPaths();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Stamps the small circle from dashPath every 14dp along the ring, with a 2dp phase, which
        // turns the stroked circle into a row of dots. ROTATE turns each stamp to follow the
        // curve.
        ringPaint.setPathEffect(new PathDashPathEffect(dashPath, dpToPx(14), dpToPx(2), PathDashPathEffect.Style.ROTATE));
        ringPath.reset();
        ringPath.addCircle(centerX, centerY, radius, Path.Direction.CCW);
        canvas.drawPath(ringPath, ringPaint);

        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, progressPaint);

        if(showCheck) {
            canvas.drawPath(checkPath, checkPaint);
        }
    }

    private void buildPaths() {
        Log.d("fengshu", "mWidth = " + viewWidth + " mHeight = " + viewHeight + "ScreenUtil.dpToPx(158.3f) = " + DensityUtils.dpToPx(158.3f));
        // The check's vertices are fractions of the view size. On a 200 by 200 view they are about
        // (88, 104), (97, 117) and (113, 80).
        checkPath.moveTo(viewWidth * 0.4398f, viewHeight * 0.5193f);
        checkPath.lineTo(viewWidth * 0.4862f, viewHeight * 0.5826f);
        checkPath.lineTo(viewWidth * 0.5648f, viewHeight * 0.4F);
        // forceClosed is true, so the measured length includes the closing segment back to the
        // first point and is longer than the visible stroke.
        checkMeasure = new PathMeasure(checkPath, true);
        // Each dot stamped along the ring has a diameter equal to the stroke width and is centred
        // on the origin.
        dashPath.addCircle(0, 0, strokeWidth / 2, Path.Direction.CCW);
    }

    private void initProgressAnimator() {
        progressAnimator = ValueAnimator.ofFloat(0, 270);
        progressAnimator.setDuration(1000);
        progressAnimator.setInterpolator(new AccelerateInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // 270 max
                sweepAngle = value;
                invalidate();
            }
        });
    }

    private void initCheckAnimator() {
        // The value runs from 1 to 0 and is used as a fraction of the dash phase, so the check is
        // revealed from its first point onward.
        checkAnimator = ValueAnimator.ofFloat(1, 0);
        checkAnimator.setDuration(checkDuration);
        // This interpolator accelerates the rate of change of the input. So it spends most of its time at the end part of the input's range.
        checkAnimator.setInterpolator(new AccelerateInterpolator());
        checkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                showCheck = true;
                float value = (float) animation.getAnimatedValue();
                // Dash and gap are both the full length L, and the phase is value times L. At 1
                // only the gap covers the path, so nothing shows; at 0 the whole check falls
                // inside the dash.
                checkPathEffect = new DashPathEffect(
                        new float[]{checkMeasure.getLength(), checkMeasure.getLength()},
                        value * checkMeasure.getLength()
                );
                checkPaint.setPathEffect(checkPathEffect);
                invalidate();
            }
        });
    }

    private void setupAnimations() {
        initProgressAnimator();
        initCheckAnimator();
        // The check animation begins only after the one-second progress animation ends, about
        // 1650ms in total.
        animatorSet.play(progressAnimator).before(checkAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animationCancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(loadingViewListener != null && !animationCancelled) {
                    loadingViewListener.onLoadingEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                animationCancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public LoadingScuessView startAnimation() {
        showCheck = false;
        // A fresh path is needed because buildPaths only appends moveTo and lineTo to checkPath,
        // so reusing it would add a second check.
        checkPath = new Path();
        buildPaths();
        // Cancelling first makes a restart begin from zero. The cancel sets animationCancelled, so
        // the interrupted run does not report onLoadingEnd.
        animatorSet.cancel();
        animatorSet.start();
        return this;
    }

    public void cancelAnimation() {
        if(animatorSet != null) {
            animatorSet.cancel();
        }
    }

    public void setLoadingViewListener(LoadingViewListener loadingViewListener) {
        this.loadingViewListener = loadingViewListener;
    }

    protected int dpToPx(int dp) {
        // The cast truncates, so 6dp at density 2.75 gives 16 pixels, not 17.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public interface LoadingViewListener {
        void onLoadingEnd();
    }
}
