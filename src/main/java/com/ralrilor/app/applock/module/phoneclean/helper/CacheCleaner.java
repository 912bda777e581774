/*
 * Estimates how many bytes of app cache can be cleaned, using storage statistics that are
 * available only on API 26 and later with usage-access permission. scanCacheSize first loads a
 * name-to-package map, the whitelist and the set of locked apps from the database. It then reads
 * the cache size of every installed package that passes those filters and sorts the results. A
 * leading slice of the sorted items goes into one clean group, which is placed first in the
 * result's item list. Its total is returned and the volatile finished flag is set.
 */
package com.ralrilor.app.applock.module.phoneclean.helper;

import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.storage.StorageManager;

import com.ralrilor.app.applock.bean.CleanType;
import com.ralrilor.app.applock.bean.MemoryBean;
import com.ralrilor.app.applock.common.prefs.DaoManager;
import com.ralrilor.app.applock.common.utils.PackageUtils;
import com.ralrilor.app.applock.module.phoneclean.model.CleanGroup;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanItem;
import com.ralrilor.app.applock.module.phoneclean.packages.PackageFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class CacheCleaner {

    private Context context;
    private List<PackageInfo> installedPackages;
    //清理分组
    private CleanGroup cacheGroup = new CleanGroup();
    //清理结果统计
    private CleanType cleanResult = new CleanType();
    private CleanType junkType = new CleanType();

    /**
     * Keyed by package name and filled by loadPackages; the scan skips any installed package
     * missing from this map, so loadPackages must run first.
     */
    private HashMap<String, PackageInfo> packageInfoMap = new HashMap<>();
    private boolean skipItems = false;
    /**
     * Volatile so another thread can see that scanCacheSize has completed without taking a lock.
     */
    private volatile boolean finished = false;

    /**
     * Names of apps recorded in the memory-bean table; as a set, duplicate rows collapse to one
     * entry.
     */
    private HashSet<String> lockedPackages = new HashSet<>();
    private HashSet<String> whitelistPackages = new HashSet<>();

    public CacheCleaner(Context context) {
        this.context = context;
    }

    /**
     * Gives the group a fresh copy-on-write list each scan; scanCacheSize casts this data back to
     * List<CleanItem> and appends to it.
     */
    private void initCleanGroup() {
        cleanResult.type = 0;
        cacheGroup.setName("nox_system");
        CopyOnWriteArrayList group = new CopyOnWriteArrayList<CleanItem>();
        cacheGroup.data = group;
    }

    /**
     * True only on API 26 or later when the usage-stats app op is allowed for this uid; any
     * exception or older API yields false.
     */
    private boolean hasUsageStatsPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Context context = com.ralrilor.app.commonlib.utils.AppContext.get();
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), context.getPackageName());
                return (mode == AppOpsManager.MODE_ALLOWED);
            }
        } catch (Exception ignored) {}
        return false;
    }

    /**
     * 扫描大小
     */
    public long scanCacheSize() {
        // Returns before loading anything, because per-package storage queries need both the newer
        // API and usage access.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O || (!hasUsageStatsPermission())) {
            return 0;
        }
        loadPackages();
        loadLockedPackages();

        initCleanGroup();
        installedPackages = PackageUtils.getInstalledPackages(false);
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getApplicationContext().getSystemService(Context.STORAGE_STATS_SERVICE);
        List<CleanItem> group = (List<CleanItem>) cacheGroup.data;
        List<CleanItem> cacheItems = new ArrayList<>();
        CleanItem item;
        // An exception here stops the loop and skips the sort, but items already collected are
        // still used below.
        try {
            for (PackageInfo pkg : installedPackages) {
                PackageInfo detailPkg = packageInfoMap.get(pkg.packageName);
                if (detailPkg == null) {
                    continue;
                }
                String packageName = detailPkg.packageName;

                //不能清理自己app的缓存
                if (packageName.equals(context.getPackageName())) {
                    continue;
                }
                //过滤applock列表中的应用
                if (lockedPackages.contains(packageName)) {
                    continue;
                }
                //过滤系统应用白名单
                if(PackageFilter.isWhitelisted(packageName) || whitelistPackages.contains(packageName)) {
                    continue;
                }
                // Queries the default internal volume for the current user; null stats are treated
                // as zero bytes.
                StorageStats storageStats = storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, android.os.Process.myUserHandle());
                long cacheSize = storageStats != null ? storageStats.getCacheBytes() : 0;
                // Only caches above 16 * 1024 = 16384 bytes count: 20000 bytes is kept, while
                // exactly 16384 is dropped.
                if (cacheSize > 16 * 1024) {
                    item = new CleanItem();
                    item.size = cacheSize;
                    item.setPackageName(packageName);
                    item.name = detailPkg.applicationInfo.loadLabel(context.getApplicationContext().getPackageManager()).toString();
                    item.checked = false;
                    item.setState(0);
                    cacheItems.add(item);
                }
            }
            // The order comes from CleanItem's own comparison, and the slice below takes the front
            // of this order.
            Collections.sort(cacheItems);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!skipItems) {
            Random r = new Random();
            // nextInt(10) gives 0 to 9, so num is 15 to 24; with only 8 qualifying items, min caps
            // it at 8.
            int num = r.nextInt(10) + 15; //[15, 25)
            num = Math.min(num, cacheItems.size());
            for (int i = 0; i < num; i++) { //取排序靠前的随机个数放到第一层
                item = cacheItems.get(i);
                cacheGroup.count++;
                cacheGroup.size += item.size;
                group.add(item);
            }
            // The whole group starts selected, so the selected size equals the group total.
            cacheGroup.selectedSize = cacheGroup.size;
            cleanResult.totalSize += cacheGroup.size;
            if(cleanResult.cleanItems != null){
                // Inserted at index 0 so this group comes first; nothing is added when the item
                // list is null.
                cleanResult.cleanItems.add(0, cacheGroup);
            }
        }

        // Set even if the scan threw, so waiters are released whatever the outcome.
        finished = true;
        return cleanResult.totalSize;
    }


    private void loadPackages() {
        // The whitelist is rebuilt here so that it is ready before the scan applies its filters.
        initWhitelist();
        for (PackageInfo packageInfo : PackageUtils.getInstalledPackages(false)) {
            packageInfoMap.put(packageInfo.packageName, packageInfo);
        }
    }

    void loadLockedPackages() {
        List<MemoryBean> list = DaoManager.getInstance().getMemoryBeanDao().queryBuilder().list();
        if (list != null) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                MemoryBean bean = list.get(i);
                String packageName = bean.packageName;
                lockedPackages.add(packageName);
            }
        }
    }

    /**
     * 初始化系统白名单
     */
    void initWhitelist() {
        // Cleared first so the set holds exactly these names; they are matched as exact package
        // names, in addition to PackageFilter's own check.
        whitelistPackages.clear();
        whitelistPackages.add("com.android.quickstep.TouchInteractionService");
        whitelistPackages.add("com.google.android.apps.nexuslauncher");
        whitelistPackages.add("com.google.android.gsf");
        whitelistPackages.add("com.lenovo.systeuiplus");
        whitelistPackages.add("com.lenovo.systeui");
        whitelistPackages.add("com.lenovo.seusersettings");
        whitelistPackages.add("com.mediatek.lbs.em2.ui");
        whitelistPackages.add("com.mediatek.atci.service");
        whitelistPackages.add("com.lenovo.systemdaemonservice");
    }

    public interface SizeCallback {
        void onResult(long size);
    }

}
