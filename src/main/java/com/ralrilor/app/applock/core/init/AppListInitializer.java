package com.ralrilor.app.applock.core.init;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.applock.manager.AppLockDataManager;

import java.util.List;

/**
 * Seeds the app-lock table from the launcher apps when it is empty.
 */
public class AppListInitializer {

    public static void initAppList() {
        AppLockDataManager manager = AppLockDataManager.getInstance();
        List<?> stored = manager.getAppList();
        // Any stored row skips seeding, so apps installed later are not added here.
        if (stored != null && !stored.isEmpty()) {
            return;
        }
        // MAIN plus LAUNCHER matches activities with a launcher entry. An app with several such
        // activities yields several ResolveInfo entries.
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = AppContextHolder.getContext().getPackageManager()
                .queryIntentActivities(launcherIntent, 0);
        // Nothing is saved when the query finds nothing, so the next call tries again.
        if (apps != null && !apps.isEmpty()) {
            manager.updateAppList(apps);
            manager.save();
        }
    }
}
