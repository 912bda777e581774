/*
 * Keeps a greenDAO table of per-app notification settings (a do-not-disturb switch, a
 * security-message switch and an IM flag) and answers lookups on it by package name or by flag.
 * updateAppList builds rows from ResolveInfo entries with both switches off and the IM flag taken
 * from NotificationConfig.imAppPackages. retainInstalledPackages prunes rows against a set of
 * package names, but it works only on the snapshot that getAppList stores in cachedApps and that
 * save discards, so getAppList has to run between them. getInstance sets the static
 * PackageManager, so it must have been called before updateAppList or setAppLocked run.
 */
package com.ralrilor.app.applock.module.notification.apps;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralrilor.app.applock.common.apps.AppRegistry;
import com.ralrilor.app.applock.common.prefs.DaoManager;
import com.ralrilor.app.applock.dao.NotificationAppInfoBeanDao;
import com.ralrilor.app.applock.module.notification.bean.NotificationAppInfoBean;
import com.ralrilor.app.applock.module.notification.headsup.NotificationConfig;
import com.ralrilor.app.commonlib.utils.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.QueryBuilder;

public class NotificationAppManager implements AppRegistry {

    /**
     * Only getAppList fills this snapshot and save clears it, and retainInstalledPackages works from it,
     * so getAppList must run first or nothing is removed.
     */
    private List<NotificationAppInfoBean> cachedApps;
    /**
     * Static and reassigned on every getInstance call; it stays null until the first call, and
     * updateAppList and setAppLocked dereference it without a check.
     */
    private static PackageManager packageManager;

    /**
     * Holder idiom: the JVM creates the instance once, lazily and thread-safely, when getInstance
     * first touches this class.
     */
    private static class InstanceHolder {
        private static final NotificationAppManager instance = new NotificationAppManager();
    }

    private NotificationAppManager() {
    }

    public static NotificationAppManager getInstance() {
        packageManager = AppContext.get().getPackageManager();
        return InstanceHolder.instance;
    }

    @Override
    public synchronized List<NotificationAppInfoBean> getAppList() {
        // Each call replaces the snapshot with a freshly loaded list, and the caller receives the
        // same list object that retainInstalledPackages later iterates.
        cachedApps = DaoManager.getInstance().getNotificationAppInfoBeanDao().loadAll();
        return cachedApps;
    }

    /**
     * Filters on equality, so passing false returns the apps whose do-not-disturb switch is off.
     */
    public synchronized List<NotificationAppInfoBean> queryNotDisturbApps(boolean isNotDisturb) {
        return DaoManager.getInstance().getNotificationAppInfoBeanDao().queryBuilder()
                .where(NotificationAppInfoBeanDao.Properties.OpenNotDisturbApp.eq(isNotDisturb))
                .list();
    }

    /**
     * greenDAO joins the two conditions with AND; for example (true, true) returns only IM apps
     * that have do-not-disturb on.
     */
    public synchronized List<NotificationAppInfoBean> queryNotDisturbImApps(boolean isNotDisturb, boolean isIm) {
        return DaoManager.getInstance().getNotificationAppInfoBeanDao().queryBuilder()
                .where(NotificationAppInfoBeanDao.Properties.OpenNotDisturbApp.eq(isNotDisturb),
                        NotificationAppInfoBeanDao.Properties.ImApp.eq(isIm))
                .list();
    }

    /**
     * Runs exactly the same query as queryNotDisturbApps.
     */
    public synchronized List<NotificationAppInfoBean> findNotDisturbApps(boolean isNotDisturb) {
        return DaoManager.getInstance().getNotificationAppInfoBeanDao().queryBuilder()
                .where(NotificationAppInfoBeanDao.Properties.OpenNotDisturbApp.eq(isNotDisturb))
                .list();
    }

    /**
     * Sorting the IM flag in descending order lists IM apps (true) ahead of the others; order
     * within each group is left to the database.
     */
    public synchronized List<NotificationAppInfoBean> querySecurityMsgApps(boolean openSecurityMsgApp) {
        return DaoManager.getInstance().getNotificationAppInfoBeanDao().queryBuilder()
                .where(NotificationAppInfoBeanDao.Properties.OpenSecurityMsgApp.eq(openSecurityMsgApp))
                .orderDesc(NotificationAppInfoBeanDao.Properties.ImApp)
                .list();
    }

