/*
 * Asks the launcher to add a home-screen shortcut that opens a given activity class. From Android
 * O this uses ShortcutManager's pin request, and before that the launcher's INSTALL_SHORTCUT
 * broadcast. It can also check whether a shortcut id is pinned, but only through ShortcutManager,
 * so it reports false below O whatever the broadcast created. Separate helpers load an installed
 * app's icon by package name and draw a drawable into a bitmap.
 */
package com.ralrilor.app.applock.common.utils;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import com.ralrilor.app.applock.receiver.ShortcutReceiver;

import java.util.List;
import java.util.Objects;

public class ShortcutUtils {
    public static final String APP_NAME = "exampleVault";

    /**
     * 创建桌面快捷方式，仅在旧版本系统通过广播发送后返回true
     *
     * @param intentImg 快捷方式图标
     * @param intentCls 快捷方式投放的类
     */
    public static boolean createShortcut(Context context, @androidx.annotation.DrawableRes int intentImg, String shortcutId, String shortLabel, Class intentCls) {
        try {
            // From O the result stays false even after the pin request is sent, because acceptance
            // arrives later through the callback broadcast; it is also false when the launcher
            // cannot pin.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
                if (shortcutManager.isRequestPinShortcutSupported()) {
                    Intent shortcutIntent = new Intent(context, intentCls);
                    // ShortcutInfo rejects an intent without an action, so ACTION_VIEW is set even
                    // though the component alone picks the target.
                    shortcutIntent.setAction(Intent.ACTION_VIEW);
                    ShortcutInfo shortCutInfo = new ShortcutInfo.Builder(context, shortcutId)
                            .setIcon(Icon.createWithResource(context, intentImg))
                            .setShortLabel(shortLabel)
                            .setLongLabel(shortLabel)
                            .setIntent(shortcutIntent)
                            .build();//创建桌面快捷图标对象，参数传递上下文和唯一的ID信息
                    Intent intent = new Intent(context, ShortcutReceiver.class);
                    // The launcher sends this broadcast to ShortcutReceiver once the user accepts
                    // the pin. Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one
                    // PendingIntent.
                    PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    shortcutManager.requestPinShortcut(shortCutInfo, shortcutCallbackIntent.getIntentSender());//请求将快捷图标加入到桌面
                }
            } else {
                Intent intent = new Intent();//开启一个intent，参数发送到哪个目的地
                intent.setComponent(new ComponentName(context.getApplicationContext().getPackageName(),
                        Objects.requireNonNull(intentCls.getName())));    //参数intentCls：本应用中创建快捷方式的那个类class
                intent.setPackage(context.getApplicationContext().getPackageName());  //设置包名
                Intent shortcutIntent = new Intent();

                // Launchers that honour this extra will not add a second shortcut with the same
                // name.
                shortcutIntent.putExtra("duplicate", false); //设置是否重复

                Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, intentImg);    //设置桌面快捷图标

                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);      //传递图标
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);    //设置点击图标后跳转的intent
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortLabel);   //设置快捷方式名字
                shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

                //用sendBroadcast来发送intent广播给桌面，桌面收到会创建桌面快捷方式
                context.sendBroadcast(shortcutIntent);       //往桌面上创建快捷图标
                // True only means the broadcast was sent; whether any launcher created the
                // shortcut is not known here.
                return true;
            }
            return false;
        } catch (Exception ex) {
            // Any exception, such as a null shortcut service or a bad icon resource, is reported
            // as false.
            return false;
        }
    }

    /**
     * 指定id快捷方式是否添加在桌面
     *
     * @param context    context
     * @param shortcutId 快捷方式id
     */
    public static boolean isPinnedShortcut(Context context, String shortcutId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || context == null
                || TextUtils.isEmpty(shortcutId)) {
            // Below O there is no ShortcutManager, and a missing context or empty id cannot match,
            // so each gives false.
            return false;
        }
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        // Only this app's pinned shortcuts are listed, and they are matched by id alone.
        List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
        if (pinnedShortcuts == null || pinnedShortcuts.isEmpty()) {
            return false;
        }
        for (ShortcutInfo info : pinnedShortcuts) {
            if (info != null && TextUtils.equals(info.getId(), shortcutId)) {
                return true;
            }
        }
        return false;
    }

    private static Bitmap drawableToBitmap(@androidx.annotation.NonNull Drawable drawable) {
        //获得图片的宽高
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are set to the full canvas so the drawable fills the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 取得给定包名对应的应用的图标，如果异常则返回null
     */
    public static Drawable getAppIcon(String packageName, Context context) {
        Drawable drawable = null;
        PackageInfo packageInfo = null;
        try {
            // Flags 0 fetch only basic package data; an unknown package or any other failure is
            // printed and leaves packageInfo null, so the method returns null.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (packageInfo != null) {
            // loadIcon falls back to the system default icon when the app declares none, so an
            // installed package never yields null here.
            drawable = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
        }

        return drawable;
    }

}
