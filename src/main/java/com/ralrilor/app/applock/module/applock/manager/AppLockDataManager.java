/*
 * Keeps the database table of apps the lock knows about, using the DAO from DaoManager behind a
 * process-wide singleton. Apps enter through updateAppList and insertAppByPackage, which read each
 * app's label and system flag from PackageManager. Lock state, timestamps and deletions find rows
 * by package name through getAppByPackage. getAppList also caches the loaded list, which
 * retainInstalledPackages prunes. Most methods are synchronized on the instance.
 */
package com.ralrilor.app.applock.module.applock.manager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.apps.AppRegistry;
import com.ralrilor.app.applock.common.prefs.DaoManager;
import com.ralrilor.app.applock.dao.AppLockInfoBeanDao.Properties;
import com.ralrilor.app.applock.module.applock.domain.AppLockInfoBean;
import com.ralrilor.app.applock.module.applock.security.LockUtils;
import com.ralrilor.app.commonlib.utils.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AppLockDataManager implements AppRegistry {

  private List<AppLockInfoBean> cachedApps;
  /**
   * This field is static and reassigned on every getInstance call. Methods that use it depend on
   * getInstance having run first, which obtaining the instance guarantees.
   */
  private static PackageManager packageManager;

  private AppLockDataManager() {
  }

  /**
   * The holder class is initialised on first access to INSTANCE, so the singleton is created
   * lazily and once.
   */
  private static class SingletonHolder {
    private static final AppLockDataManager INSTANCE = new AppLockDataManager();
  }

  public static AppLockDataManager getInstance() {
    packageManager = AppContext.get().getPackageManager();
    return SingletonHolder.INSTANCE;
  }

  @Override
  public synchronized List<AppLockInfoBean> getAppList() {
    // If the query throws, an analytics event with an empty bundle is sent and the previous
    // cachedApps is returned, which may be null.
    try {
      cachedApps = DaoManager.getInstance().getAppLockInfoBeanDao().queryBuilder().list();
    } catch (Exception e) {
      Bundle bundle = new Bundle();
      AnalyticsTracker.getInstance().trackBundleEvent("getAllAppList",bundle);
    }
    return cachedApps;
  }

  public synchronized List<AppLockInfoBean> getSuggestedApps(boolean IsSuggest) {
    return DaoManager.getInstance().getAppLockInfoBeanDao().queryBuilder()
        .where(Properties.IsSuggest.eq(IsSuggest))
        .list();
  }

  @Override
  public synchronized void updateAppList(List<ResolveInfo> apps) {
    // Each activity's package is inserted in turn. A null entry or an empty package is skipped,
    // and a failure on one entry does not stop the others.
    if (apps != null && apps.size() > 0) {
      for (ResolveInfo app : apps) {
        if (app != null) {
          try {
            String packageName = app.activityInfo.packageName;
            if (TextUtils.isEmpty(packageName)) {
              continue;
            }
            insertAppByPackage(packageName);
          } catch (Exception e) {
          }
        }
      }
    }

  }

  public void insertAppByPackage(String packageName) {
    try {
      // An unknown package makes this throw, and the catch below ignores it, so nothing is
      // inserted.
      ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
          PackageManager.GET_UNINSTALLED_PACKAGES);
      if (applicationInfo != null) {
        String label = packageManager.getApplicationLabel(applicationInfo).toString();
        AppLockInfoBean appLockInfoBean = new AppLockInfoBean();
        appLockInfoBean.setPackageName(packageName);
        appLockInfoBean.setAppName(label);
        // The recommended flag comes from LockUtils.isWhitelisted, and the system flag comes from
        // the FLAG_SYSTEM bit below.
        appLockInfoBean.setRecommended(LockUtils.isWhitelisted(packageName));
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
          appLockInfoBean.setSystemApp(true);
        } else {
          appLockInfoBean.setSystemApp(false);
        }
        insertAppInfo(appLockInfoBean);
      }
    } catch (Exception e) {
      //不存在的包名
    }
  }

  public synchronized void insertAppInfo(AppLockInfoBean appInfo) {
    // Rejects null beans, empty package names and this app's own package, so the app never lists
    // itself.
    if (appInfo != null && !TextUtils.isEmpty(appInfo.getPackageName())
        && !"com.ralrilor.app.applock".equals(appInfo.getPackageName())) {
      DaoManager.getInstance().getAppLockInfoBeanDao().insert(appInfo);
    }
  }

  @Override
  public synchronized void reload() {
    // Clears every row and does not repopulate. Rebuilding is left to later insert calls.
    DaoManager.getInstance().getAppLockInfoBeanDao().deleteAll();
  }

  @Override
  public synchronized boolean isStored(String packageName) {
    // A package counts as stored when a row with that name exists and has an id.
    return getIdByPackage(packageName) != null;
  }

  @Override
  public void retainInstalledPackages(Set<String> installedPackages) {
    // Works only on the list last loaded by getAppList(), and after save() this does nothing.
    // Packages not in installedPackages, plus this app itself, are deleted.
    if (null != cachedApps) {
      // Despite its name, this list collects the apps to delete.
      List<AppLockInfoBean> unlockedApps = new ArrayList<>();
      for (AppLockInfoBean appInfo : cachedApps) {
        if (appInfo != null) {
          String packageName = appInfo.getPackageName();
          String ownPackageName = AppContext.get().getPackageName();
          if (!installedPackages.contains(packageName) || ownPackageName.equals(packageName)) {
            unlockedApps.add(appInfo);
          }
        }
      }
      if (unlockedApps.size() > 0) {
        deleteApps(unlockedApps);
      }

    }
  }

  @Override
  public void setAppLocked(ResolveInfo info, boolean locked) {
    if (info != null) {
      try {
        String packageName = info.activityInfo.packageName;
        if (TextUtils.isEmpty(packageName)) {
          return;
        }
        AppLockInfoBean appInfo = this.getAppByPackage(packageName);
        if (appInfo != null) {
          ApplicationInfo applicationInfo = packageManager
              .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
          if (applicationInfo != null) {
            String label = packageManager.getApplicationLabel(applicationInfo).toString();
            appInfo.setAppName(label);
            appInfo.setLocked(locked);
            DaoManager.getInstance().getAppLockInfoBeanDao().insertOrReplace(appInfo);
          }
        }
      } catch (Exception e) {
      }
    }
  }

  @Override
  public void save() {
    // Only drops the cache, so retainInstalledPackages has nothing to act on until getAppList() runs
    // again.
    cachedApps = null;
  }

  public synchronized boolean isLockedByPackage(String packageName) {
    AppLockInfoBean appInfo = getAppByPackage(packageName);
    if (appInfo != null) {
      return appInfo.isLocked();
    }
    return false;
  }

  /**
   * Returns the first row matching the package name. An empty name, no match or any query
   * exception gives null.
   */
  public synchronized AppLockInfoBean getAppByPackage(String packageName) {
    try {
      if (!TextUtils.isEmpty(packageName)) {
        List<AppLockInfoBean> appLockInfoBeanList = DaoManager.getInstance()
            .getAppLockInfoBeanDao().queryBuilder()
            .where(Properties.PackageName.eq(packageName))
            .list();
        if (appLockInfoBeanList != null && appLockInfoBeanList.size() > 0) {
          return appLockInfoBeanList.get(0);
        }
      }
    } catch (Exception e) {
    }
    return null;
  }

  public synchronized void deleteApps(List<AppLockInfoBean> appInfoList) {
    if (appInfoList != null && appInfoList.size() > 0) {
      for (AppLockInfoBean appInfo : appInfoList) {
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getPackageName())) {
          // Each app is deleted by the primary key looked up from its package name, so apps with
          // no stored row are skipped.
          Long id = getIdByPackage(appInfo.getPackageName());
          if (id != null) {
            DaoManager.getInstance().getAppLockInfoBeanDao().deleteByKey(id);
          }
        }
      }
    }

  }

  public synchronized Long getIdByPackage(String packageName) {
    if (!TextUtils.isEmpty(packageName)) {
      AppLockInfoBean appInfo = getAppByPackage(packageName);
      if (appInfo != null) {
        return appInfo.getDbId();
      }
    }
    return null;
  }

  /**
   * Writes only when the lock state actually changes. A change also resets the install time to 0.
   */
  public synchronized void setLocked(String packageName, boolean isLocked) {
    if (!TextUtils.isEmpty(packageName)) {
      AppLockInfoBean appInfo = getAppByPackage(packageName);
      if (appInfo != null && appInfo.isLocked() != isLocked) {
        appInfo.setLocked(isLocked);
        appInfo.setInstallTime(0L);
        DaoManager.getInstance().getAppLockInfoBeanDao().update(appInfo);
      }
    }
  }

  /**
   * Stores the given timestamp in the install-time field. Unknown packages and exceptions are
   * ignored.
   */
  public synchronized void updateTimestamp(String packageName, long timestamp) {
    try {
      if (!TextUtils.isEmpty(packageName)) {
        AppLockInfoBean appInfo = getAppByPackage(packageName);
        if (appInfo != null) {
          appInfo.setInstallTime(timestamp);
          DaoManager.getInstance().getAppLockInfoBeanDao().update(appInfo);
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Reloads through getAppList, which also refreshes the cache. Only rows with a positive install
   * time are zeroed, with one update per row.
   */
  public synchronized void resetTimestamps() {
    try {
      List<AppLockInfoBean> appInfoList = getAppList();
      if (appInfoList != null && appInfoList.size() > 0) {
        for (AppLockInfoBean appInfo : appInfoList) {
          if (appInfo != null && appInfo.getInstallTime() > 0) {
            appInfo.setInstallTime(0L);
            DaoManager.getInstance().getAppLockInfoBeanDao().update(appInfo);
          }
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Counts the rows whose IsLocked column is true, and a null result counts as 0.
   */
  public synchronized int countLocked() {
    List<AppLockInfoBean> list = DaoManager.getInstance().getAppLockInfoBeanDao()
        .queryBuilder()
        .where(Properties.IsLocked.eq(true))
        .list();
    return list != null ? list.size() : 0;
  }

  /**
   * Returns the stored name of the first matching row, or an empty string when the package has no
   * row.
   */
  public synchronized String getAppLabel(String packageName) {
    List<AppLockInfoBean> appLockInfoBeanList = DaoManager.getInstance().getAppLockInfoBeanDao()
        .queryBuilder()
        .where(Properties.PackageName.eq(packageName))
        .list();
    if (appLockInfoBeanList != null && !appLockInfoBeanList.isEmpty()) {
      return appLockInfoBeanList.get(0).getAppName();
    } else {
      return "";
    }
  }

}
