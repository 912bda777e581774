/*
 * Shows short toasts built by ToastFactory on the application instance and swallows any exception.
 * showToast cancels the toast it showed last before creating the next one, so rapid calls replace
 * each other. The other two methods show untracked toasts that can queue up.
 */
package com.ralrilor.app.applock.common.utils.toast;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.ralrilor.app.applock.NoxApplication;

public class ToastUtils {

    private static Toast currentToast;

    public static void showToast(CharSequence text) {
        // Null or empty text does nothing and leaves the current toast showing.
        if (!TextUtils.isEmpty(text)) {
            try {
                if (null != currentToast) {
                    currentToast.cancel();
                }
                currentToast = ToastFactory.create(NoxApplication.getInstance(), text, Toast.LENGTH_SHORT);
                currentToast.show();
            } catch (Exception e) {

            }
        }
    }

    public static void showToastRes(@StringRes int resId){
        try {
            NoxApplication application = NoxApplication.getInstance();
            // Nothing is shown when the application instance is null.
            if (application != null) {
                ToastFactory.create(application, resId, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){

        }

    }
    public static void showToastString(String  text){
        try {
            NoxApplication application = NoxApplication.getInstance();
            if (application != null) {
                ToastFactory.create(application, text, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){

        }

    }
}
