/*
 * Redraws a bitmap at its own size with rounded corners, as a Glide transformation, using the same
 * mask-and-layer steps as the square-crop variant but without cropping. The corner radius comes
 * from a dimension resource while the weakly held Context is still alive, and is otherwise 12
 * pixels. Any exception returns the input bitmap unchanged.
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

import com.talvirio.sdk.R;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;

/**
 * 形状2图片
 */
public class ImageTransformation extends BitmapTransformation {

    private WeakReference<Context> contextRef = null;

    public ImageTransformation(Context context) {
        contextRef = new WeakReference<>(context);
    }


    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {

        try {
            int dimension = 12;
            if (contextRef.get() != null) {
                // getDimension already returns pixels, and the int cast drops the fraction, so
                // 10.5 px becomes a radius of 10.
                dimension = (int) contextRef.get().getResources().getDimension(R.dimen.banner_icon_radius);
            }
            BitmapDrawable bitmapDrawable = null;
            if (contextRef.get() != null) {
                bitmapDrawable = new BitmapDrawable(contextRef.get().getResources(), toTransform);
            }


            Bitmap output = Bitmap.createBitmap(toTransform.getWidth(),
                    toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            int color = 0xffff0000;
            RectF rectF = new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, dimension, dimension, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            if (bitmapDrawable != null) {
                bitmapDrawable.setBounds(0, 0, toTransform.getWidth(), toTransform.getHeight());
            }
            // On restore the layer is merged through the SRC_IN paint, so the image keeps its
            // colours only where the rounded mask is opaque. With no drawable, nothing of the
            // image reaches the output.
            canvas.saveLayer(rectF, paint, Canvas.ALL_SAVE_FLAG);
            if (bitmapDrawable != null) {
                bitmapDrawable.draw(canvas);
            }
            canvas.restore();
            return output;
        } catch (Exception e) {
            return toTransform;
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
