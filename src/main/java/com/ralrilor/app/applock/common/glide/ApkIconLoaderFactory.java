/*
 * Glide factory for loading an AppIconModel as an InputStream, registered by MyAppGlideModule.
 * Each build call returns a new ApkIconStreamLoader holding the Context given here.
 */
package com.ralrilor.app.applock.common.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.ralrilor.app.applock.common.glide.model.AppIconModel;

import java.io.InputStream;

public class ApkIconLoaderFactory implements ModelLoaderFactory<AppIconModel, InputStream> {

    private Context context;

    public ApkIconLoaderFactory(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    public ModelLoader<AppIconModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new ApkIconStreamLoader(context);
    }

    /**
     * This factory allocates nothing, so teardown has nothing to release.
     */
    @Override
    public void teardown() {

    }
}
