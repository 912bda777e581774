/*
 * Receives the Toast whose window add failed with a bad token.
 */
package com.ralrilor.app.applock.common.utils.toast;

import android.widget.Toast;

import androidx.annotation.NonNull;

public interface ToastFallback {
    void onTokenError(@NonNull Toast toast);
}
