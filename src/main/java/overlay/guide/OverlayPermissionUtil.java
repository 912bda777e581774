/*
 * Decides whether the app may draw overlays and picks a way to show the permission guide.
 * canDrawOverlays routes by vendor and API level to app-op checks made through reflection, falling
 * back to Settings.canDrawOverlays. The vendor tests either read system properties by running
 * getprop or match Build.MANUFACTURER. createGuide uses similar checks to return a WindowGuide
 * with a window type suited to the API level, a ToastGuide or a DialogGuide. Other helpers build
 * the settings intent, test whether an intent can be handled, and read a string resource from
 * another package.
 */
package overlay.guide;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OverlayPermissionUtil {

    public static final int OP_SYSTEM_ALERT_WINDOW = 24; // app op code of the overlay permission

    /*
     * Check if this device have Overlay permission
     *
     * VIVO: below API 19 always true, API 23 or later uses Settings.canDrawOverlays,
     *       otherwise checks OP_SYSTEM_ALERT_WINDOW by reflection
     *
     * When Build.VERSION < M(23)
     * Xiaomi, Flyme, Huawei, QiKu 360 and Oppo use their own op checks
     *
     * Otherwise
     * Flyme uses its op check, API 23 or later uses Settings.canDrawOverlays, older versions return true
     *
     * @return return check result
     */
    public static boolean canDrawOverlays(Context context) {
        // Vivo is decided before any other vendor. Below KITKAT it returns true without checking,
        // from M it defers to the platform API, and in between it reads the app op by reflection.
        if (isVivo()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return Settings.canDrawOverlays(context);
                }
                try {
                    Class cContext = Class.forName("android.content.Context");
                    Field field = cContext.getDeclaredField("APP_OPS_SERVICE");
                    field.setAccessible(true);
                    // The field is static, so the object passed to get is ignored; a non-String
                    // value counts as denied.
                    Object opsServiceValue = field.get(cContext); //Get APP_OPS_SERVICE's value

                    if (!(opsServiceValue instanceof String)) {
                        return false;
                    }
                    String str_fetch_ops_name = (String) opsServiceValue;

                    //get the op check services systemService call
                    Method method_get_systemservice = cContext.getMethod("getSystemService", String.class);
                    Object obj_ops_manager = method_get_systemservice.invoke(context, str_fetch_ops_name);

                    Class cAppOpsManager = Class.forName("android.app.AppOpsManager");

                    Field field_mode_allowed = cAppOpsManager.getDeclaredField("MODE_ALLOWED");
                    field_mode_allowed.setAccessible(true); //fetch allow's value

                    Method method = cAppOpsManager.getMethod("checkOp", int.class, int.class, String.class);
                    // The op is checked for Binder.getCallingUid(), which outside a binder call is
                    // this process's own uid.
                    int invoke_int = (int) method.invoke(obj_ops_manager, OP_SYSTEM_ALERT_WINDOW, android.os.Binder.getCallingUid(), context.getPackageName());

                    // Any mode other than MODE_ALLOWED counts as denied, and so does any failed
                    // reflective call.
                    if (invoke_int != field_mode_allowed.getInt(cAppOpsManager)) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
            }
            return true;
        }

        // Below M each listed vendor gets its own check and returns at once; a device matching
        // none of them falls through to the generic path below. MIUI is routed to
        // checkOverlayOpOppo. The manufacturer tests are case-sensitive, so only the exact
        // spellings shown match.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (isMiui()) {
                Boolean bTmp = checkOverlayOpOppo(context);
                return bTmp;
            }
            else if (isFlyme()) {
                Boolean bTmp = checkOverlayOpFlyme(context);
                return bTmp;
            }
            else if (Build.MANUFACTURER.contains("HUAWEI")) {
                Boolean bTmp = checkOverlayOpCompat(context);
                return bTmp;
            }
            else if (Build.MANUFACTURER.contains("QiKU") || Build.MANUFACTURER.contains("360")) {
                Boolean bTmp = checkOverlayOpQiku(context);
                return bTmp;
            }
            else if (isOppo()) {
                Boolean bTmp = RomOverlayHelper.hasOverlayPermission(context);
                return bTmp;
            }
        }

        // Flyme keeps its op check on every API level, ahead of the Settings call.
        if (isFlyme()) {
            return checkOverlayOpFlyme(context);
        }
        // Starts as granted, so below M, or when the reflective canDrawOverlays call throws, the
        // result is true.
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Method canDrawOverlays = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);
                result = (Boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {}
        }
        return result;
    }


    /**
     * create Intent for request overlay permission
     */
    public static Intent createOverlaySettingsIntent(Context context) {
        // The action string is read from Settings by reflection. If that fails, the exception is
        // printed and null is returned, which isIntentHandled reports as not handled.
        try {
            Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
            Intent intent = new Intent(field.get(null).toString());
            // The package: data URI points the screen at this app and is left off only on HUAWEI
            // devices at O or later. For example, a HUAWEI device at API 26 gets the bare action,
            // while at API 25 it also gets the URI.
            if (!Build.MANUFACTURER.contains("HUAWEI") || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                intent.setData(Uri.parse("package:" + context.getPackageName()));
            }
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds full-width, bottom-aligned, portrait, non-focusable window parameters and then
     * chooses the display. O and later always get a WindowGuide. N_MR1 gets a WindowGuide only
     * with overlay permission and a ToastGuide otherwise. Older special ROMs get a WindowGuide or
     * a DialogGuide, and any other device gets a WindowGuide using the toast window type.
     */
    public static GuideDisplay createGuide(@NonNull Activity activity, @NonNull PermissionGuideHelper helper){
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        // The application context is used only for the permission checks; the guides themselves
        // receive the activity.
        Context mContext = activity.getApplicationContext();

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // This is a default; every branch that returns a WindowGuide sets the type again itself.
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.BOTTOM;

        // At O and later, TYPE_APPLICATION_OVERLAY is used when permission is granted. Otherwise a
        // raw type value is set and a WindowGuide is still returned; any exception from adding its
        // view is swallowed in WindowGuide.show.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){ //8.0和以上
            if(Settings.canDrawOverlays(mContext)) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                return new WindowGuide(activity, layoutParams, helper);
            }else {
                layoutParams.type = 2037;
                return new WindowGuide(activity, layoutParams, helper);
            }
        }else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1){
            if(Settings.canDrawOverlays(mContext))
            {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                return new WindowGuide(activity, layoutParams, helper);
            }
            return new ToastGuide(activity, helper);
        }else if (RomOverlayHelper.isSpecialRom()){ //特殊rom处理
            if (RomOverlayHelper.hasOverlayPermission(mContext)) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                return new WindowGuide(activity, layoutParams, helper);
            }
            return new DialogGuide(activity, helper);
        }else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            return new WindowGuide(activity, layoutParams, helper);
        }
    }

    /*
     * Get string resource from another package with resource name
     *
     * @param fetch_resource_key : resource name
     * @param source_package_name : fetch resource from what package's name
     * @return target string, or empty string when it can't be found
     */
    public static String getStringFromPackage(@NonNull Context mContext, @NonNull String fetch_resource_key, @NonNull String source_package_name) {
        // -1 marks not found. getIdentifier returns 0 for an unknown name, so only a positive id
        // leads to a lookup.
        int find_index = -1;
        if (!TextUtils.isEmpty(fetch_resource_key) && !TextUtils.isEmpty(source_package_name)) {
            Resources resource_manager = null;
            if (!TextUtils.isEmpty(source_package_name)) {
                try {
                    // A missing package leaves resource_manager null, so the identifier stays -1
                    // and the result is an empty string.
                    resource_manager = mContext.createPackageContext(source_package_name, Context.CONTEXT_IGNORE_SECURITY).getResources();
                } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                }
            }
            if (null != resource_manager) {
                try {
                    find_index = resource_manager.getIdentifier(fetch_resource_key, "string", source_package_name);
                } catch (Exception e) {
                    find_index = -1;
                }
            }
        }

        if (find_index > 0) {
            try {
                // A second package context is created for the lookup; any failure here, including
                // a null manager, returns an empty string.
                Resources resource_manager = null;
                if (!TextUtils.isEmpty(source_package_name)) {
                    try {
                        resource_manager = mContext.createPackageContext(source_package_name, Context.CONTEXT_IGNORE_SECURITY).getResources();
                    } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                    }
                }
                return resource_manager.getString(find_index);
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     *app 被赋予悬浮窗权限所需的原始方法
     * @return 允许显示悬浮窗或API 19以下，返回值为true，否则false
     */
    public static boolean checkOverlayOpCompat(Context context) {
        // Below KITKAT this returns true without checking. From KITKAT it reads
        // OP_SYSTEM_ALERT_WINDOW through the reflected checkOp and returns true only for
        // MODE_ALLOWED, treating any exception as denied.
        int sdkv = Build.VERSION.SDK_INT;
        boolean result = true;
        if(sdkv >= Build.VERSION_CODES.KITKAT) {
            if(sdkv >=Build.VERSION_CODES.KITKAT) {
                AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                try {
                    Class c = AppOpsManager.class;
                    Method m = c.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                    int mode = (int) m.invoke(appOpsMgr, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
                    if(mode == AppOpsManager.MODE_ALLOWED) {
                        return result;
                    }
                } catch (Exception e) {

                }
            }
            result = false;
        }
        return result;
    }

    /**
     * app 被赋予悬浮窗权限所需的flyme 方法
     * @return 允许显示悬浮窗或API 19以下，返回值为true，否则false
     */
    public static boolean checkOverlayOpFlyme(Context context) {
        // Same logic as checkOverlayOpCompat; Integer.TYPE is the same class as int.class, so the
        // same checkOp overload is found.
        int sdkv = Build.VERSION.SDK_INT;
        boolean result = true;
        if(sdkv >= Build.VERSION_CODES.KITKAT) {
            if(sdkv >=Build.VERSION_CODES.KITKAT) {
                AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                try {
                    Class clazz = AppOpsManager.class;
                    Method method = clazz.getDeclaredMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
                    if(((int) method.invoke(ops, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName())) == AppOpsManager.MODE_ALLOWED) {
                        return result;
                    }
                }catch (Exception e){

                }
            }
            result = false;
        }
        return result;
    }

    /**
     *app 被赋予悬浮窗权限所需的方法（用于MIUI）
     * @return 允许显示悬浮窗或API 19以下，返回值为true，否则false
     */
    public static boolean checkOverlayOpOppo(Context context){
        // Identical check; canDrawOverlays calls it for MIUI below M.
        int sdkv = Build.VERSION.SDK_INT;
        boolean result = true;
        if(sdkv >= Build.VERSION_CODES.KITKAT) {
            if(sdkv >=Build.VERSION_CODES.KITKAT) {
                AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                try {
                    Class clazz = AppOpsManager.class;
                    Method method = clazz.getDeclaredMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
                    if(((int) method.invoke(ops, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName())) == AppOpsManager.MODE_ALLOWED) {
                        return result;
                    }
                }catch (Exception e){
                }
            }
            result = false;
        }
        return result;
    }

    /**
     * app 被赋予悬浮窗权限所需的奇酷 方法
     * @return 允许显示悬浮窗或API 19以下，返回值为true，否则false
     */
    public static boolean checkOverlayOpQiku(Context context){
        // Identical check, used below M for devices whose manufacturer contains QiKU or 360.
        int sdkv = Build.VERSION.SDK_INT;
        boolean result = true;
        if(sdkv >= Build.VERSION_CODES.KITKAT) {
            if(sdkv >=Build.VERSION_CODES.KITKAT) {
                AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

                try {
                    Class clazz = AppOpsManager.class;
                    Method method = clazz.getDeclaredMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
                    if(((int) method.invoke(ops, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName())) == AppOpsManager.MODE_ALLOWED) {
                        return result;
                    }
                }catch (Exception e){

                }
            }
            result = false;
        }
        return result;
    }


    /**
     * Returns the first line printed by getprop, or null on IOException. Callers test the result
     * with TextUtils.isEmpty, so null and empty are handled alike.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Spawns a process on every call. isMiui and isFlyme call this afresh each time, so
            // one canDrawOverlays call may run it several times.
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }


    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /**
     * True when at least one activity matches with MATCH_DEFAULT_ONLY; a null intent, such as
     * createOverlaySettingsIntent can return, gives false.
     */
    public static boolean isIntentHandled(Intent intent, Context context) {
        if (intent == null) {
            return false;
        }
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public static boolean isFlyme() {
        String version = getSystemProperty("ro.build.display.id");
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        // Matches flyme in any letter case, because the second test lowercases the display id.
        return version.contains("flyme") || version.toLowerCase().contains("flyme");
    }

    /**
     * Matches only the all-uppercase or all-lowercase spelling in Build.MANUFACTURER.
     */
    public static boolean isOppo(){
        return (Build.MANUFACTURER.contains("OPPO") || Build.MANUFACTURER.contains("oppo"));
    }

    /**
     * Matches only the all-uppercase or all-lowercase spelling in Build.MANUFACTURER.
     */
    public static boolean isVivo(){
        return (Build.MANUFACTURER.contains("VIVO") || Build.MANUFACTURER.contains("vivo"));
    }

    /**
     * Checks the vendor app op 10021 with checkOpNoThrow
     *  - returns true when the check can't be done
     */
    public static boolean isOverlayOpNoThrow(Context context) {
        // Only a successful call that returns a mode other than MODE_ALLOWED gives false. The uid
        // comes from Process.myUid, whereas the other checks use Binder.getCallingUid.
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(android.content.Context.APP_OPS_SERVICE);
            if (null == appOpsMgr)
                return result;
            try {
                Class<?> c = appOpsMgr.getClass();
                Method m = c.getMethod("checkOpNoThrow", int.class, int.class, String.class);
                int mode = (int) m.invoke(appOpsMgr, 10021, android.os.Process.myUid(), context.getPackageName());
                if (mode != AppOpsManager.MODE_ALLOWED)
                    result = false;
            } catch (Exception e) {}
        }
        return result;
    }
}
