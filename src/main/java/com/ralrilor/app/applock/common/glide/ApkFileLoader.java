/*
 * Lets Glide load an APK file's icon as a Drawable. DrawableLoaderFactory is registered for
 * ApkModel, and Glide calls build on it to get an ApkFileLoader. buildLoadData keys the cache by
 * the model and returns an ApkFetcher. The fetcher asks its DataHandler to open the model and
 * hands the result to Glide, then closes it in cleanup.
 */
package com.ralrilor.app.applock.common.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.ralrilor.app.applock.common.utils.FileIconUtils;
import com.ralrilor.app.commonlib.utils.AppContext;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ApkFileLoader<Data> implements ModelLoader<ApkFileLoader.ApkModel, Data> {
    private static final String TAG = "ApkFileLoader";
    private final DataHandler<Data> factory;


    public ApkFileLoader(DataHandler<Data> factory) {
        this.factory = factory;
    }

    /**
     * Accepts every ApkModel; no path check happens before fetching.
     */
    @Override
    public boolean handles(@NonNull ApkModel model) {
        return true;
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(@NonNull ApkModel model, int width, int height, @NonNull Options options) {
        // ObjectKey relies on ApkModel.equals and hashCode. Models with the same path share one
        // cached icon, and different paths get separate entries.
        return new ModelLoader.LoadData<>(new ObjectKey(model), new ApkFetcher(model, factory));
    }

    public static class ApkModelLoaderFactory<Data> implements ModelLoaderFactory<ApkModel, Data> {
        private final DataHandler<Data> factory;

        public ApkModelLoaderFactory(DataHandler<Data> factory) {
            this.factory = factory;
        }

        @Override
        @NonNull
        public final ModelLoader<ApkModel, Data> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ApkFileLoader<>(factory);
        }

        @Override
        public final void teardown() {
            // Do nothing.
        }
    }

    private static final class ApkFetcher<Data> implements DataFetcher<Data> {
        private final DataHandler<Data> factory;
        private final ApkModel model;
        /**
         * Kept so cleanup can close what loadData opened; it stays null if open threw.
         */
        private Data data;

        ApkFetcher(ApkModel model, DataHandler<Data> factory) {
            this.model = model;
            this.factory = factory;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Data> callback) {
            try {
                // Only FileNotFoundException is reported as a failure. Whatever open returns, null
                // included, goes to onDataReady.
                data = factory.open(model);
            } catch (FileNotFoundException e) {
                callback.onLoadFailed(e);
                return;
            }

            callback.onDataReady(data);
        }

        @Override
        public void cleanup() {
            try {
                if (data != null) {
                    // An IOException from close is dropped, so cleanup never throws.
                    factory.close(data);
                }
            } catch (IOException e) {
                // Ignored.
            }
        }

        /**
         * loadData finishes in one synchronous call, so there is nothing in progress for cancel to
         * stop.
         */
        @Override
        public void cancel() {
            // Do nothing.
        }

        @Override
        @NonNull
        public Class<Data> getDataClass() {
            return factory.getDataClass();
        }

        @Override
        @NonNull
        public DataSource getDataSource() {
            // LOCAL tells Glide the data came from the device, which affects how its automatic
            // disk cache strategy treats the result.
            return DataSource.LOCAL;
        }
    }

    /**
     * Wraps an APK file path. Equality and hash come from the path alone, so a null path makes
     * hashCode and equals throw.
     */
    public static class ApkModel {
        private String path;

        public ApkModel(String name) {
            this.path = name;
        }

        /**
         * Uses the application context from AppContext, so the model needs no Context of its own.
         */
        public Drawable loadDrawable() {
            return FileIconUtils.getApkIcon(AppContext.get(), path);
        }

        @Override
        public int hashCode() {
            return path.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ApkModel)) {
                return false;
            }
            return path.equals(((ApkModel) obj).path);
        }
    }


    /**
     * Opens data of type {@code Data} for a given {@link ApkModel}.
     *
     * @param <Data> The type of data that will be returned.
     */
    public interface DataHandler<Data> {
        /**
         * Returns the class which represents data.
         */
        Class<Data> getDataClass();

        /**
         * Returns an object representing the data which can be used by Glide for retrieving data
         * and decoding resources.
         *
         * @param model The apk model.
         */
        Data open(ApkModel model) throws FileNotFoundException;

        /**
         * Closes the given data object if necessary.
         *
         * @param data The resource object.
         */
        void close(Data data) throws IOException;
    }

    /**
     * Fixes Data to Drawable, with open reading the icon and close doing nothing. MyAppGlideModule
     * creates it when registering ApkModel loading.
     */
    static class DrawableLoaderFactory extends ApkModelLoaderFactory<Drawable> {

        public DrawableLoaderFactory() {
            super(new DataHandler<Drawable>() {
                @Override
                public Class<Drawable> getDataClass() {
                    return Drawable.class;
                }

                @Override
                public Drawable open(ApkModel model) {
                    return model.loadDrawable();
                }

                @Override
                public void close(Drawable data) {

                }
            });

        }
    }

}
