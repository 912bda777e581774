package com.ralrilor.app.applock.common.apps;

import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.Set;

/**
 * A stored list of launcher apps, refreshed by AppContextHolder.refreshAppList.
 */
public interface AppRegistry {

    /** The apps stored now; empty or null when nothing is stored yet. */
    List<?> getAppList();

    /** Adds these launcher apps to the stored list. */
    void updateAppList(List<ResolveInfo> apps);

    /** Reloads the stored list from the database. */
    void reload();

    /** True when the package is already in the stored list. */
    boolean isStored(String packageName);

    /** Keeps only these installed packages; the others are removed. */
    void retainInstalledPackages(Set<String> installedPackages);

    /** Marks one launcher app as locked or not. */
    void setAppLocked(ResolveInfo info, boolean locked);

    /** Writes the list to the database. */
    void save();
}
