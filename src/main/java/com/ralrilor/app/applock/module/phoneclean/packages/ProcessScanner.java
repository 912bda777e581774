/*
 * Measures the memory of running apps and stops background processes through ActivityManager, with
 * one shared instance from getInstance. getRunningAppMemory first maps installed package names to
 * a system-app flag. It then walks the running app processes and, after them, the running
 * services, summing each process's Dalvik memory into one AppInfo per package. A PID set shared by
 * both passes keeps the service pass from counting a process already counted by the first pass or
 * by an earlier service. killBackgroundApp asks the system to kill a package's background
 * processes and swallows any failure.
 */
package com.ralrilor.app.applock.module.phoneclean.packages;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.ralrilor.app.applock.common.utils.PackageUtils;
import com.ralrilor.app.applock.module.phoneclean.bean.AppInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProcessScanner {
    private ProcessScanner() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is built once and
     * lazily.
     */
    private static class InstanceHolder {
        private static final ProcessScanner instance = new ProcessScanner();
    }

    public static ProcessScanner getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns a map keyed by package name, with sizes in bytes. Packages absent from the
     * installed-package list are left out entirely, and empty process and service lists give an
     * empty map.
     */
    public Map<String, AppInfo> getRunningAppMemory(PackageManager pm, Context ctx) {
        Map<String, AppInfo> processMem = new HashMap<>();
        Map<String, Boolean> isSys = new HashMap<>();
        for (PackageInfo pInfo : PackageUtils.getInstalledPackages(false)) {
            // FLAG_SYSTEM is a single bit, so the test is true exactly when that bit is set in the
            // app's flags.
            isSys.put(pInfo.packageName, (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 ? true : false);
        }

        ActivityManager am = (ActivityManager) ctx.getSystemService(ctx.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();

        // PIDs already counted by either pass, so the service pass below does not count
        // them again.
        Set<Integer> appPrcoessIds = new HashSet<>();
        for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
            String[] pkgList = procInfo.pkgList;
            // Passing a one-element PID array returns one MemoryInfo, read at index 0.
            Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(new int[]{procInfo.pid});
            Debug.MemoryInfo memInfo = memInfos[0];
            // The PID is recorded even when none of its packages is known, so the service pass
            // skips that process as well.
            appPrcoessIds.add(procInfo.pid);
            // MemoryInfo reports kilobytes, so the sum is scaled to bytes. With dalvikPss 2000 and
            // dalvikPrivateDirty 500, the size is 2500 × 1024 = 2,560,000.
            long size = (memInfo.dalvikPss + memInfo.dalvikPrivateDirty) * 1024;
            // The memory of a process is credited to its first installed package
            for (int i = 0; i < pkgList.length; i++) {
                // Names unknown to the installed map are skipped, and the next name in pkgList is
                // tried.
                if (!isSys.containsKey(pkgList[i]))
                    continue;
                if (processMem.containsKey(pkgList[i])) {
                    AppInfo counted = processMem.get(pkgList[i]);
                    counted.setMemorySize(counted.getMemorySize() + size);
                } else {
                    AppInfo appInfo = new AppInfo();
                    appInfo.setPackageName(pkgList[i]);
                    appInfo.setMemorySize(size);
                    appInfo.setSystemApp(isSys.get(pkgList[i]));
                    processMem.put(pkgList[i], appInfo);
                }
                // The loop stops after the first known name. For pkgList {"u", "a", "b"} with only
                // a and b installed, a receives the size and b receives nothing from this process.
                break;
            }
        }

        // Integer.MAX_VALUE as the limit asks for every running service the system will report.
        List<ActivityManager.RunningServiceInfo> serInfos = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo serInfo : serInfos) {
            // This PID was already counted in an earlier pass or service; counting it again would
            // double its memory.
            if (appPrcoessIds.contains(serInfo.pid))
                continue;

            // Services of packages missing from the installed map are skipped before their PID is
            // recorded. A later service of a known package in the same process can therefore still
            // be counted.
            if (!isSys.containsKey(serInfo.service.getPackageName()))
                continue;
            appPrcoessIds.add(serInfo.pid);

            Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(new int[]{serInfo.pid});
            Debug.MemoryInfo memInfo = memInfos[0];


            long size = (memInfo.dalvikPss + memInfo.dalvikPrivateDirty) * 1024;
            // A package already seen, in the process pass or through an earlier service, has this
            // process added to its total, so a package with several processes sums across all of
            // them.
            if (processMem.containsKey(serInfo.service.getPackageName())) {
                AppInfo counted = processMem.get(serInfo.service.getPackageName());
                counted.setMemorySize(counted.getMemorySize() + size);
            } else {
                AppInfo appInfo = new AppInfo();
                appInfo.setPackageName(serInfo.service.getPackageName());
                appInfo.setMemorySize(size);
                // The value here is never null, because containsKey was checked above for the same
                // name.
                appInfo.setSystemApp(isSys.get(serInfo.service.getPackageName()));
                processMem.put(serInfo.service.getPackageName(), appInfo);
            }
        }

        return processMem;
    }

    /**
     * Gets ActivityManager from the application context. Any exception, such as a
     * SecurityException when the kill permission is missing, is printed and not rethrown, so the
     * caller gets no result to check.
     */
    public void killBackgroundApp(Context ctx, String packageName) {
        try {
            final ActivityManager am = (ActivityManager) ctx.getApplicationContext().getSystemService(ctx.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Action names joined into one string, with a comma between names and none after the last.
     */
    private final static String systemBroadcastActions =
            "AIRPLANE_MODE," +
                    "ACTION_POWER_CONNECTED," +
                    "ACTION_POWER_DISCONNECTED," +
                    "ACTION_SHUTDOWN," +
                    "ANR," +
                    "ACTION_PASSWORD_CHANGED," +
                    "ACTION_PASSWORD_FAILED," +
                    "ACTION_PASSWORD_SUCCEEDED," +
                    "ACTION_PASSWORD_EXPIRING," +
                    "BATTERY_CHANGED," +
                    "BATTERY_LOW," +
                    "BATTERY_OKAY," +
                    "BOOT_COMPLETED," +
                    "CONFIGURATION_CHANGED," +
                    "CLOSE_SYSTEM_DIALOGS," +
                    "CAMERA_BUTTON," +
                    "DATE_CHANGED," +
                    "DEVICE_STORAGE_LOW," +
                    "DEVICE_STORAGE_OK," +
                    "GTALK_CONNECTED," +
                    "GTALK_DISCONNECTED," +
                    "INPUT_METHOD_CHANGED," +
                    "MANAGE_PACKAGE_STORAGE," +
                    "PACKAGE_ADDED," +
                    "PACKAGE_CHANGED," +
                    "PACKAGE_DATA_CLEARED," +
                    "PACKAGE_INSTALL," +
                    "PACKAGE_REMOVED," +
                    "PACKAGE_REPLACED," +
                    "PACKAGE_RESTARTED," +
                    "PROVIDER_CHANGED," +
                    "DOWNLOAD_COMPLETED," +
                    "SETTINGS_CHANGED," +
                    "SEARCHABLES_CHANGED";
}