    /**
     * Returns every row, IM apps first.
     */
    public synchronized List<NotificationAppInfoBean> getAllAppsOrderedByIm() {
        return DaoManager.getInstance().getNotificationAppInfoBeanDao().queryBuilder()
                .orderDesc(NotificationAppInfoBeanDao.Properties.ImApp)
                .list();
    }

    @Override
    public void updateAppList(List<ResolveInfo> appList) {
        // A null or empty list leaves the table unchanged.
        if (appList != null && appList.size() > 0) {
            for (ResolveInfo resolveInfo : appList) {
                if (resolveInfo != null) {
                    try {
                        // A ResolveInfo without activityInfo throws here and is skipped by the
                        // catch below.
                        String packageName = resolveInfo.activityInfo.packageName;
                        if (!TextUtils.isEmpty(packageName)) {
                            // The flag also matches packages that were uninstalled but kept their
                            // data; an unknown package throws NameNotFoundException, which skips
                            // only this entry.
                            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                            if (appInfo != null) {
                                String appName = packageManager.getApplicationLabel(appInfo).toString();
                                NotificationAppInfoBean appInfoBean = new NotificationAppInfoBean();
                                appInfoBean.setPackageName(packageName);
                                appInfoBean.setAppName(appName);
                                // New rows always start with both switches off; the user's choices
                                // live only in rows that already exist.
                                appInfoBean.setOpenNotDisturbApp(false);
                                appInfoBean.setOpenSecurityMsgApp(false);
                                boolean isImApp = NotificationConfig.imAppPackages.contains(packageName);
                                appInfoBean.setImApp(isImApp);
                                // insertApp does a plain insert, so a package that already has a
                                // row is not updated in place, and getAppByPackage later reads
                                // only the first matching row.
                                insertApp(appInfoBean);
                            }
                        }
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }

    /**
     * Ignores a null bean, an empty package name and the literal package below; when greenDAO
     * insert fails, for example on an id already in use, the exception reaches the caller.
     */
    public synchronized void insertApp(NotificationAppInfoBean appInfo) {
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getPackageName())) {
            String packageName = appInfo.getPackageName();
            String ownPackageName = "com.ralrilor.app.applock";
            if (!ownPackageName.equals(packageName)) {
                DaoManager.getInstance().getNotificationAppInfoBeanDao().insert(appInfo);
            }
        }
    }

    /**
     * Replaces the row that has the same primary key; a bean whose id is null gets a new row
     * instead.
     */
    public synchronized void upsertApp(NotificationAppInfoBean appInfo) {
        if (appInfo != null) {
            DaoManager.getInstance().getNotificationAppInfoBeanDao().insertOrReplace(appInfo);
        }
    }

    /**
     * True only if at least one row for this package has do-not-disturb on; an empty name, no
     * match or a query failure all yield false.
     */
    public boolean hasNotDisturbEnabled(@NonNull String packageName) {
        boolean hasNotDisturbEnabled = false;
        try {
            if (!TextUtils.isEmpty(packageName)) {
                QueryBuilder qb = DaoManager.getInstance().getNotificationAppInfoBeanDao().queryBuilder();
                qb.where(NotificationAppInfoBeanDao.Properties.PackageName.eq(packageName),
                        NotificationAppInfoBeanDao.Properties.OpenNotDisturbApp.eq(true));
                List result = qb.list();
                hasNotDisturbEnabled = result != null && result.size() > 0;
            }
        } catch (Exception ignore) {
        }
        return hasNotDisturbEnabled;
    }

    /**
     * The same check as hasNotDisturbEnabled, applied to the security-message switch.
     */
    public boolean hasSecurityMsgEnabled(@NonNull String packageName) {
        boolean hasSecurityMsgEnabled = false;
        try {
            if (!TextUtils.isEmpty(packageName)) {
                QueryBuilder qb = DaoManager.getInstance().getNotificationAppInfoBeanDao().queryBuilder();
                qb.where(NotificationAppInfoBeanDao.Properties.PackageName.eq(packageName),
                        NotificationAppInfoBeanDao.Properties.OpenSecurityMsgApp.eq(true));
                List result = qb.list();
                hasSecurityMsgEnabled = result != null && result.size() > 0;
            }
        } catch (Exception ignore) {
        }
        return hasSecurityMsgEnabled;
    }

    @Override
    public void reload() {
        // Empties the whole table but leaves cachedApps as it is, so rows have to be rebuilt
        // through updateAppList.
        DaoManager.getInstance().getNotificationAppInfoBeanDao().deleteAll();
    }

    @Override
    public boolean isStored(String packageName) {
        return getAppId(packageName) != null;
    }

    /**
     * Returns the id of the first row stored for the package, or null for an empty name or a
     * package with no row.
     */
    public synchronized Long getAppId(String packageName) {
        Long appId = null;
        if (!TextUtils.isEmpty(packageName)) {
            NotificationAppInfoBean appInfo = getAppByPackage(packageName);
            if (appInfo != null) {
                appId = appInfo.getId();
            }
        }
        return appId;
    }

    public synchronized NotificationAppInfoBean getAppByPackage(String packageName) {
        NotificationAppInfoBean matchedApp = null;
        if (!TextUtils.isEmpty(packageName)) {
            List<NotificationAppInfoBean> result = DaoManager.getInstance().getNotificationAppInfoBeanDao().queryBuilder()
                    .where(NotificationAppInfoBeanDao.Properties.PackageName.eq(packageName))
                    .list();
            if (result != null && result.size() > 0) {
                // A package with several rows resolves to whichever row the database returns
                // first.
                matchedApp = result.get(0);
            }
        }
        return matchedApp;
    }

    @Override
    public void retainInstalledPackages(Set<String> packageNames) {
        // Deletions are collected first and applied after the loop, so cachedApps is never
        // modified while it is being iterated.
        if (cachedApps != null && cachedApps.size() > 0) {
            List<NotificationAppInfoBean> appsToDelete = new ArrayList<>();
            for (NotificationAppInfoBean appInfoBean : cachedApps) {
                if (appInfoBean != null) {
                    String packageName = appInfoBean.getPackageName();
                    // packageNames must be non-null here; a null set throws NullPointerException
                    // on the first non-null bean.
                    String ownPackageName = AppContext.get().getPackageName();
                    // drop apps that are no longer installed, and this app itself
                    if (!packageNames.contains(packageName) || ownPackageName.equals(packageName)) {
                        // deleteApps resolves each package to an id again instead of using this
                        // bean's own id.
                        appsToDelete.add(appInfoBean);
                    }
                }
            }
            if (appsToDelete.size() > 0) {
                deleteApps(appsToDelete);
            }
        }
    }

    @Override
    public void setAppLocked(ResolveInfo resolveInfo, boolean isUninstalled) {
        if (resolveInfo != null) {
            try {
                String packageName = resolveInfo.activityInfo.packageName;
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                NotificationAppInfoBean appInfoBean = getAppByPackage(packageName);
                if (appInfoBean != null) {
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                    if (appInfo != null) {
                        String appName = packageManager.getApplicationLabel(appInfo).toString();
                        appInfoBean.setAppName(appName);
                        if (isUninstalled) {
                            appInfoBean.setOpenNotDisturbApp(appInfoBean.getOpenNotDisturbApp());
                        }
                        boolean isImApp = NotificationConfig.imAppPackages.contains(packageName);
                        appInfoBean.setImApp(isImApp);
                        // The bean carries its stored id, so insertOrReplace overwrites that same
                        // row.
                        DaoManager.getInstance().getNotificationAppInfoBeanDao().insertOrReplace(appInfoBean);
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void save() {
        // Writes have already reached the database, so all that is left is to drop the snapshot;
        // retainInstalledPackages does nothing until getAppList runs again.
        cachedApps = null;
    }

    /**
     * Deletes one row per list entry by looking up the current id for its package; entries with a
     * null bean, an empty name or no stored row are skipped.
     */
    public synchronized void deleteApps(List<NotificationAppInfoBean> appsToDelete) {
        if (appsToDelete != null && appsToDelete.size() > 0) {
            for (NotificationAppInfoBean app : appsToDelete) {
                if (app != null && !TextUtils.isEmpty(app.getPackageName())) {
                    String packageName = app.getPackageName();
                    Long appId = getAppId(packageName);
                    if (appId != null) {
                        DaoManager.getInstance().getNotificationAppInfoBeanDao().deleteByKey(appId);
                    }
                }
            }
        }
    }
}
