/*
 * Crops a bitmap to a centred square and redraws it with rounded corners of radius 30 pixels, as a
 * Glide transformation. transform first calls cropToSquare, then paints an opaque rounded
 * rectangle on a new ARGB_8888 bitmap to serve as a mask. It then draws the image into a layer
 * that is merged through SRC_IN, so only pixels inside the mask survive. The Context is held
 * weakly and is needed only to build the drawable, and any exception returns the input bitmap
 * unchanged.
 */
package com.talvirio.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;

/**
 * 裁成正方形的圆角图片
 */
public class CircleImageTransformation extends BitmapTransformation {

    private WeakReference<Context> contextRef = null;

    public CircleImageTransformation(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Takes the middle square along the longer side. For 400x300 the x offset is 400/2 - 300/2 =
     * 50, giving a 300x300 crop that starts at x 50.
     */
    private Bitmap cropToSquare(Bitmap bitmap) {
        int width  = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap cropImg=null;
        if (width >= height) {
            cropImg = Bitmap.createBitmap(bitmap, width / 2 - height / 2, 0, height,
                    height);
        } else {
            cropImg = Bitmap.createBitmap(bitmap, 0, height / 2 - width / 2, width,
                    width);
        }
        return cropImg;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {

        try {

            Bitmap toTransformNew= cropToSquare(toTransform);

            BitmapDrawable bitmapDrawable =null;
            if (contextRef.get() != null) {
                bitmapDrawable = new BitmapDrawable(contextRef.get().getResources(), toTransformNew);
            }
            Bitmap output = Bitmap.createBitmap(toTransformNew.getWidth(),
                    toTransformNew.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            // The colour only shapes the mask: SRC_IN keeps the image's colours and takes the
            // mask's alpha, so the red never shows.
            int color = 0xffff0000;
            RectF rectF = new RectF(0, 0, toTransformNew.getWidth(), toTransformNew.getHeight());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, 30, 30, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            if (bitmapDrawable != null) {
                bitmapDrawable.setBounds(0, 0, toTransformNew.getWidth(), toTransformNew.getHeight());
            }
            canvas.saveLayer(rectF, paint, Canvas.ALL_SAVE_FLAG);
            if (bitmapDrawable != null) {
                bitmapDrawable.draw(canvas);
            }
            canvas.restore();

            // createBitmap can return the source itself when the square covers the whole image, so
            // recycling is skipped in that case to leave Glide's input intact.
            if (toTransformNew != toTransform) {
                toTransformNew.recycle();
            }
            return output;
        } catch (Exception e) {
            return toTransform;
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
