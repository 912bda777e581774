package com.ralrilor.app.applock.common.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Static utility methods for loading and initializing the singleton {@link Glide}.
 */
public final class ImageLoader {


    /**
     * Returns the cache directory of glide, or null.
     *
     * @param context An context.
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    /**
     * Returns the cache directory of glide with the given name, or null.
     *
     * @see #getPhotoCacheDir(Context)
     */
    @Nullable
    public static File getPhotoCacheDirByName(@NonNull Context context, @NonNull String name) {
        return Glide.getPhotoCacheDir(context, name);
    }

    /**
     * Get the singleton.
     *
     * @return the singleton
     */
    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    /**
     * This should only be used for tests.
     */
    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(Glide glide) {
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        Glide.tearDown();
    }

    /**
     * Private, so the class is used only through its static wrappers.
     */
    private ImageLoader() {
    }

    /**
     * Creates a request manager from the given {@link Context}.
     */
    @NonNull
    public static GlideRequests getRequestManagerFromContext(@NonNull Context context) {
        // Like the methods below, this throws ClassCastException if the returned manager is not a
        // GlideRequests.
        return (GlideRequests) Glide.with(context);
    }

    /**
     * Begin a load with Glide that will be tied to the given {@link android.app.Activity}.
     */
    @NonNull
    public static GlideRequests getRequestManager(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * Begin a load with Glide that will be tied to the given {@link FragmentActivity}.
     */
    @NonNull
    public static GlideRequests getRequestManager(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * Begin a load with Glide that will be tied to the given {@link Fragment}.
     */
    @NonNull
    public static GlideRequests getRequestManager(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * Begin a load with Glide that will be tied to the given {@link android.app.Fragment}.
     *
     * @param fragment The fragment to use.
     * @deprecated Use {@link #getRequestManager(Fragment)}
     */
    @Deprecated
    @NonNull
    public static GlideRequests getRequestManager(@NonNull android.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * Begin a load with Glide that will be tied to the {@link android.app.Activity} or
     * {@link Fragment} that contains the View.
     *
     * @param view The view to search for a containing Activity or Fragment from.
     */
    @NonNull
    public static GlideRequests getRequestManager(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }
}
