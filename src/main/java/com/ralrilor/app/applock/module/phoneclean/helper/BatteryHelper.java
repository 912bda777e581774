package com.ralrilor.app.applock.module.phoneclean.helper;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Process;

import com.ralrilor.app.commonlib.utils.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DecimalFormat;

/**
 * System helper of the cleaner: sizes, temperatures, battery level, process owners and app types.
 */
public class BatteryHelper {

    /**
     * Tried in this order. The first file that holds a positive number wins, since the path
     * differs between devices.
     */
    private static final String[] THERMAL_FILES = {
            "/sys/class/thermal/thermal_zone0/temp",
            "/sys/devices/virtual/thermal/thermal_zone0/temp",
            "/sys/class/hwmon/hwmon0/device/temp1_input",
            "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp",
    };

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final BatteryHelper INSTANCE = new BatteryHelper();
    }

    private BatteryHelper() {
    }

    public static BatteryHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 1024 -> "1.00KB", 1536000 -> "1.46MB"; below 1 KB the bytes are shown as "B".
     */
    public String formatSize(long size) {
        // A new DecimalFormat is made on each call, so no instance is shared between threads. It
        // uses the default locale, so the separator may be a comma.
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            // Negative sizes land here too: -5 gives "-5B".
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        // There is no larger unit: 5 TiB gives "5120.00GB".
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * CPU temperature in °C from the first thermal file that can be read; -1 when none can.
     * Values in milli-degrees are scaled down.
     */
    public int readCpuTemperature() {
        for (String path : THERMAL_FILES) {
            String txt = readFile(new File(path));
            if (txt == null) {
                continue;
            }
            try {
                int temp = Integer.parseInt(txt.trim());
                // Scales milli-degrees or tenths into degrees: 45000 -> 4500 -> 450, then the next
                // step gives 45. A plain 38 stays 38.
                while (temp > 1000) {
                    temp = temp / 10;
                }
                if (temp > 100) {
                    temp = temp / 10;
                }
                // Zero or negative readings fall through to the next file.
                if (temp > 0) {
                    return temp;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return -1;
    }

    private Intent batteryIntent() {
        // With a null receiver this only returns the last sticky battery broadcast, so nothing
        // needs unregistering. Any failure yields null.
        try {
            return AppContext.get().getApplicationContext()
                    .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Battery temperature in °C (the broadcast gives tenths of a degree); 0 when unknown.
     */
    public int getTemperature() {
        Intent intent = batteryIntent();
        if (intent == null) {
            return 0;
        }
        // Integer division truncates: 367 tenths give 36 °C.
        return intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
    }

    /**
     * Battery level in percent; 0 when unknown.
     */
    public int getBatteryLevel() {
        Intent intent = batteryIntent();
        if (intent == null) {
            return 0;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Example: level 50 with scale 200 gives 25. A missing scale counts as 100, and a scale of
        // 0 or below returns the raw level.
        return scale > 0 ? level * 100 / scale : level;
    }

    /**
     * The real uid of a process, from the "Uid:" line of /proc/pid/status; -1 when unreadable.
     */
    public int getUid(int pid) {
        // Gives -1 when the file is missing or unreadable, for example after the process has
        // exited.
        String status = readFile(new File("/proc/" + pid + "/status"));
        if (status == null) {
            return -1;
        }
        for (String line : status.split("\n")) {
            if (line.startsWith("Uid:")) {
                // The line lists the real, effective, saved and filesystem uids; the first is the
                // real one.
                String[] parts = line.substring(4).trim().split("\\s+");
                try {
                    // A "Uid:" line with no number splits into one empty string, so this throws
                    // NumberFormatException rather than an index error.
                    return Integer.parseInt(parts[0]);
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * The whole text of a file, lines joined with "\n" and NUL bytes turned into spaces; null when
     * it cannot be read.
     */
    public String readFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
        } catch (Exception e) {
            return null;
        }
        // NUL separators, as used in some /proc files, become spaces.
        return sb.toString().replace('\0', ' ');
    }

    /**
     * 1 for an app the user installed, 2 for an updated system app, 0 for a system app or none.
     */
    public int getAppType(PackageInfo info) {
        if (info == null || info.applicationInfo == null) {
            return 0;
        }
        int flags = info.applicationInfo.flags;
        // Any app without FLAG_SYSTEM is 1, whatever its update flag.
        if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return 1;
        }
        if ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return 2;
        }
        return 0;
    }

    public boolean isUsageStatsAllowed(Context context) {
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode;
            // From Android 10 the unsafe variant is used, as checkOpNoThrow is deprecated there.
            // Either way, only MODE_ALLOWED counts; MODE_DEFAULT reads as denied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mode = ops.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        Process.myUid(), context.getPackageName());
            } else {
                mode = ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        Process.myUid(), context.getPackageName());
            }
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // Any failure, including a missing service, reads as not allowed.
            return false;
        }
    }

    public PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flags 0: only the basic package fields are needed. The result is null when the
            // package is not installed.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
