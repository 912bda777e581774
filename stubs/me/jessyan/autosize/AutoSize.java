// Stand-in for AndroidAutoSize (me.jessyan.autosize.AutoSize), not served here: when the manifest names design_width_in_dp, each activity's density is set so that width in dp equals the screen width.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

public final class AutoSize {
    private static final String KEY_DESIGN_WIDTH_IN_DP = "design_width_in_dp";
    private static volatile boolean initialized;

    private AutoSize() {
    }

    public static void initCompatMultiProcess(Context context) {
        checkAndInit((Application) context.getApplicationContext());
    }

    public static void checkAndInit(Application application) {
        if (initialized) {
            return;
        }
        synchronized (AutoSize.class) {
            if (initialized) {
                return;
            }
            initialized = true;
            // Only the width is read here. The library also reads design_height_in_dp and can fit
            // by height, which this stub never does.
            final int designWidthInDp = readDesignWidth(application);
            if (designWidthInDp <= 0) {
                return;
            }
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    autoConvertDensity(activity, designWidthInDp);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    autoConvertDensity(activity, designWidthInDp);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    /** Sets the activity's and the application's density to screen width (px) / design width (dp). */
    public static void autoConvertDensity(Activity activity, float designWidthInDp) {
        DisplayMetrics system = activity.getApplication().getResources().getDisplayMetrics();
        int screenWidth = Math.min(system.widthPixels, system.heightPixels);
        float targetDensity = screenWidth / designWidthInDp;
        float fontScale = system.density == 0 ? 1 : system.scaledDensity / system.density;
        apply(activity.getResources().getDisplayMetrics(), targetDensity, fontScale);
        apply(system, targetDensity, fontScale);
    }

    private static void apply(DisplayMetrics metrics, float density, float fontScale) {
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * fontScale;
    }

    private static int readDesignWidth(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.containsKey(KEY_DESIGN_WIDTH_IN_DP)) {
                return info.metaData.getInt(KEY_DESIGN_WIDTH_IN_DP);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
        return 0;
    }
}
