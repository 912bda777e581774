/*
 * Draws two layered, translucent sine-wave fills that move as their shift, water level and
 * amplitude ratios change. buildWaveBitmaps renders each wave once into a view-sized bitmap and
 * wraps it in a BitmapShader. onDraw then only moves and stretches those shaders with matrices and
 * fills the whole view twice. Callers animate the waves through the setters, most of which redraw
 * only on a real change. Bitmaps are built once a non-zero size is known and are released on
 * detach; onDraw draws nothing while no shader exists or showWave is false.
 */
package com.ralrilor.app.applock.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DensityUtils;

/**
 * 水波效果view类
 */

public class WaveView extends View {

    private static final float DEFAULT_WAVE_LENGTH = 1.0f;
    private static final float DEFAULT_WAVE_SCALE = 1.0f;
    private static final float DEFAULT_WAVE_SHIFT = 0.0f;

    /**
     * amplitudeRatio is divided by this to get the vertical scale. A ratio of 0.05 draws the wave
     * at its built height, and 0.1 doubles it.
     */
    private static final float AMPLITUDE_DIVISOR = 0.05f;

    public static final int DEFAULT_BEHIND_WAVE_COLOR = Color.parseColor("#14FFFFFF");
    public static final int DEFAULT_FRONT_WAVE_COLOR = Color.parseColor("#14FFFFFF");

    private Matrix behindMatrix;
    private Matrix frontMatrix;
    private Paint behindPaint;
    private Paint frontPaint;
    private BitmapShader behindShader;
    private BitmapShader frontShader;
    private Bitmap behindBitmap;
    private Bitmap frontBitmap;
    /**
     * Radians per pixel, set so that one full sine period spans the view width.
     */
    private double angularFrequency;
    private float amplitudeRatio;
    private float waveLengthRatio = DEFAULT_WAVE_LENGTH;
    /**
     * At 1 the wave sits at its built position. Lower values move it down by (1 - ratio) of the
     * view height.
     */
    private float waterLevelRatio = DEFAULT_WAVE_SCALE;
    /**
     * Horizontal offset as a fraction of the width. The front shader moves 1.5 times this, and the
     * behind shader moves 3 times it the other way.
     */
    private float waveShiftRatio = DEFAULT_WAVE_SHIFT;
    private int behindWaveColor = DEFAULT_BEHIND_WAVE_COLOR;
    private int frontWaveColor = DEFAULT_FRONT_WAVE_COLOR;
    private boolean showWave = true;
    private float waveWidth;
    private float waveAmplitude;
    private float waveBaseline;


    public WaveView(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    public int getmBehindWaveColor() {
        return behindWaveColor;
    }

    public void setmBehindWaveColor(int mBehindWaveColor) {
        this.behindWaveColor = mBehindWaveColor;
    }

    public int getmFrontWaveColor() {
        return frontWaveColor;
    }

    public void setmFrontWaveColor(int mFrontWaveColor) {
        this.frontWaveColor = mFrontWaveColor;
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaveView, 0, 0);
            // Index 1 is read as the front color and index 0 as the behind color. Both fall back
            // to the defaults.
            frontWaveColor = typedArray.getColor(1, DEFAULT_FRONT_WAVE_COLOR);
            behindWaveColor = typedArray.getColor(0, DEFAULT_BEHIND_WAVE_COLOR);
        }
        this.frontMatrix = new Matrix();
        this.behindMatrix = new Matrix();
        this.frontPaint = new Paint();
        this.behindPaint = new Paint();
        frontPaint.setAntiAlias(true);

    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        // Redraws only when the value changes, so callers can set it on every animation frame.
        if (this.waveShiftRatio != waveShiftRatio) {
            this.waveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        if (this.waterLevelRatio != waterLevelRatio) {
            this.waterLevelRatio = waterLevelRatio;
            invalidate();
        }
    }

    public float getAmplitudeRatio() {
        return amplitudeRatio;
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        if (this.amplitudeRatio != amplitudeRatio) {
            this.amplitudeRatio = amplitudeRatio;
            invalidate();
        }
    }

    public float getWaveLengthRatio() {
        return waveLengthRatio;
    }

    public void setWaveLengthRatio(float waveLengthRatio) {
        this.waveLengthRatio = waveLengthRatio;
    }

    public boolean isShowWave() {
        return this.showWave;
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Wave bitmaps are built here and on reattach. They need a non-zero size, and
        // Bitmap.createBitmap rejects 0.
        if (getWidth() > 0 && getHeight() > 0) {
            buildWaveBitmaps();
        }
    }

