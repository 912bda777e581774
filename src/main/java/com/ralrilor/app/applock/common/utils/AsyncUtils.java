/*
 * Reports whether the caller is running on the main thread's looper.
 */
package com.ralrilor.app.applock.common.utils;

import android.os.Looper;

public class AsyncUtils {

    public static boolean isMainThread(){
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
