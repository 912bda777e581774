/*
 * Checks notification-listener access for this app and offers the system notification-listener
 * settings screen as both the primary and the fallback intent.
 */
package overlay.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import java.util.Set;

public class NotificationGuide implements PermissionAction{
    @Override
    public boolean isGranted(@NonNull Context context) {
        // Granted when this app's package name is in the set returned by getEnabledListenerPackages.
        Set setPkgs = NotificationManagerCompat.getEnabledListenerPackages(context);
        return setPkgs.contains(context.getPackageName());
    }

    @Override
    public Intent getPrimaryIntent(@NonNull Context context) {
        // Shares buildSettingsIntent with getFallbackIntent, so retrying with the fallback opens
        // the same screen.
        return buildSettingsIntent();
    }

    @Override
    public Intent getFallbackIntent(@NonNull Context context) {
        return buildSettingsIntent();
    }

    @Override
    public void release() {

    }

    /**
     * Both SDK branches build the same settings action, and null comes back only if creating the
     * Intent throws.
     */
    public final Intent buildSettingsIntent() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                return new Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            } else {
                return new Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            }
        } catch (Exception ignore) {
            return null;
        }
    }
}
