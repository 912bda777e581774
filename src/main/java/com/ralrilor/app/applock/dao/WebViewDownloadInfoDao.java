package com.ralrilor.app.applock.dao;

import com.ralrilor.app.applock.module.browser.bean.DownloadTask;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WEB_VIEW_DOWNLOAD_INFO": maps DownloadTask's fields named by its Properties.
 */
public class WebViewDownloadInfoDao extends BeanDao<DownloadTask> {

    /**
     * Quoted in the DROP statement below, so it must stay a valid SQLite identifier.
     */
    public static final String TABLENAME = "WEB_VIEW_DOWNLOAD_INFO";

    public static class Properties {
        /**
         * Ordinals run 0 to 11 in column order. A new column takes the next ordinal. Existing
         * databases keep their old shape unless migrated.
         */
        public final static Property Id = property(DownloadTask.class, 0, "id", "_id");
        /**
         * Column and field names need not match: TASK_ID is filled from the fileName field, and
         * FILE_NAME below from suggestedName.
         */
        public final static Property TaskId = property(DownloadTask.class, 1, "fileName", "TASK_ID");
        public final static Property Url = property(DownloadTask.class, 2, "url", "URL");
        public final static Property FilePath = property(DownloadTask.class, 3, "filePath", "FILE_PATH");
        public final static Property FileName = property(DownloadTask.class, 4, "suggestedName", "FILE_NAME");
        public final static Property MimeType = property(DownloadTask.class, 5, "mimeType", "MIME_TYPE");
        public final static Property TotalBytes = property(DownloadTask.class, 6, "totalBytes", "TOTAL_BYTES");
        public final static Property DownloadedBytes = property(DownloadTask.class, 7, "downloadedBytes", "DOWNLOADED_BYTES");
        public final static Property DownloadTime = property(DownloadTask.class, 8, "downloadTime", "DOWNLOAD_TIME");
        public final static Property Status = property(DownloadTask.class, 9, "status", "STATUS");
        public final static Property Paused = property(DownloadTask.class, 10, "paused", "PAUSED");
        public final static Property Hidden = property(DownloadTask.class, 11, "hidden", "HIDDEN");
    }

    public WebViewDownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, DownloadTask.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
