/*
 * Picks a permission settings intent for each device OS branch that OverlayPermissionUtil detects.
 * Grant state comes from OverlayPermissionUtil.canDrawOverlays, and the fallback is always
 * createOverlaySettingsIntent.
 */
package overlay.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class RomPermissionGuide implements PermissionAction{

    @Override
    public Intent getPrimaryIntent(@NonNull Context context) {
        //判断手机类型，跳转到对应设置页
        if (OverlayPermissionUtil.isVivo()) {
            // cached result of the vivo OS version check
            Boolean isNewOs = VivoOverlayHelper.isNewOs;
            // The OS check is cached in the static VivoOverlayHelper.isNewOs, so after the first
            // computation later calls reuse the stored value. A failed read or parse caches false.
            if (isNewOs == null) {
                isNewOs = false;
                try {
                    String version = VivoOverlayHelper.getSystemProperty("ro.vivo.os.version");
                    if (!TextUtils.isEmpty(version)) {
                        String[] parts = version.split("\\.");
                        // Only the number before the first dot counts: "4.0" gives 4 and selects
                        // the newer path, while "3.5" gives 3.
                        if (parts.length > 0 && Integer.parseInt(parts[0]) >= 4) {
                            isNewOs = true;
                        }
                    }
                } catch (Exception e) {

                }
                VivoOverlayHelper.isNewOs = isNewOs;
            }
            if (isNewOs) {//vivo 4.0 以后是原生系统
                return OverlayPermissionUtil.createOverlaySettingsIntent(context);
            } else {//vivo 4.0 之前是 funtouchos 没有权限高亮页
                return VivoOverlayHelper.getOverlayIntent(context);
            }
        } else if (OverlayPermissionUtil.isOppo()) {
            return RomOverlayHelper.getSettingsIntent(context);
        } else if (OverlayPermissionUtil.isFlyme()) {
            try {
                // Carries this app's package name in the packageName extra. If building the intent
                // throws, createOverlaySettingsIntent is tried, and null is returned when that
                // throws too.
                Intent settingsIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                settingsIntent.putExtra("packageName", context.getPackageName());
                return settingsIntent;
            } catch (Exception ex) {
                try {
                    return OverlayPermissionUtil.createOverlaySettingsIntent(context);
                } catch (Exception e) {

                }
                return null;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return OverlayPermissionUtil.createOverlaySettingsIntent(context);
        }
        return null;
    }

    @Override
    public boolean isGranted(@NonNull Context context) {
        return OverlayPermissionUtil.canDrawOverlays(context);
    }

    @Override
    public Intent getFallbackIntent(@NonNull Context context) {
        return OverlayPermissionUtil.createOverlaySettingsIntent(context);
    }

    @Override
    public void release() {

    }
}
