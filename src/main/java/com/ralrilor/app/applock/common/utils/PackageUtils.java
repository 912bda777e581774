/*
 * Caches the installed package list in a static field along with a load timestamp.
 * getInstalledPackages reloads it when it is empty, or when the caller asks for a refresh and
 * either the needsRefresh flag is set or more than 3 minutes (180000 ms) have passed. A failed
 * reload keeps the previous list.
 */
package com.ralrilor.app.applock.common.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralrilor.app.commonlib.utils.AppContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PackageUtils {

    static List<PackageInfo> installedPackages = new CopyOnWriteArrayList<>();

    static long lastRefreshTime = 0;

    /**
     * @param needsRefresh 为true时，在标记需要刷新或距上次加载超过3分钟时重新获取
     * @return 安装包信息列表
     */
    public static List<PackageInfo> getInstalledPackages(boolean needsRefresh) {
        if (installedPackages == null || installedPackages.isEmpty() || (needsRefresh
                && (PackageUtils.needsRefresh ||
                System.currentTimeMillis() - lastRefreshTime > 3 * 60 * 1000))) {
            synchronized (PackageUtils.class) {
                try {
                    PackageManager pm = AppContext.get().getPackageManager();
                    // Flags 0 request no extra data. The returned list replaces the initial
                    // copy-on-write list.
                    installedPackages = pm.getInstalledPackages(0);
                    lastRefreshTime = System.currentTimeMillis();
                    PackageUtils.needsRefresh = false;
                } catch (Exception ignore) {
                }
            }
        }
        return installedPackages;
    }

    /**
     * Setting this forces a reload on the next call made with needsRefresh true; volatile makes
     * the write visible to other threads.
     */
    public static volatile boolean needsRefresh = false;
}
