/*
 * URL checks and one accessibility workaround, as independent static methods.
 */
package com.ralrilor.app.applock.common.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.accessibility.AccessibilityManager;

import java.lang.reflect.Method;

public class UrlUtils {

    // On API 17 only, switches an enabled accessibility manager's state off via reflection
    public static void resetAccessibilityState(Context context) {
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context == null) {
                return;
            }
            try {
                Object object = context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (object == null) {
                    return;
                }
                AccessibilityManager am = (AccessibilityManager) object;
                if (!am.isEnabled()) {
                    return;
                }
                // setState is looked up and made accessible by reflection; any lookup or call
                // failure, Errors included, is swallowed.
                Method set = am.getClass().getDeclaredMethod("setState", int.class);
                set.setAccessible(true);
                set.invoke(am, 0);
            } catch (Exception | Error ignored) {

            }
        }
    }

    public static boolean isWebUrl(String url) {
        // Uses Android's built-in web URL pattern, which also accepts addresses without a scheme
        // such as "example.com".
        return Patterns.WEB_URL.matcher(url).matches();
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.matches("^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://).*$");
    }

    public static boolean isSpecialScheme(String url) {
        // Compares against seven fixed prefixes, case-sensitively, so "TEL:123" does not match.
        return url.startsWith("mailto:") || url.startsWith("sinaweibo://") ||
                url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("weixin://") ||
                url.startsWith("alipay://") || url.startsWith("smsto:");
    }

}
