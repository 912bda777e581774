package overlay.guide;

import android.content.Context;
import android.content.Intent;

/**
 * Vivo: whether the OS is 4.0 or later (plain Android settings), cached once found, and the
 * floating-window page of the older FuntouchOS i-manager.
 */
public class VivoOverlayHelper {

    /** Null until RomPermissionGuide has looked. */
    public static Boolean isNewOs;

    public static String getSystemProperty(String propName) {
        return OverlayPermissionUtil.getSystemProperty(propName);
    }

    /**
     * Opens i-manager's floating-window page for this package when some activity answers that
     * intent; otherwise falls back to the general overlay settings intent.
     */
    public static Intent getOverlayIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.FloatWindowManager");
        intent.putExtra("packagename", context.getPackageName());
        if (OverlayPermissionUtil.isIntentHandled(intent, context)) {
            return intent;
        }
        return OverlayPermissionUtil.createOverlaySettingsIntent(context);
    }
}
