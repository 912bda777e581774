/*
 * Reads and writes DownloadTask records through the shared DaoManager DAO. Every load passes its
 * results through removeStale, which also deletes bad records from the database, so loading writes
 * as well as reads. Completed and unfinished lists are split on status 4 and sorted by download
 * time.
 */
package com.ralrilor.app.applock.module.browser.download;

import android.text.TextUtils;

import com.ralrilor.app.applock.common.prefs.DaoManager;
import com.ralrilor.app.applock.dao.WebViewDownloadInfoDao;
import com.ralrilor.app.applock.module.browser.bean.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadRepository {

    /**
     * insertOrReplace overwrites a record with the same primary key; any exception is swallowed,
     * so a failed save is silent.
     */
    public static void save(DownloadTask task) {
        try {
            DaoManager.getInstance().getWebViewDownloadInfoDao().insertOrReplace(task);
        } catch (Exception e) {
        }
    }

    public static List<DownloadTask> loadAll() {
        // No ordering clause is added here, unlike the two status-filtered loads below.
        return removeStale(DaoManager.getInstance().getWebViewDownloadInfoDao().queryBuilder().list());
    }

    /**
     * Newest first; with showHidden true, hidden is cleared on each returned object in memory
     * only, because nothing here saves it back.
     */
    public static List<DownloadTask> loadCompleted(boolean showHidden) {
        List<DownloadTask> tasks = new ArrayList<>();
        List<DownloadTask> _tasks = DaoManager.getInstance().getWebViewDownloadInfoDao()
                .queryBuilder()
                .orderDesc(WebViewDownloadInfoDao.Properties.DownloadTime)
                .list();

        _tasks = removeStale(_tasks);

        if (_tasks != null && _tasks.size() > 0) {
            for (DownloadTask _task : _tasks) {
                // status 4: finished
                if (_task.getStatus() == 4) {
                    if (showHidden) {
                        _task.setHidden(false);
                    }
                    tasks.add(_task);
                }
            }
        }


        return tasks;

    }

    /**
     * Oldest first, keeping any status other than 4, so never-set (-1) and waiting (5) records are
     * included.
     */
    public static List<DownloadTask> loadUnfinished() {

        List<DownloadTask> tasks = new ArrayList<>();
        List<DownloadTask> _tasks = DaoManager.getInstance().getWebViewDownloadInfoDao()
                .queryBuilder()
                .orderAsc(WebViewDownloadInfoDao.Properties.DownloadTime)
                .list();

        _tasks = removeStale(_tasks);

        if (_tasks != null && _tasks.size() > 0) {
            for (DownloadTask _task : _tasks) {
                if (_task.getStatus() != 4) {
                    tasks.add(_task);
                }
            }
        }

        return tasks;
    }

    /**
     * Deletes all the given records in one transaction; a null or empty list does nothing, and
     * exceptions are swallowed.
     */
    public static void delete(List<DownloadTask> tasks) {
        if (tasks != null && tasks.size() > 0) {
            try {
                DaoManager.getInstance().getWebViewDownloadInfoDao().deleteInTx(tasks);
            } catch (Exception e) {
            }
        }
    }

    public static boolean exists(String filesName) {
        // An empty name counts as existing, so callers get true without a query.
        if (TextUtils.isEmpty(filesName)) return true;
        List<DownloadTask> tasks = DaoManager.getInstance().getWebViewDownloadInfoDao()
                .queryBuilder()
                .where(WebViewDownloadInfoDao.Properties.TaskId.eq(filesName))
                .list();
        return tasks != null && tasks.size() > 0;
    }

    // drops and deletes records with missing fields or whose file is gone
    private static List<DownloadTask> removeStale(List<DownloadTask> tasks) {
        try {
            if (tasks != null && tasks.size() > 0) {
                List<DownloadTask> stale = new ArrayList<>();
                for (DownloadTask task : tasks) {
                    if (task == null || TextUtils.isEmpty(task.getFileName())
                            || TextUtils.isEmpty(task.getUrl())
                            || TextUtils.isEmpty(task.getFilePath())
                            || !new File(task.getFilePath()).exists()) {
                        stale.add(task);
                    }
                }

                if (stale.size() > 0) {
                    tasks.removeAll(stale);
                    delete(stale);
                }
            }
        } catch (Exception e) {
        }

        return tasks;
    }
}
