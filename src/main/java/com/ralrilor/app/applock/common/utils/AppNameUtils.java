/*
 * Looks up installed apps' PackageInfo, display labels and icons, caching PackageInfo and labels
 * in two maps on one shared instance. getPackageInfo fills the info cache one package at a time.
 * getAllPackageInfos loads every installed package and is the only path that fills the label
 * cache, so getAppLabel finds a cached label only after a full load. Cache misses fall through to
 * PackageManager, and icons are queried fresh on each call.
 */
package com.ralrilor.app.applock.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.core.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用相关的工具类,主要获取名称，图标等
 */
public class AppNameUtils {

    /**
     * Keyed by package name. Code in this class only adds entries, so a package that is later
     * uninstalled stays cached.
     */
    private Map<String, PackageInfo> packageInfoMap = new HashMap<>();
    private Map<String, String> labelMap = new HashMap<>();

    /**
     * The JVM initializes the holder class on the first getInstance call, which creates the
     * instance lazily and exactly once.
     */
    private static class InstanceHolder {
        private static final AppNameUtils INSTANCE = new AppNameUtils();
    }

    public static AppNameUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns null for an empty name, a null context or a failed lookup. Failures are swallowed
     * and not cached, so the next call asks PackageManager again. The second containsKey inside
     * the lock lets a thread that waited reuse the entry another thread just stored.
     */
    public PackageInfo getPackageInfo(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return null;
        }

        if (packageInfoMap.containsKey(packageName)) {
            return packageInfoMap.get(packageName);
        }
        synchronized (AppNameUtils.class) {
            if (packageInfoMap.containsKey(packageName)) {
                return packageInfoMap.get(packageName);
            }

            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                if (packageInfo != null) {
                    packageInfoMap.put(packageName, packageInfo);
                }
            } catch (Throwable ignored) {
            }
            return packageInfoMap.get(packageName);
        }
    }

    public List<PackageInfo> getAllPackageInfos(Context context, boolean force) {
        if (context == null) {
            return null;
        }

        // Any cached entry counts as loaded: after a single getPackageInfo("a") call, a non-forced
        // call returns a one-element list rather than the full installed set.
        if (!force && packageInfoMap.size() > 0) {
            return new ArrayList<>(packageInfoMap.values());
        }
        synchronized (AppNameUtils.class) {
            List<PackageInfo> list = context.getPackageManager().getInstalledPackages(
                    PackageManager.GET_META_DATA);
            if (list != null) {
                for (PackageInfo packageInfo : list) {
                    packageInfoMap.put(packageInfo.packageName, packageInfo);
                    labelMap.put(packageInfo.packageName,
                            packageInfo.applicationInfo.loadLabel(AppContextHolder.getContext().getPackageManager()).toString());
                }
            }
        }

        // A fresh copy is returned, so callers can change the list without touching the cache.
        return new ArrayList<>(packageInfoMap.values());
    }

    public Drawable getAppIcon(String packageName) {
        Context context = AppContextHolder.getContext();
        Drawable appIcon;
        try {
            PackageManager pm = context.getPackageManager();
            appIcon = pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Only a missing package falls back to the default_img drawable; other exceptions
            // reach the caller.
            appIcon = ContextCompat.getDrawable(context, R.drawable.default_img);
        }
        return appIcon;
    }

    /**
     * 优先从缓存读取应用名称，没有则通过PackageManager查询
     */
    public String getAppLabel(String packageName) {
        String label = labelMap.get(packageName);
        // An empty cached label is treated as a miss and looked up again.
        if (!TextUtils.isEmpty(label)) {
            return label;
        }

        try {
            PackageManager pm = AppContextHolder.getContext().getPackageManager();
            // GET_UNINSTALLED_PACKAGES also matches packages that were removed with their data
            // kept. The label found here is not cached, and any failure yields an empty string.
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (ai != null) {
                return pm.getApplicationLabel(ai).toString();
            }

        } catch (Exception e) {
        }

        return "";
    }
}
