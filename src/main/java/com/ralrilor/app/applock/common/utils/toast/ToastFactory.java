package com.ralrilor.app.applock.common.utils.toast;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Makes toasts; on Android 7.1 the toast's view gets a SafeToastContext, whose window manager
 * swallows the BadTokenException that a late toast throws there.
 */
public class ToastFactory {

    public static Toast create(Context context, CharSequence text, int duration) {
        return wrap(context, Toast.makeText(context, text, duration));
    }

    public static Toast create(Context context, int resId, int duration) {
        return wrap(context, Toast.makeText(context, resId, duration));
    }

    private static Toast wrap(Context context, Toast toast) {
        // Only API 25 (7.1) is patched; every other version gets the toast unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            View view = toast.getView();
            if (view != null) {
                try {
                    // View.mContext is private platform state reached by reflection; any failure
                    // here leaves the toast unwrapped and still usable.
                    Field field = View.class.getDeclaredField("mContext");
                    field.setAccessible(true);
                    field.set(view, new SafeToastContext(view.getContext(), toast));
                } catch (Exception e) {
                    // keep the plain toast
                }
            }
        }
        return toast;
    }
}
