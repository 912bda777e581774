package com.ralrilor.app.common.daemon;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

/**
 * Two-process keep-alive: when one of the two configured processes starts, it starts the other
 * one's service, so each brings the other back.
 */
public class DaemonStarter {

    public static void start(Context base, DaemonConfig config) {
        if (base == null || config == null) {
            return;
        }
        // When the name cannot be found, no service is started.
        String processName = currentProcessName(base);
        if (processName == null) {
            return;
        }
        // A process that is neither of the two starts nothing.
        if (TextUtils.equals(processName, config.persistent.processName)) {
            startService(base, config.daemon);
        } else if (TextUtils.equals(processName, config.daemon.processName)) {
            startService(base, config.persistent);
        }
    }

    private static void startService(Context context, DaemonConfig.DaemonTarget target) {
        // A target without a service name is skipped.
        if (target == null || TextUtils.isEmpty(target.serviceName)) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), target.serviceName));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O this start is required instead of startService; the started
                // service must then call startForeground promptly or the system stops it.
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            // not allowed now; the other process tries again when it starts
        }
    }

    /**
     * Found by matching this pid among the running processes. The result is null when the list is
     * null or lacks the pid.
     */
    private static String currentProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
