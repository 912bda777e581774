/*
 * Reports whether the accessibility service named by serviceComponent is switched on. It returns
 * the system accessibility settings screen as both the primary and the fallback intent.
 */
package overlay.guide;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Checks whether the accessibility service below is enabled and opens the accessibility settings
 */
public class GuideExtraData implements PermissionAction {

    // accessibility service component to look for
    public static String serviceComponent = "com.ralrilor.app.security/com.ralrilor.app.security.module.phoneclean.service.AppCleanService";


    @Override
    public boolean isGranted(@NonNull Context context) {
        boolean accessibilityEnabled = false;
        // A null context skips every check and reports false.
        if (context != null) {
            int accessibilityEnabledInt = 0;
            try {
                // A missing setting throws and is caught, leaving 0, which counts as disabled.
                accessibilityEnabledInt = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
            } catch (Exception e) {

            }
            if (accessibilityEnabledInt == 1) {
                // ENABLED_ACCESSIBILITY_SERVICES holds flattened component names separated by ':',
                // so each entry is compared case-insensitively with serviceComponent. A null value
                // means not granted.
                TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(':');
                String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                if (settingValue != null) {
                    simpleStringSplitter.setString(settingValue);
                    while (simpleStringSplitter.hasNext()) {
                        if (simpleStringSplitter.next().equalsIgnoreCase(serviceComponent)) {
                            accessibilityEnabled = true;
                            break;
                        }
                    }
                }
            } else {
                accessibilityEnabled = false;
            }
        }
        return accessibilityEnabled;
    }

    @Override
    public Intent getPrimaryIntent(@NonNull Context context) {
        Intent accessibilityService = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        return accessibilityService;
    }

    @Override
    public Intent getFallbackIntent(@NonNull Context context) {
        Intent accessibilityService = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        return accessibilityService;
    }

    @Override
    public void release() {

    }
}
