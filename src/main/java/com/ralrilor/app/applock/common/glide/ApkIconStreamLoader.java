/*
 * Glide model loader from AppIconModel to InputStream. It accepts every model and pairs an
 * AppIconFetcher for that model with a cache key.
 */
package com.ralrilor.app.applock.common.glide;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;
import com.ralrilor.app.applock.common.glide.model.AppIconModel;

import java.io.InputStream;

public class ApkIconStreamLoader implements ModelLoader<AppIconModel, InputStream> {

    private Context context;

    public ApkIconStreamLoader(Context context) {
        this.context = context;
    }

    @Override
    @Nullable
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull AppIconModel model, int width, int height, @NonNull Options options) {
        // The key is model.getKey() rather than the model itself, so models with equal keys share
        // one cached Glide result.
        return new ModelLoader.LoadData<>(new ObjectKey(model.getKey()), new AppIconFetcher(context, model));
    }

    @Override
    public boolean handles(@NonNull AppIconModel model) {
        return true;
    }


}
