/*
 * Helpers for looking up resources by name, reading a raw resource as text, and showing or hiding
 * the soft keyboard, all as independent static calls.
 */
package com.ralrilor.app.applock.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Objects;

public class InputMethodUtils {

    public static int getResourceId(Context ctx, String name, String type) {
        ctx = ctx.getApplicationContext();
        // Resolves against the app's own package; getIdentifier returns 0 when the name and type
        // match nothing.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static String readRawResource(Context ctx, int resId) {
        String line = "";
        StringBuilder sb = new StringBuilder();
        Resources r = ctx.getResources();
        InputStream is = r.openRawResource(resId);
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        try {
            while ((line = br.readLine()) != null) {
                // Each line gets a trailing newline, so the result ends with "\n" even when the
                // resource does not; read errors surface as a RuntimeException.
                sb.append(line + "\n");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    public static void toggleKeyboard(Context ctx) {
        InputMethodManager imeManager = (InputMethodManager) ctx.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imeManager.
                toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void hideKeyboard(Context context, Dialog dialog) {
        // If the dialog has no focused view, requireNonNull throws and the catch turns the call
        // into a no-op.
        try {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(Objects.requireNonNull(dialog.getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {

        }
    }
}
