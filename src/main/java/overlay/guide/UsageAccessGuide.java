/*
 * Tracks whether this app holds the usage-stats app op, and returns the usage access settings
 * screen as both intents. The first isGranted call stores the context, obtains AppOpsManager and,
 * from API 21, registers opChangedListener for that op. The listener and a direct mode check can
 * both set granted, which is never reset to false, and each then unregisters via stopWatching.
 * release also calls stopWatching, which clears the manager so a later isGranted registers again.
 */
package overlay.guide;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

public  class UsageAccessGuide implements PermissionAction {

    public Context context;
    public AppOpsManager appOpsManager;
    public AppOpsManager.OnOpChangedListener opChangedListener = null;
    /**
     * Sticky: once true, isGranted returns it without querying again.
     */
    public boolean granted;

    @Override
    public boolean isGranted(@NonNull Context context) {
        // A null manager means no watch is active, either on first use or after stopWatching.
        if (appOpsManager == null) {
            this.context = context;
            try {
                appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (opChangedListener == null) {
                        opChangedListener = new AppOpsManager.OnOpChangedListener() {
                            @Override
                            public void onOpChanged(String op, String packageName) {
                                if (appOpsManager == null) {
                                    return;
                                }

                                if (UsageAccessGuide.this.context != null) {
                                    int mode;
                                    try {
                                        // Re-queries the mode for this process uid because the
                                        // callback fires on any mode change, not only a grant.
                                        // Only MODE_ALLOWED ends the watch.
                                        mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), UsageAccessGuide.this.context.getApplicationContext().getPackageName());
                                        if (mode != AppOpsManager.MODE_ALLOWED) {
                                            return;
                                        }
                                        granted = true;
                                        stopWatching();
                                    } catch (Exception re) {
                                    }
                                }
                            }
                        };
                    }
                    appOpsManager.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, context.getApplicationContext().getPackageName(), opChangedListener);
                }
            } catch (Exception re) {

            }

        }
        if (granted == false) {
            try {
                ApplicationInfo packageInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                // Uses a local AppOpsManager, so this check works even when the field is null
                // after stopWatching.
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, packageInfo.uid, packageInfo.packageName);
                granted = (mode == AppOpsManager.MODE_ALLOWED);
            } catch (Exception re) {
                // Any failure, such as the package lookup throwing, is reported as granted and
                // ends the watch.
                granted = true;
            }
            if (granted) {
                stopWatching();
            }
        }
        return granted;
    }

    @Override
    public Intent getPrimaryIntent(@NonNull Context context) {
        Intent settingsIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        return settingsIntent;
    }

    @Override
    public Intent getFallbackIntent(@NonNull Context context) {
        Intent settingsIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        return settingsIntent;
    }

    @Override
    public void release() {
        stopWatching();
    }

    public final void stopWatching() {
        try {
            if (appOpsManager != null && opChangedListener != null) {
                // Both fields are nulled even when no listener was registered, so the next
                // isGranted call registers the listener again.
                appOpsManager.stopWatchingMode(opChangedListener);
            }
            appOpsManager = null;
            opChangedListener = null;
        } catch (Exception re) {
        }
    }


}
