/*
 * Configures Glide for the app. applyOptions sets memory limits and decoding defaults.
 * registerComponents adds two custom loaders, so ApkModel yields a Drawable and AppIconModel an
 * InputStream.
 */
package com.ralrilor.app.applock.common.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.ralrilor.app.applock.common.glide.model.AppIconModel;

import java.io.InputStream;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // 1024 * 1024 * 10 = 10,485,760 bytes, the cap for both the resource cache and the bitmap
        // pool.
        int size = 1024 * 1024 * 10;
        builder.setMemoryCache(new LruResourceCache(size));//10M
        builder.setBitmapPool(new LruBitmapPool(size));
        // RGB_565 takes 2 bytes per pixel instead of 4 where the image allows it, and ruling out
        // hardware bitmaps keeps pixels in ordinary memory.
        RequestOptions requestOptions = new RequestOptions().format(DecodeFormat.PREFER_RGB_565).disallowHardwareConfig();
        builder.setDefaultRequestOptions(requestOptions);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // prepend places the ApkModel loader before existing loaders for that model; append places
        // the AppIconModel loader after them.
        glide.getRegistry().prepend(ApkFileLoader.ApkModel.class, Drawable.class, new ApkFileLoader.DrawableLoaderFactory());
        registry.append(AppIconModel.class, InputStream.class, new ApkIconLoaderFactory(context));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }


}
