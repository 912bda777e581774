/*
 * Shows its drawable in a square with rounded corners. onMeasure turns whichever side the parent
 * fixes into a square spec. When there is an image matrix or top or left padding, onDraw renders
 * the drawable through the image matrix into a bitmap and paints that bitmap as a rounded
 * rectangle over the content area. The corner radius is 10 pixels until setRoundCornerRadius
 * changes it, and the scale type is set to CENTER_CROP at construction.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.talvirio.sdk.core.util.AdLogger;

public class SquareRoundImageView extends ImageView {
    private final static String TAG = "SquareRoundImageView";
    /**
     * Reused on every draw; each rounded draw gives it a new bitmap shader.
     */
    private Paint mPaint;
    /**
     * Corner radius in pixels, used as both the x and the y radius of drawRoundRect.
     */
    private int currentRound = 10;

    public SquareRoundImageView(Context context) {
        this(context, null);
    }

    public SquareRoundImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareRoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        setScaleType(ScaleType.CENTER_CROP);

    }


    /**
     * Renders the drawable into a bitmap the size of the whole view, padding included, with the
     * image matrix's scale and offset applied. Returns null for a null drawable.
     * Bitmap.createBitmap throws if the view's width or height is still 0.
     */
    private Bitmap drawable2Bitmap(Drawable dw) {
        if (dw == null) {
            return null;
        }
        int width = getWidth();
        int height = getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = getImageMatrix();
        if (matrix != null) {
            canvas.concat(matrix);
        }
        dw.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable mDrawable = getDrawable();
        Matrix mDrawableMatrix = getImageMatrix();

        // Without a drawable, or with one that has no intrinsic size, nothing is drawn and the
        // view stays blank.
        if (mDrawable == null) {
            return;
        }

        if (mDrawable.getIntrinsicWidth() == 0 || mDrawable.getIntrinsicHeight() == 0) {
            return;
        }

        // With no matrix and no top or left padding, the drawable is drawn as it is, without
        // rounded corners.
        if (mDrawableMatrix == null && getPaddingTop() == 0 && getPaddingLeft() == 0) {
            mDrawable.draw(canvas);
        } else {
            // The save count is taken before save(), so restoreToCount undoes both the clip and
            // the translate below.
            int saveCount = canvas.getSaveCount();
            canvas.save();
            // getCropToPadding exists only from API 16, hence the version check; on older releases
            // the drawing is not clipped to the padding.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && this.getCropToPadding()) {
                final int scrollX = getScrollX();
                final int scrollY = getScrollY();
                canvas.clipRect(scrollX + getPaddingLeft(), scrollY + getPaddingTop(),
                        scrollX + getRight() - getLeft() - getPaddingRight(),
                        scrollY + getBottom() - getTop() - getPaddingBottom());
            }
            // The canvas is shifted by the padding, so rectF is given relative to the padded
            // content area.
            canvas.translate(getPaddingLeft(), getPaddingTop());

            // After the translate, the bitmap's top-left corner sits at the content origin, so the
            // content-sized rounded rectangle shows only that part of the clamped bitmap.
            Bitmap bitmap = drawable2Bitmap(mDrawable);
            mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            RectF rectF = new RectF(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
            canvas.drawRoundRect(rectF, currentRound, currentRound, mPaint);


            canvas.restoreToCount(saveCount);

        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        AdLogger.log(TAG, "before width:" + width + "---height:" + height + "----mode  widthmode:" + widthMode + "---heightmode:" + heightMode);


        // The spec passed on holds the size after padding: an exact width of 300 with 10 pixels of
        // padding on each side gives an exact height of 280.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            AdLogger.log(TAG, "width exactly---width:" + width + "---height:" + width);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            AdLogger.log(TAG, "height exactly---width:" + height + "---height:" + height);
        } else if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            if (width > height) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                width = height;
            } else if (width <= height) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                height = width;
            }
            AdLogger.log(TAG, "width and height exactly ---- width:" + width + "----height:" + height);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        AdLogger.log(TAG, "final widthMeasureSpec:" + widthMeasureSpec + "---heightMeasureSpec:" + heightMeasureSpec);

    }

    /**
     * With no padding the rounded rectangle covers the whole view, and onDraw can take the direct
     * path whenever the image matrix is null.
     */
    public void setFillMode() {
        setPadding(0, 0, 0, 0);
    }

    /**
     * invalidate() makes the new radius appear on the next draw without waiting for any other
     * change.
     */
    public void setRoundCornerRadius(int round) {
        currentRound = round;
        invalidate();
    }
}
