/*
 * Glide wrapper with a builder-style call chain: with creates a loader for a context, load and
 * apply record the URL and request options, and into or intoTarget start the Glide load. The
 * context is held weakly, so a loader does not keep an activity alive. A load is skipped with a
 * log message when the context is gone, the activity is destroyed or finishing, or the caller is
 * off the main thread. load must come before into, since into passes whatever loadUrl holds at
 * that moment.
 */
package com.talvirio.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

import java.lang.ref.WeakReference;

public class ImageLoader {

    private static ImageLoader instance;

    /**
     * Weak so a pending loader does not keep an Activity from being collected; a cleared reference
     * makes into log and return without loading.
     */
    WeakReference<Context> contextRef = null;

    String loadUrl = null;

    RequestOptions requestOptions = null;

    public ImageLoader(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Always builds a new loader and assigns the static field before the thread check; off the
     * main thread it throws instead of returning, while into only logs.
     */
    public static ImageLoader with(Context context) {
        instance = new ImageLoader(context);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return instance;
        } else {
            throw new RuntimeException("You can only call this method on main thread!");
        }
    }

    public ImageLoader into(ImageView img) {
        try {
            if (Util.isOnMainThread()) {
                // Both a null reference and a cleared one stop the load here.
                if (this.contextRef == null || this.contextRef.get() == null) {
                    Log.e("GlideUtils", "For Glide, Context must not be null!");
                    return this;
                }
                if ((this.contextRef.get() instanceof Activity)) {
                    // From API 17 the activity's destroyed flag is checked; older versions only
                    // offer isFinishing, so there a finishing activity is skipped.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (((Activity) this.contextRef.get()).isDestroyed()) {
                            Log.e("GlideUtils", "You cannot start a load for a destroyed activity.");
                            return this;
                        }
                    } else if (((Activity) this.contextRef.get()).isFinishing()) {
                        Log.e("GlideUtils", "You cannot start a load for a destroyed activity.");
                        return this;
                    }
                }
                (this.requestOptions == null ?
                        Glide.with(this.contextRef.get()).load(this.loadUrl) :
                        Glide.with(this.contextRef.get()).load(this.loadUrl).apply(this.requestOptions)).into(img);
            } else {
                Log.e("GlideUtils", "You can not call Glide.with(Context) on background thread");
            }
        } catch (Exception e) {
            // Any exception from the guards or from Glide is caught and logged, and the loader is
            // still returned so the chain continues.
            Log.e("GlideUtils", "Glide Error maybe is \"You cannot start a load for a destroyed activity.\"");
        }
        return this;
    }

    /**
     * Same guards as into, but hands the load to a Glide Target instead of an ImageView.
     */
    @Deprecated
    public ImageLoader intoTarget(Target target) {
        try {
            if (Util.isOnMainThread()) {
                if (this.contextRef == null || this.contextRef.get() == null) {
                    Log.e("GlideUtils", "For Glide, Context must not be null!");
                    return this;
                }
                if ((this.contextRef.get() instanceof Activity)) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (((Activity) this.contextRef.get()).isDestroyed()) {
                            Log.e("GlideUtils", "You cannot start a load for a destroyed activity.");
                            return this;
                        }
                    } else if (((Activity) this.contextRef.get()).isFinishing()) {
                        Log.e("GlideUtils", "You cannot start a load for a destroyed activity.");
                        return this;
                    }
                }
                (this.requestOptions == null ?
                        Glide.with(this.contextRef.get()).load(this.loadUrl) :
                        Glide.with(this.contextRef.get()).load(this.loadUrl).apply(this.requestOptions)).into(target);
            } else {
                Log.e("GlideUtils", "You can not call Glide.with(Context) on background thread");
            }
        } catch (Exception e) {
            Log.e("GlideUtils", "Glide Error maybe is \"You cannot start a load for a destroyed activity.\"");
        }
        return this;
    }

    /**
     * Options take effect only if set before into or intoTarget; passing null goes back to the
     * plain load.
     */
    public ImageLoader apply(RequestOptions options) {
        this.requestOptions = options;
        return this;
    }

    /**
     * Only stores the URL; nothing loads until into or intoTarget is called.
     */
    public ImageLoader load(String url) {
        this.loadUrl = url;
        return this;
    }

}
