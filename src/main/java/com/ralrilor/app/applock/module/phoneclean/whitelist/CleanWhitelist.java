/*
 * Keeps a static list of whitelisted packages that are installed on the device. loadWhitelist asks
 * the server for the list, passing the stored timestamp. A usable non-empty answer is merged into
 * the database table by saveWhiteList. Otherwise loadWhiteList falls back to the table, or to the
 * built-in game list when no timestamp has ever been stored. Those paths end in
 * filterInstalledWhiteList, which replaces installedWhiteList with the installed matches.
 * isWhiteListed and hasWhiteList read that list, and updateWhiteListItem adds or removes single
 * names.
 */
package com.ralrilor.app.applock.module.phoneclean.whitelist;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralrilor.app.applock.common.api.ApiClient;
import com.ralrilor.app.applock.common.okhttp.callback.HttpCallback;
import com.ralrilor.app.applock.common.prefs.DaoManager;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.PackageUtils;
import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.dao.CleanWhiteListItemDao;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanWhiteListItem;
import com.ralrilor.app.applock.module.phoneclean.bean.WhitelistResponse;
import com.ralrilor.app.commonlib.utils.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class CleanWhitelist {
    /**
     * Built-in fallback, read only when no fetch timestamp is stored. All its entries are
     * lowercase, so they can match the lowercased installed names.
     */
    private static List<String> gamePackages = new ArrayList<>();
    /**
     * Public, and reassigned whole by filterInstalledWhiteList. It starts empty, so isWhiteListed
     * returns false until a load completes.
     */
    public static List<String> installedWhiteList;

    static {
        gamePackages.add("com.dts.freefireth");
        gamePackages.add("com.tencent.ig");
        gamePackages.add("com.rekoo.pubgm");
        gamePackages.add("com.pubg.krmobile");
        gamePackages.add("com.tencent.iglite");
        gamePackages.add("com.vng.pubgmobile");

        installedWhiteList = new ArrayList<>();
    }

    /**
     * Syncs the table with the server list. An empty table receives every remote name. Otherwise,
     * rows missing from the remote list are deleted, rows found in both are kept, and remote names
     * not yet stored are inserted. Example: table {a, b} and remote {b, c} deletes a, inserts c
     * and yields {b, c}. A null or empty remote list skips the database entirely.
     */
    private static void saveWhiteList(List<String> remoteWhiteList) {
        List<String> finalWhiteList = new ArrayList<>();
        if (remoteWhiteList != null && remoteWhiteList.size() > 0) {
            CleanWhiteListItemDao dao = DaoManager.getInstance().getCleanWhiteListItemDao();
            List<CleanWhiteListItem> localWhiteList = dao.loadAll();
            if (localWhiteList == null || localWhiteList.size() <= 0) {
                for (String pkgName : remoteWhiteList) {
                    CleanWhiteListItem item = new CleanWhiteListItem();
                    item.setPkgName(pkgName);
                    dao.insert(item);
                }
                // The remote list itself becomes the result passed to the filter.
                finalWhiteList = remoteWhiteList;
            } else {
                //remove deleted data
                List<CleanWhiteListItem> deleteItems = new ArrayList<>();
                // Names of every valid local row, so the second loop can tell which remote names
                // are new.
                List<String> localPackages = new ArrayList<>();

                for (CleanWhiteListItem item: localWhiteList) {
                    if (item != null && !TextUtils.isEmpty(item.getPkgName())) {
                        localPackages.add(item.getPkgName());
                        if (!remoteWhiteList.contains(item.getPkgName())) {
                            deleteItems.add(item);
                        } else {
                            finalWhiteList.add(item.getPkgName());
                        }
                    }
                }

                //add the new items
                for (String pkgName : remoteWhiteList) {
                    if (!localPackages.contains(pkgName)) {
                        CleanWhiteListItem item = new CleanWhiteListItem();
                        item.setPkgName(pkgName);
                        dao.insert(item);
                        finalWhiteList.add(pkgName);
                    }
                }

                if (deleteItems.size() > 0) {
                    for (CleanWhiteListItem item: deleteItems) {
                        dao.delete(item);
                    }
                }
            }
        }
        // Also runs when the remote list was null or empty; that path leaves installedWhiteList
        // empty.
        filterInstalledWhiteList(finalWhiteList);
    }

    /**
     * Fetches the game whitelist from the server at start-up; on failure the stored or built-in
     * list is used.
     */
    public static void loadWhitelist() {
        HashMap<String, String> params = new HashMap<>();
        // The same value is sent to the server and later decides which fallback loadWhiteList
        // uses.
        final String timestamp = PrefsManager.getInstance().getStringOrDefault("key_last_get_clean_white_list", "");
        params.put("timestamp", timestamp);
        ApiClient.request("https://whitelist.example/game/package/v1/applock/whitelist", params, new HttpCallback<WhitelistResponse>() {
            @Override
            public void onError(Call call, Exception e, long id) {
                // On a request failure, falls back to the table, or to the built-in list when no
                // timestamp was stored.
                loadWhiteList(timestamp);
            }

            @Override
            public void onResponse(final WhitelistResponse response, long id) {
                // Database and package-manager work runs on the executor rather than on the thread
                // that delivered the response.
                AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null &&  response.getCode() == 0 &&
                                response.getData() != null) {
                            List<String> cleanWhiteList = response.getData().getPackages();
                            // An empty package list means nothing changed since the stored
                            // timestamp: the table and the timestamp stay, and the table is loaded.
                            if (cleanWhiteList != null && cleanWhiteList.size() > 0) {
                                // Exceptions from the save are ignored and do not stop the
                                // timestamp update below.
                                try {
                                    saveWhiteList(cleanWhiteList);
                                } catch (Exception e) {

                                }
                                // The server timestamp is stored only after a non-empty package
                                // list, and the next request sends it back.
                                PrefsManager.getInstance().putStringAsync("key_last_get_clean_white_list",
                                        String.valueOf(response.getData().getTimestamp()));
                            } else {
                                loadWhiteList(timestamp);
                            }
                        } else {
                            // A non-zero code or missing data is handled the same way as a failed
                            // request.
                            loadWhiteList(timestamp);
                        }
                    }
                });
            }
        });
    }

    /**
     * With no stored timestamp, the built-in game list is filtered; otherwise the names from the
     * table are. An empty table, or an exception while reading it, leaves installedWhiteList
     * unchanged.
     */
    protected static void loadWhiteList(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            try {
                filterInstalledWhiteList(gamePackages);
            } catch (Exception e) {

            }
            return;
        } else {
            try {
                CleanWhiteListItemDao dao = DaoManager.getInstance().getCleanWhiteListItemDao();
                List<CleanWhiteListItem> tempWhiteList = dao.loadAll();
                if (tempWhiteList != null && tempWhiteList.size() > 0) {
                    List<String> localWhiteList = new ArrayList<>();
                    for (CleanWhiteListItem item: tempWhiteList) {
                        if (item != null && !TextUtils.isEmpty(item.getPkgName())) {
                            localWhiteList.add(item.getPkgName());
                        }
                    }
                    filterInstalledWhiteList(localWhiteList);
                }
            } catch (Exception e) {

            }
        }
    }

    // Keeps only the whitelisted packages that are installed on the device
    private static void filterInstalledWhiteList(List<String> whiteList) {
        // A null or empty list, or any exception, resets installedWhiteList to empty. A null
        // PackageManager keeps the previous list.
        if (whiteList != null && whiteList.size() > 0) {
            try {
                List<String> whiteListResult = new ArrayList<>();
                PackageManager pm = AppContext.get().getPackageManager();
                if (pm != null) {
                    // If this returns null, the assignment below still runs and leaves an empty
                    // result.
                    List<PackageInfo> installedPkgInfoList = PackageUtils.getInstalledPackages(true);
                    if (installedPkgInfoList != null) {
                        // Each installed package is looked up with contains on the whitelist, so
                        // the work grows with installed count times list size.
                        for (int i = 0; i < installedPkgInfoList.size(); i++) {
                            String pkgName = installedPkgInfoList.get(i).packageName;
                            if (!TextUtils.isEmpty(pkgName)) {
                                // Installed names are lowercased for the lookup, so whitelist
                                // entries must be lowercase to match; the real name is kept.
                                if (whiteList.contains(pkgName.toLowerCase(Locale.ENGLISH))) {
                                    whiteListResult.add(pkgName);
                                }
                            }
                        }
                    }

                    // This replaces the list rather than merging into it: names added earlier by
                    // updateWhiteListItem are lost unless they match again here.
                    installedWhiteList = whiteListResult;
                }
            } catch (Exception e) {
                installedWhiteList = new ArrayList<>();
            }
        } else {
            installedWhiteList = new ArrayList<>();
        }
    }

    /**
     * True only after a load or an add has left at least one name in the list.
     */
    public static boolean hasWhiteList() {
        return installedWhiteList != null && installedWhiteList.size() > 0;
    }

    /**
     * An add puts the name in installedWhiteList only if the table holds a row with exactly that
     * name. A removal needs no table check. An empty name does nothing, and exceptions are
     * swallowed. Adding a name that is already present adds it again, and a removal drops one
     * occurrence, so two adds need two removes.
     */
    public static void updateWhiteListItem(boolean add, String pkgName) {
        try {
            if (TextUtils.isEmpty(pkgName)) {
                return;
            }

            if (add) {
                CleanWhiteListItemDao dao = DaoManager.getInstance().getCleanWhiteListItemDao();
                List<CleanWhiteListItem> items = dao.queryBuilder().where(CleanWhiteListItemDao.Properties.PkgName.eq(pkgName)).list();

                if (items != null && items.size() > 0) {
                    if (installedWhiteList == null) {
                        installedWhiteList = new ArrayList<>();
                    }

                    installedWhiteList.add(pkgName);
                }

            } else {
                if (installedWhiteList != null && installedWhiteList.contains(pkgName)) {
                    installedWhiteList.remove(pkgName);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * An exact, case-sensitive match against the installed names as the package manager reports
     * them. An empty name or a null list gives false.
     */
    public static boolean isWhiteListed(String pkgName) {
        if (TextUtils.isEmpty(pkgName) || installedWhiteList == null) {
            return false;
        }

        return installedWhiteList.contains(pkgName);
    }
}
