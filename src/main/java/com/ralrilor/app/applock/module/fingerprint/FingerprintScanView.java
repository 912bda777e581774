/*
 * Draws a round fingerprint badge in one of three looks chosen by setState: plain fingerprint, red
 * fingerprint, or a scanning animation. In the scanning state a 400 ms ValueAnimator raises
 * scanOffset from 0 to the bitmap height, while its evaluator also grows and turns two opposite
 * arcs. Each update calls invalidate, so onDraw reveals the gold fingerprint from the bottom up
 * with a scan line at its top edge. onMeasure sizes the view from its specs and builds the arc and
 * bitmap rectangles that onDraw then updates.
 */
package com.ralrilor.app.applock.module.fingerprint;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralrilor.app.applock.R;

public class FingerprintScanView extends View {

    /**
     * These state values are compared in onDraw and setState. The initial state 0 equals
     * STATE_SUCCESS, so a fresh view shows the plain fingerprint.
     */
    public static int STATE_SCANNING = 1;
    public static int STATE_FAILED = 2;
    public static int STATE_SUCCESS = 0;

    private Paint bitmapPaint;
    private Paint circlePaint;
    private Paint arcPaint;
    private float density;
    private int state = 0;
    private int viewWidth;
    private int viewHeight;
    private int scanOffset = 0;
    private Bitmap fingerprintBitmap;
    private Bitmap goldBitmap;
    private Bitmap redBitmap;
    private Bitmap scanLineBitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    private Rect goldSrcRect;
    private Rect goldDestRect;
    private Rect scanLineSrcRect;
    private Rect scanLineRect;
    /**
     * Stroke width in dp, multiplied by density to get pixels. It also sets the arc inset and the
     * spacing of the rings.
     */
    private int strokeDp = 3;
    /**
     * Height in pixels of the scan-line slice taken from the top of scanLineBitmap.
     */
    private int lineThickness = 4;
    /**
     * Start angles of the two scanning arcs, half a turn apart so that together they can close a
     * full circle.
     */
    private float rightArcOffset = 180f;
    private float leftArcOffset = 0f;
    private float arcSweep = 0f;
    private float arcRotation = 0f;
    private RectF arcRect;

    public FingerprintScanView(Context context) {
        this(context, null);
    }