    private void buildWaveBitmaps() {
        // A 1080 px view gives 2π/1080, about 0.0058 rad per px, which is one full wave across.
        this.angularFrequency = 2.0D * Math.PI / (double) this.getWidth();
        this.waveAmplitude = DensityUtils.dpToPx(25.0F);
        /*振幅就是波纹高低差的一半*/
        this.waveBaseline = this.waveAmplitude * 2;
        this.waveWidth = (float) this.getWidth();
        // Both bitmaps match the view size. A later size change rebuilds them through
        // onSizeChanged.
        frontBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_4444);
        behindBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas behindWaveBitmapCanvas = new Canvas(frontBitmap);
        Canvas frontWaveBitmapCanvas = new Canvas(behindBitmap);
        Paint behindWavePaint = new Paint();
        behindWavePaint.setStrokeWidth(2.0F);
        behindWavePaint.setAntiAlias(true);
        Paint frontWavePaint = new Paint();
        frontWavePaint.setStrokeWidth(2.0F);
        frontWavePaint.setAntiAlias(true);
        // The loops cover columns 0 to width and draw lines down to height + 1. waveY has the same
        // width + 1 length, so the wrapped lookup below stays in range.
        int wave1Width = this.getWidth() + 1;
        int wave1Height = this.getHeight() + 1;
        float[] waveY = new float[wave1Width];
        behindWavePaint.setColor(this.behindWaveColor);
        // Fills each column from the sine curve down to the bottom, drawing into frontBitmap
        // through this canvas. It stores each curve y for reuse.
        for (int beginX = 0; beginX < wave1Width; beginX++) {
            double wx = this.angularFrequency * (double) beginX;
            float beginY = (float) ((double) this.waveBaseline + (double) this.waveAmplitude * Math.sin(wx));
            behindWaveBitmapCanvas.drawLine((float) beginX, beginY, (float) beginX, (float) wave1Height, behindWavePaint);
            waveY[beginX] = beginY;
        }
        frontWavePaint.setColor(this.frontWaveColor);
        // A width of 1080 shifts by 540 columns, which is half a period, and the index wraps with
        // % 1081.
        int wave2Shift = (int) (waveWidth / 2.0F);
        // Reuses the stored curve shifted by half a width and raised 10 dp, drawing into
        // behindBitmap, so the two crests alternate.
        for (int beginX = 0; beginX < wave1Width; beginX++) {
            frontWaveBitmapCanvas.drawLine((float) beginX, waveY[(beginX + wave2Shift) % wave1Width] - DensityUtils.dpToPx(10.0F), (float) beginX, (float) wave1Height, frontWavePaint);
        }
        // REPEAT tiles the wave sideways as the matrix shifts it. CLAMP repeats the top and bottom
        // rows beyond the bitmap's height.
        this.frontShader = new BitmapShader(frontBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        this.behindShader = new BitmapShader(behindBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        this.frontPaint.setShader(this.frontShader);
        this.behindPaint.setShader(this.behindShader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!this.showWave || this.frontShader == null) {
            this.frontPaint.setShader(null);
        } else {
            // Restores the shader that an earlier pass removed while showWave was false.
            if (this.frontPaint.getShader() == null) {
                this.frontPaint.setShader(this.frontShader);
            }

            // Stretches 1.5 times across and scales vertically about the baseline, so rows at the
            // baseline stay put as the amplitude changes. An amplitudeRatio of 0.025 gives a y
            // scale of 0.5, which halves the wave height.
            this.frontMatrix.setScale(1.5f, this.amplitudeRatio / AMPLITUDE_DIVISOR, 0.0F, this.waveBaseline);
            // With width 1080, a shift of 0.5 moves the front wave 810 px right. With height 500,
            // a level of 0.6 moves both waves down 200 px.
            this.frontMatrix.postTranslate(this.waveShiftRatio * 3 / 2 * (float) this.getWidth(), (1.0F - this.waterLevelRatio) * (float) this.getHeight());
            this.frontShader.setLocalMatrix(this.frontMatrix);
            canvas.drawRect(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight(), this.frontPaint);
            this.behindMatrix.setScale(1.5f, this.amplitudeRatio / AMPLITUDE_DIVISOR, 0.0F, this.waveBaseline);
            // The behind wave moves left twice as far as the front one moves right, so the two
            // drift in opposite directions.
            this.behindMatrix.postTranslate(-waveShiftRatio * 3 * (float) this.getWidth(), (1.0F - this.waterLevelRatio) * (float) this.getHeight());
            this.behindShader.setLocalMatrix(this.behindMatrix);
            // Drawn second, so behindPaint's layer lies over the front one.
            canvas.drawRect(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight(), behindPaint);

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds only when detach released the bitmaps and a size is already known.
        if (frontBitmap == null && getWidth() > 0 && getHeight() > 0) {
            buildWaveBitmaps();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pixel memory is freed on detach. New bitmaps are created on reattach or a later size change.
        this.frontShader = null;
        this.behindShader = null;
        this.frontPaint.setShader(null);
        this.behindPaint.setShader(null);
        if (frontBitmap != null) {
            frontBitmap.recycle();
            frontBitmap = null;
        }
        if (behindBitmap != null) {
            behindBitmap.recycle();
            behindBitmap = null;
        }
    }
}
