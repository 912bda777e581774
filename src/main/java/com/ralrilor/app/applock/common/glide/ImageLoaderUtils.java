package com.ralrilor.app.applock.common.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Glide housekeeping for screens that load many icons.
 */
public class ImageLoaderUtils {

    /** Frees Glide's memory cache (main thread). */
    public static void clear(Context context) {
        // Only the memory cache is freed; the disk cache stays.
        Glide.get(context).clearMemory();
    }
}