    public FingerprintScanView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FingerprintScanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * Loads all four bitmaps once. bitmapWidth and bitmapHeight come from the plain fingerprint,
     * and the gold crop and scan-line slice are cut and placed with those sizes.
     */
    private void initPaints(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(context.getResources().getColor(R.color.color_1A2146));
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(strokeDp * density);
        arcPaint.setColor(context.getResources().getColor(R.color.color_FFE887));
        goldSrcRect = new Rect();
        goldDestRect = new Rect();
        scanLineSrcRect = new Rect();
        scanLineRect = new Rect();
        fingerprintBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_fingerprint);
        bitmapWidth = fingerprintBitmap.getWidth();
        bitmapHeight = fingerprintBitmap.getHeight();
        goldBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_fingerprint_gold);
        redBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_fingerprint_red);
        scanLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_scan_line);



    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Inset by the stroke width so that arcs drawn with that stroke stay inside the view. The
        // measure spec sizes are used as given, whatever their mode.
        arcRect = new RectF(strokeDp * density,strokeDp*density,viewWidth-strokeDp*density, viewHeight - strokeDp * density);
        // Centres the fingerprint: a 300 px wide view and a 120 px bitmap give left = 90.
        int left = (viewWidth - bitmapWidth) / 2;
        int top = (viewHeight - bitmapHeight) / 2;
        goldSrcRect = new Rect(0, bitmapHeight - scanOffset, bitmapWidth, bitmapHeight);
        goldDestRect = new Rect(left, bitmapHeight + top - scanOffset, bitmapWidth + left, bitmapHeight + top);
        scanLineSrcRect = new Rect(0, 0, bitmapWidth, lineThickness);
        scanLineRect = new Rect(left, bitmapHeight - scanOffset, bitmapWidth + left, bitmapHeight - scanOffset - lineThickness);
        setMeasuredDimension(viewWidth, viewHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the width serves as the radius and as both centre coordinates.
        int radius = viewWidth / 2;
        circlePaint.setStrokeWidth(strokeDp * density);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.parseColor("#0F1432"));
        canvas.drawCircle(radius, radius, radius, circlePaint);
        circlePaint.setStrokeWidth(strokeDp * density);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.parseColor("#1A2146"));
        // Draws a ring inset by one stroke, then an inner disc inset by three strokes. The inner
        // disc keeps the ring's colour because only the paint style changes.
        canvas.drawCircle(radius, radius, radius - strokeDp * density, circlePaint);
        circlePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(radius,radius,radius-3*strokeDp*density,circlePaint);
        int left = (viewWidth - bitmapWidth) / 2;
        int top = (viewHeight - bitmapHeight) / 2;
        if (state == STATE_SCANNING) {
            // Both arcs share the sweep and rotation set by the evaluator, which run from 0 to 180
            // and from 0 to 90 degrees. At the end one arc spans 90 to 270 degrees and the other
            // 270 to 450, forming a full circle.
            canvas.drawArc(arcRect, leftArcOffset + arcRotation, arcSweep, false, arcPaint);
            canvas.drawArc(arcRect, rightArcOffset + arcRotation, arcSweep, false, arcPaint);
            canvas.drawBitmap(fingerprintBitmap, left, top, bitmapPaint);
            // reveal the gold fingerprint from the bottom up to the current scan offset
            goldSrcRect.top = bitmapHeight - scanOffset;
            // Example: with bitmapHeight 200 and scanOffset 50, source rows 150 to 200 are copied
            // onto the same rows of the centred image, so the bottom quarter shows gold.
            goldDestRect.top = bitmapHeight + top - scanOffset;
            // The scan line starts at the top edge of the gold region, runs lineThickness pixels
            // downward and is stretched to the bitmap width.
            scanLineRect.top = bitmapHeight + top - scanOffset;
            scanLineRect.bottom = bitmapHeight + top - scanOffset + lineThickness;
            canvas.drawBitmap(goldBitmap, goldSrcRect, goldDestRect, bitmapPaint);
            // The scan line is hidden once scanOffset reaches bitmapHeight, when the reveal is
            // complete.
            if (scanOffset < bitmapHeight)
                canvas.drawBitmap(scanLineBitmap, scanLineSrcRect, scanLineRect, bitmapPaint);
        } else if (state == STATE_SUCCESS) {
            canvas.drawBitmap(fingerprintBitmap, left, top, bitmapPaint);
        } else {
            canvas.drawBitmap(redBitmap, left, top, bitmapPaint);
        }

    }

    /**
     * Every call resets scanOffset to 0. Scanning also resets the arcs and starts a new animator,
     * while the other states only redraw.
     */
    public void setState(int state) {
        this.state = state;
        this.scanOffset = 0;
        if (this.state == STATE_SCANNING) {
            rightArcOffset = 180f;
            leftArcOffset = 0f;
            arcSweep = 0f;
            ValueAnimator animator = ValueAnimator.ofObject(new TypeEvaluator() {
                @Override
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    int startInt = (int) startValue;
                    // Linear interpolation from start to end: from 0 to 200 at fraction 0.25 this
                    // returns 50. The arc fields are changed here, not in the update listener.
                    int offset = startInt - (int) (fraction * (startInt - (int) endValue));
                    arcSweep = 180f * fraction;
                    arcRotation = 90f * fraction;
                    return offset;
                }
            }, 0, bitmapHeight);
            animator.setDuration(400);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The evaluator's Integer result becomes the reveal height that onDraw reads.
                    scanOffset = (int) animation.getAnimatedValue();

                    invalidate();
                }
            });
            animator.start();
        } else {
            invalidate();
        }
    }
}
