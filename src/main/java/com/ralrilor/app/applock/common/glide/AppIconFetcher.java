package com.ralrilor.app.applock.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.ralrilor.app.applock.common.glide.model.AppIconModel;
import com.ralrilor.app.applock.common.utils.DensityUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Loads an installed app's icon from the package manager as a PNG stream.
 */
public class AppIconFetcher implements DataFetcher<InputStream> {
    private final Context context;
    private final AppIconModel model;
    private volatile boolean cancelled;

    public AppIconFetcher(Context context, AppIconModel model) {
        this.context = context;
        this.model = model;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            Drawable icon = context.getPackageManager().getApplicationIcon(model.getPackageName());
            // Glide may cancel while the icon loads on its worker thread; stop before the bitmap
            // and PNG work and call back nothing.
            if (cancelled) {
                return;
            }
            Bitmap bitmap = DensityUtils.drawableToBitmap(icon);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG keeps the icon's transparency; the quality value is ignored for this lossless
            // format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            callback.onDataReady(new ByteArrayInputStream(out.toByteArray()));
        } catch (Exception e) {
            // A package that is not installed throws NameNotFoundException and is reported here as
            // a failed load.
            callback.onLoadFailed(e);
        }
    }

    /**
     * Nothing to release: both streams live only in memory.
     */
    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // The bytes come from the device itself, never the network.
        return DataSource.LOCAL;
    }
}
