/*
 * Builds a list of running user apps that can be stopped, keeps it in a process-wide singleton,
 * and records in the database what was cleaned. scanMemory empties the shared lists, caches the
 * installed packages, and excludes this app and every whitelisted package. It then runs one
 * scanner chosen by API level. Each scanner turns a process, service or usage entry into a
 * MemoryBean and adds its package to excludedPackages, so every app appears at most once.
 * Afterwards, beans cleaned within the last three minutes are hidden, based on the saved
 * CleanPhoneItem and CleanItem rows. The kill and record methods work on the lists the last scan
 * left behind, so scanMemory must run before them.
 */
package com.ralrilor.app.applock.module.phoneclean.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.bean.MemoryBean;
import com.ralrilor.app.applock.common.prefs.DaoManager;
import com.ralrilor.app.applock.common.utils.PackageUtils;
import com.ralrilor.app.applock.dao.CleanItemDao;
import com.ralrilor.app.applock.dao.CleanPhoneItemDao;
import com.ralrilor.app.applock.module.phoneclean.SettingHelperActivity;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanItem;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanPhoneItem;
import com.ralrilor.app.applock.module.phoneclean.packages.PackageFilter;
import com.ralrilor.app.applock.module.phoneclean.packages.ProcessScanner;
import com.ralrilor.app.commonlib.utils.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RunningMemoryCleaner {

    /**
     * Beans found by the last scan. A CopyOnWriteArrayList lets scanMemory and forceStopAll remove
     * entries while iterating, because each iterator walks a snapshot and never throws
     * ConcurrentModificationException.
     */
    private List<MemoryBean> cleanableBeans = new CopyOnWriteArrayList<>();
    /**
     * The subset of cleanableBeans whose canDeepClean flag is set, filled at the end of
     * scanMemory. The entries are the same bean objects, so a checked flag changed in one list
     * shows in the other.
     */
    private List<MemoryBean> deepCleanBeans = new CopyOnWriteArrayList<>();
    /**
     * Packages that must not be listed: this app, whitelisted apps, and every package a scanner
     * has already added. Scanners add each package here right after listing it, so the set also
     * removes duplicates.
     */
    HashSet<String> excludedPackages = new HashSet<>();
    /**
     * The CleanPhoneItem saved with index 4, loaded by scanMemory or created by the first record
     * call. resetLists does not clear it, so it survives between scans while the singleton lives.
     */
    CleanPhoneItem cleanRecord = null;
    List<MemoryBean> protectedBeans;
    /**
     * Count of beans that scanMemory hid because they were cleaned one by one within the last
     * three minutes. The value -1 marks that the whole list was cleaned at once and has been
     * emptied.
     */
    public int removedCount = 0;
    public static final int STATE_PENDING = 2;
    public static final int STATE_COMPLETE = 3;
    /**
     * The name set lets resolvePackageName accept a process name that is already a package without
     * asking PackageManager. The PackageInfo list lets buildMemoryBean find package info without a
     * lookup.
     */
    HashSet<String> installedPackageNames = new HashSet<>();
    List<PackageInfo> installedPackageInfos = new CopyOnWriteArrayList<>();

    /**
     * Holder idiom: class initialization creates the instance lazily and thread-safely on the
     * first call to getInstance.
     */
    private static class InstanceHolder {
        public static RunningMemoryCleaner instance = new RunningMemoryCleaner();
    }

    private RunningMemoryCleaner() {
    }

    public static RunningMemoryCleaner getInstance() {
        return RunningMemoryCleaner.InstanceHolder.instance;
    }

    /**
     * Reads the process's command line through BatteryHelper.readFile. The caller handles a null
     * result before trimming it.
     */
    private String readCmdline(int pid) {
        File file = new File("/proc/" + pid + "/cmdline");
        BatteryHelper helper = BatteryHelper.getInstance();
        return helper.readFile(file);
    }

    public List<MemoryBean> getCleanableBeans(){
        return cleanableBeans;
    }

    /**
     * Empties every per-scan collection. It does not touch cleanRecord or removedCount; scanMemory
     * reloads and resets those itself.
     */
    public void resetLists() {
        cleanableBeans.clear();
        deepCleanBeans.clear();
        installedPackageNames.clear();
        installedPackageInfos.clear();
        excludedPackages.clear();
    }

    /**
     * Rebuilds both bean lists from scratch. The installed-package caches and the exclusion set
     * must be ready before any scanner runs, because buildMemoryBean and the scanners read them.
     */
    public void scanMemory() {
        resetLists();

        // 缓存所有已安装应用的包名集合, 用于快速扫描
        List<PackageInfo> packageInfos = PackageUtils.getInstalledPackages(false);
        for (PackageInfo item : packageInfos) {
            if (!TextUtils.isEmpty(item.packageName)) {
                installedPackageInfos.add(item);
                installedPackageNames.add(item.packageName);
            }
        }

        excludedPackages.add(AppContext.get().getPackageName());

        // 白名单中的应用不扫描
        protectedBeans = DaoManager.getInstance().getMemoryBeanDao().queryBuilder().list();
        if (protectedBeans != null) {
            for(MemoryBean bean: protectedBeans) {
                excludedPackages.add(bean.packageName);
            }
        }

        // Only one scanner runs. On API 26 and above nothing is scanned unless usage access is
        // granted, so the lists stay empty. API 24–25 scans running services, API 21–23 reads
        // /proc, and older versions use running app processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BatteryHelper helper = BatteryHelper.getInstance();
            if (helper.isUsageStatsAllowed(AppContext.get())) {
                scanUsageStats();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            scanRunningServices();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scanProcDirectory();
        } else {
            scanRunningAppProcesses();
        }

        // deepCleanBeans is filled only after scanning, so it holds exactly the scanned beans
        // flagged for deep clean.
        for (MemoryBean bean : cleanableBeans) {
            if (bean.canDeepClean)
                deepCleanBeans.add(bean);
        }

        // 读取上次清理的记录
        List<CleanPhoneItem> list = DaoManager.getInstance().getCleanPhoneItemDao()
                .queryBuilder().where(CleanPhoneItemDao.Properties.Index.eq(4)).list();
        if (list != null && !list.isEmpty()) {
            cleanRecord = list.get(0);
            if (cleanRecord != null && cleanRecord.cleanedPackages != null)
                cleanRecord.cleanedPackages.clear();
        }

        // The window is 1000*60*3 = 180000 ms. A record saved two minutes ago falls inside it and
        // filters the list; one saved four minutes ago is ignored and the full list stays.
        removedCount = 0;
        if (cleanRecord != null
                && System.currentTimeMillis() - cleanRecord.getTime() < 1000 * 60 * 3) {
            // Status 0 is written by recordCleanResult when every bean was cleaned, so the whole
            // list is hidden.
            if (cleanRecord.getCheckStatus() == 0) {
                // 全部一次性结束
                cleanableBeans.clear();
                removedCount = -1;
            } else if (cleanRecord.getCheckStatus() == 1) { // 单个结束
                // Status 1 is written after a partial or single clean. Each CleanItem with PIndex
                // 4 that is younger than three minutes hides the bean with the same package.
                List<CleanItem> cleanItems = DaoManager.getInstance().getCleanItemDao().queryBuilder()
                        .where(CleanItemDao.Properties.PIndex.eq(4)).list();
                if (cleanItems != null && !cleanItems.isEmpty())
                    for (CleanItem item : cleanItems)
                        for (MemoryBean bean : cleanableBeans) {
                            if (item.getPackageName().equals(bean.packageName)
                                    && System.currentTimeMillis() - item.getTime() < 1000 * 60
                                    * 3) {
                                removedCount++;
                                // Removing inside the for-each is allowed because the
                                // copy-on-write iterator walks a snapshot. The break stops at the
                                // first match because each package is listed only once.
                                cleanableBeans.remove(bean);
                                break;
                            }
                        }

            }
        }
    }


    /**
     * 从/proc文件系统扫描运行的后台进程, API 21及以上
     */
    public void scanProcDirectory() {
        // A non-positive own pid is treated as unusable, and the scan ends without adding
        // anything.
        int myPid = android.os.Process.myPid();
        if (myPid <= 0)
            return;

        Context appContext = AppContext.get();
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = AppContext.get().getPackageManager();

        // Only entries made entirely of digits are read, as process ids, and their command line
        // and uid are fetched per process. Other /proc entries are skipped.
        String[] files = new File("/proc").list();
        if (files != null && files.length > 0) {
            MemoryBean memoryBean;
            String procDirName = "";
            int pid = 0, uid = 0;

            for (int i = 0; i < files.length; ++i) {
                procDirName = files[i];

                if (TextUtils.isEmpty(procDirName)) continue;
                if (TextUtils.isDigitsOnly(procDirName)) {
                    pid = Integer.parseInt(procDirName);
                    String cmdline = readCmdline(pid);
                    if (cmdline != null) cmdline = cmdline.trim();
                    uid = BatteryHelper.getInstance().getUid(pid);

                    // 只关心用户进程
                    if (uid > 2000 && cmdline != null
                            && !cmdline.contains("/")
                            && !cmdline.contains("zygote")
                            && !cmdline.contains("system")
                            && (memoryBean = buildMemoryBean(am, pm, cmdline, uid, pid)) != null
                            && excludedPackages != null
                            && !TextUtils.isEmpty(memoryBean.getPackageName())
                            && !excludedPackages.contains(memoryBean.getPackageName())
                            && !memoryBean.getPackageName().contains(AppContext.get().getPackageName())) {
                        // Excluding the package here keeps one bean per app even when the app runs
                        // several processes.
                        cleanableBeans.add(memoryBean);
                        excludedPackages.add(memoryBean.getPackageName());
                    }
                }
            }
        }
    }

    /**
     * 扫描后台运行应用
     */
    private void scanRunningAppProcesses() {
        // Beans of size 0 are dropped here, such as those createMemoryBean returns when no memory
        // info comes back.
        ActivityManager am = (ActivityManager) AppContext.get().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = AppContext.get().getPackageManager();

        MemoryBean memoryBean;
        for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
            if ((memoryBean = buildMemoryBean(am, pm, appProcess.processName, appProcess.uid, appProcess.pid)) != null
                    && !excludedPackages.contains(memoryBean.getPackageName())
                    && memoryBean.getSize() > 0
                    && !memoryBean.getPackageName().contains(AppContext.get().getPackageName())) {
                cleanableBeans.add(memoryBean);
                excludedPackages.add(memoryBean.getPackageName());
            }
        }
    }

    /**
     * Maps a process to a MemoryBean, or returns null. Names that PackageFilter.isOwnApp accepts
     * are skipped. The process name is resolved to a package and looked up first in the cached
     * installed list. For a cached package, a bean is built only if BatteryHelper.getAppType
     * returns 1 or 2.
     */
    private MemoryBean buildMemoryBean(ActivityManager am, PackageManager pm, String procName, int uid, int pid) {
        if (procName != null && PackageFilter.isOwnApp(procName))
            return null;

        String pkg = resolvePackageName(pm, uid, procName);
        MemoryBean memoryBean = null;
        PackageInfo pkgInfo = null;

        for (PackageInfo item: installedPackageInfos)
            if (item != null && item.packageName.equals(pkg)){
                pkgInfo = item;
                break;
            }

        if (pkgInfo == null) {
            try {
                pkgInfo = pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e){
            }

            if (pkgInfo == null) {
                try {
                    pkgInfo = pm.getPackageInfo(pkg, PackageManager.GET_SERVICES);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            BatteryHelper bHelper = BatteryHelper.getInstance();
            int type = bHelper.getAppType(pkgInfo);

            if (type == 1
                    || type == 2) {
                memoryBean = createMemoryBean(am, pid, pkg);
            }
        }

        return memoryBean;
    }

    /**
     * Always returns a bean. With no memory info, the bean gets the package as its name, size 0
     * and the launcher icon, but no package name, so the callers' checks drop it. Any exception
     * leaves an empty name and the launcher icon.
     */
    public MemoryBean createMemoryBean(ActivityManager am, int pid, String pkg) {
        MemoryBean memoryBean = new MemoryBean();
        try {
            Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{pid});
            if (memInfo == null || memInfo.length == 0
                    || memInfo[0] == null) {
                memoryBean.name = pkg;
                memoryBean.setSize(0);
                memoryBean.icon = AppContext.get().getResources()
                        .getDrawable(R.mipmap.ic_launcher);
            } else {
                // getTotalPrivateDirty reports kilobytes, so multiplying by 1024 stores bytes. For
                // example, 20480 KB becomes 20971520.
                int pss = memInfo[0].getTotalPrivateDirty() * 1024;//计算App占用的内存
                Context appContext = AppContext.get().getApplicationContext();
                PackageManager pm = appContext.getPackageManager();
                PackageInfo pkgInfo = null;
                // An unknown package throws NameNotFoundException, which lands in the catch below.
                pkgInfo = pm.getPackageInfo(pkg, 0);

                Drawable icon = pkgInfo.applicationInfo.loadIcon(pm);
                String name = pkgInfo.applicationInfo.loadLabel(pm).toString();

                memoryBean.setSize(pss);
                memoryBean.icon = icon;
                memoryBean.name = name;
                memoryBean.setPackageName(pkg);
                memoryBean.setCanDeepClean(PackageFilter.shouldClean(pkg));
                // Scanned beans start checked, so a full clean includes them unless the user
                // unchecks them.
                memoryBean.isChecked = true;
            }
        } catch (Exception e) {
            memoryBean.name = "";
            memoryBean.icon = AppContext.get().getResources()
                    .getDrawable(R.mipmap.ic_launcher);
        }
        return memoryBean;
    }


    private void scanRunningServices() {
        ActivityManager am = (ActivityManager) AppContext.get()
                .getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = AppContext.get().getPackageManager();

        MemoryBean memoryBean;
        // Asks for at most 65536 running services. An app with several services yields one bean,
        // because its package is excluded after the first one.
        for (ActivityManager.RunningServiceInfo service : am.getRunningServices(65536)) {
            // 只关心用户进程
            if (service.uid > 2000
                    && (memoryBean = buildMemoryBean(am, pm, service.process, service.uid, service.pid)) != null
                    && !excludedPackages.contains(memoryBean.getPackageName())
                    && memoryBean.getSize() > 0
                    && !memoryBean.getPackageName().contains(AppContext.get().getPackageName())){
                cleanableBeans.add(memoryBean);
                excludedPackages.add(memoryBean.getPackageName());
            }
        }
    }

    /**
     * Finds the package that owns a process name. The part before ':' is kept, so "pkg:remote"
     * becomes "pkg". If that is an installed package or one of the packages under the uid, it is
     * returned as is. Otherwise each package of the uid is searched for an activity, then a
     * service, declared with that process name. Returns an empty string when the uid has no
     * packages or nothing matches.
     */
    private String resolvePackageName(PackageManager pm, int uid, String processName) {
        if (processName.contains(":"))
            processName = processName.substring(0, processName.indexOf(":"));

        if (installedPackageNames.contains(processName))
            return processName;

        String[] pkgs = pm.getPackagesForUid(uid);
        Set<String> pkgSet = new HashSet<>();
        if (pkgs == null) return "";
        pkgSet.addAll(Arrays.asList(pkgs));
        if (pkgSet.contains(processName))
            return processName;

        // 在该UID下各应用的Activity和Service进程名中查找
        for (String pkg : pkgSet) {
            PackageInfo info = null;
            try {
                info = pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (info != null && info.activities != null) {
                for (int i = 0; i < info.activities.length; ++i) {
                    if (info.activities[i].processName.equals(processName)) {
                        return info.packageName;
                    }
                }
            }

            try {
                info = pm.getPackageInfo(pkg, PackageManager.GET_SERVICES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (info != null && info.services != null) {
                for (int i = 0; i < info.services.length; ++i) {
                    if (info.services[i].processName.equals(processName)) {
                        return info.packageName;
                    }
                }
            }
        }

        return "";
    }

    /**
     * Lists apps with more than 10 ms of foreground time in recent usage stats, keeping only those
     * for which getAppType returns 1. No process memory is read, so setSize is never called on
     * these beans. Any exception stops the scan, keeping the beans added so far.
     */
    private void scanUsageStats() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usageMgr = (UsageStatsManager) AppContext.get()
                    .getSystemService("usagestats");
            try {
                // The window ends three seconds after now and starts 1000*60*40 = 2400000 ms (40
                // minutes) before that end.
                long curTime = System.currentTimeMillis() + 3000;
                long lastTime = curTime - 1000 * 60 * 40;
                List<UsageStats> statsCollection = usageMgr.queryUsageStats(
                        UsageStatsManager.INTERVAL_BEST, lastTime, curTime);

                MemoryBean memoryBean;
                for (UsageStats stats : statsCollection) {
                    // 过滤一段时间内无前台时间的应用
                    if (stats.getTotalTimeInForeground() > 10) {
                        memoryBean = new MemoryBean();
                        BatteryHelper bHelper = BatteryHelper.getInstance();
                        PackageInfo pkgInfo = bHelper.getPackageInfo(AppContext.get(), stats.getPackageName());
                        int type = bHelper.getAppType(pkgInfo);

                        if (type == 1) {
                            PackageManager pm = AppContext.get().getApplicationContext()
                                    .getPackageManager();
                            PackageInfo pi = null;
                            try {
                                pi = pm.getPackageInfo(stats.getPackageName(), 0);
                                Drawable icon = pi.applicationInfo.loadIcon(pm);
                                String name = pi.applicationInfo.loadLabel(pm).toString();
                                memoryBean.icon = icon;
                                memoryBean.name = name;
                                memoryBean.setPackageName(stats.getPackageName());
                                memoryBean.setCanDeepClean(PackageFilter.shouldClean(stats.getPackageName()));
                                memoryBean.isChecked = true;
                            } catch (Exception e) {
                                memoryBean.name = "";
                                memoryBean.icon = AppContext.get().getResources()
                                        .getDrawable(R.mipmap.ic_launcher);
                            }

                            // The exclusion check skips whitelisted apps, this app and any package
                            // that is already listed.
                            if (!excludedPackages.contains(memoryBean.packageName)) {
                                cleanableBeans.add(memoryBean);
                                excludedPackages.add(memoryBean.packageName);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Collections.emptyList();
            }
        }
    }

    /**
     * 强制停止后台
     */
    public void forceStopAll(Activity context) {
        // First drops unchecked beans from deepCleanBeans, then opens SettingHelperActivity with
        // request code 3. Removal goes through the list rather than the iterator, because a
        // copy-on-write iterator does not support remove and keeps walking its snapshot.
        Iterator<MemoryBean> it = deepCleanBeans.iterator();
        MemoryBean memoryBean;

        while (it.hasNext()) {
            memoryBean = it.next();
            if(!memoryBean.isChecked)
                deepCleanBeans.remove(memoryBean);
        }

        Intent intent = new Intent();
        // cleanType selects the all-apps flow; forceStopPackage sends the single-app value and
        // puts the package in singlePackage.
        intent.putExtra("cleanType", "nox_app_force_stop");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isRunning", true);
        SettingHelperActivity.startForResult(context, intent, 3);
    }

    /**
     * Same launch as forceStopAll, but for one package; deepCleanBeans is left unchanged.
     */
    public void forceStopPackage(Activity context, String pkg) {
        Intent intent = new Intent();
        intent.putExtra("cleanType", "nox_app_force_stop_single");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isRunning", true);
        intent.putExtra("singlePackage", pkg);
        SettingHelperActivity.startForResult(context, intent, 3);
    }

    /**
     * Checks every deep-clean bean. They are the same objects as in cleanableBeans, so those
     * become checked too.
     */
    public void checkAll(){
        Iterator<MemoryBean> it = deepCleanBeans.iterator();
        MemoryBean memoryBean;
        while (it.hasNext()) {
            memoryBean = it.next();
            memoryBean.isChecked = true;
        }
    }

    public List<MemoryBean> getDeepCleanBeans(){
        return deepCleanBeans;
    }

    /**
     * Kills the package of every checked bean through ProcessScanner, without writing any clean
     * record.
     */
    public void forceStopChecked(){
        Iterator<MemoryBean> it = cleanableBeans.iterator();
        MemoryBean memoryBean;
        while (it.hasNext()) {
            memoryBean = it.next();
            if (memoryBean.isChecked)
                ProcessScanner.getInstance().killBackgroundApp(AppContext.get(), memoryBean.packageName);
        }
    }

    /**
     * Kills one app and saves a CleanItem with PIndex 4 and the current time. An existing row for
     * that package is reused, so there is one row per package. It then marks the record with
     * status 1, so a scanMemory within three minutes hides that app. The record's size is set to
     * this app's size alone.
     */
    public void recordSingleClean(MemoryBean memoryBean) {
        ProcessScanner.getInstance().killBackgroundApp(AppContext.get(), memoryBean.packageName);

        List<CleanItem> cleanItems = DaoManager.getInstance().getCleanItemDao().queryBuilder().where(CleanItemDao.Properties.PIndex
                .eq(4), CleanItemDao.Properties.PackageName.eq(memoryBean.getPackageName())).list();
        CleanItem item = null;
        if (cleanItems != null && !cleanItems.isEmpty())
            item = cleanItems.get(0);
        else
            item = new CleanItem();
        item.setType(0);
        item.setPackageName(memoryBean.packageName);
        item.setPIndex(4);
        item.setTime(System.currentTimeMillis());
        DaoManager.getInstance().getCleanItemDao().insertOrReplace(item);

        // 记录本次清理
        if (cleanRecord == null) {
            // With id 4 and index 4, insertOrReplace always overwrites the same row, and the row
            // matches the Index == 4 query in scanMemory.
            cleanRecord = new CleanPhoneItem();
            cleanRecord.setId(4L);
            cleanRecord.setIndex(4);
        }
        cleanRecord.setCheckStatus(1);
        cleanRecord.setSize(memoryBean.size);
        cleanRecord.setTime(System.currentTimeMillis());
        DaoManager.getInstance().getCleanPhoneItemDao().insertOrReplace(cleanRecord);
    }

    /**
     * Kills every checked bean, then records the outcome. With five beans and three checked,
     * status 1 and three CleanItem rows are saved. With all five checked, every CleanItem row is
     * deleted and status 0 is saved. With none checked, the method returns without saving. An
     * empty list counts as all cleaned, since 0 equals 0.
     */
    public void recordCleanResult() {
        List<CleanItem> cacheItems = new ArrayList<>();

        Iterator<MemoryBean> it = cleanableBeans.iterator();
        MemoryBean memoryBean;
        int cacheSize = 0;
        // One timestamp for the whole batch, so all its items leave the three-minute window in
        // scanMemory together.
        long curTime = System.currentTimeMillis();
        while (it.hasNext()) {
            memoryBean = it.next();
            if (memoryBean.isChecked) {
                ProcessScanner.getInstance().killBackgroundApp(AppContext.get(), memoryBean.packageName);

                CleanItem item = new CleanItem();
                item.setType(0);
                item.setPackageName(memoryBean.packageName);
                item.setPIndex(4);
                item.setTime(curTime);
                cacheItems.add(item);
                // The summed bytes of the killed beans become the record's size.
                cacheSize += memoryBean.size;
            }
        }

        // 记录本次清理
        if (cleanRecord == null) {
            cleanRecord = new CleanPhoneItem();
            cleanRecord.setId(4L);
            cleanRecord.setIndex(4);
        }
        if (cacheItems.size() < cleanableBeans.size() && cacheItems.size() > 0) {
            // 清理一部分
            cleanRecord.setCheckStatus(1);
            DaoManager.getInstance().getCleanItemDao().insertOrReplaceInTx(cacheItems);
        } else if (cacheItems.size() == cleanableBeans.size()){
            // 清理完毕
            DaoManager.getInstance().getCleanItemDao().deleteAll();
            cleanRecord.setCheckStatus(0);
        } else
            return;
        cleanRecord.setSize(cacheSize);
        cleanRecord.setTime(System.currentTimeMillis());
        DaoManager.getInstance().getCleanPhoneItemDao().insertOrReplace(cleanRecord);
    }
}
