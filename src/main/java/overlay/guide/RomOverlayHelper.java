package overlay.guide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * ROMs with their own floating-window switch (MIUI, Flyme, Oppo, Vivo, Qiku/360, Huawei before
 * M): the check and the settings page for each.
 */
public class RomOverlayHelper {

    /**
     * The MANUFACTURER checks are case-sensitive substring matches. A lower-case value such as
     * "huawei" would not match.
     */
    public static boolean isSpecialRom() {
        return OverlayPermissionUtil.isMiui() || OverlayPermissionUtil.isFlyme() || OverlayPermissionUtil.isOppo()
                || OverlayPermissionUtil.isVivo() || Build.MANUFACTURER.contains("QiKU") || Build.MANUFACTURER.contains("360")
                || Build.MANUFACTURER.contains("HUAWEI");
    }

    public static boolean hasOverlayPermission(Context context) {
        // From M on, the platform API decides. Before M, a compat check is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return OverlayPermissionUtil.checkOverlayOpCompat(context);
    }

    public static Intent getSettingsIntent(Context context) {
        // Vendor pages are tried in order, Oppo then MIUI. Each is returned only if some activity
        // handles it; otherwise the next is tried.
        if (OverlayPermissionUtil.isOppo()) {
            Intent intent = new Intent();
            intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity");
            if (OverlayPermissionUtil.isIntentHandled(intent, context)) {
                return intent;
            }
        }
        if (OverlayPermissionUtil.isMiui()) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", context.getPackageName());
            if (OverlayPermissionUtil.isIntentHandled(intent, context)) {
                return intent;
            }
        }
        // The generic settings intent may be null, hence the check.
        Intent intent = OverlayPermissionUtil.createOverlaySettingsIntent(context);
        if (intent != null) {
            return intent;
        }
        // Last resort: the standard app details page for this package.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
    }
}
