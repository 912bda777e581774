/*
 * Holds one process-wide DAO stack for the encrypted-file table, stored in a cryptdb cache
 * directory through DatabaseContext. The constructor only builds the open helper, so no database
 * is opened until getEncryptFileBeanDao first calls getDaoSession. That call opens a writable
 * database, wraps it in a DaoMaster and makes one session. The DAO taken from that session is
 * cached and returned to every later caller.
 */
package com.ralrilor.app.applock.module.privacygallery.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.ralrilor.app.applock.common.prefs.DaoManager;
import com.ralrilor.app.applock.common.utils.FileUtils;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.dao.DaoMaster;
import com.ralrilor.app.applock.dao.DaoSession;
import com.ralrilor.app.applock.dao.EncryptFileBeanDao;

public class EncryptDbManager {
    private static final String DB_NAME="encrypt.db";
    private static EncryptDbManager instance;
    private EncryptFileBeanDao encryptFileBeanDao;

    private final DaoMaster.DevOpenHelper devOpenHelper;
    private DaoSession daoSession;
    private DaoMaster daoMaster;

    private EncryptDbManager() {
        String cacheFileDirPath = FileUtils.getCacheFileDirPath("cryptdb");
        devOpenHelper = new DaoMaster.DevOpenHelper(new DatabaseContext(
                AppContextHolder.getContext(), cacheFileDirPath), DB_NAME, null);
    }

    public static EncryptDbManager getInstance(Context context ) {
        return getInstance();
    }
    public static EncryptDbManager getInstance() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test stops a thread that waited on the lock from building a second one.
        if (instance == null) {
            synchronized (EncryptDbManager.class) {
                if (instance == null) {
                    instance = new EncryptDbManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds master and session on first use. It is not synchronized itself;
     * getEncryptFileBeanDao calls it under a lock.
     */
    public  DaoSession  getDaoSession() {
        // Master and session are each built once and then reused; the session is made from the
        // cached master.
        if (daoMaster == null) {
            daoMaster = new DaoMaster(getWritableDb());
        }

        if(daoSession == null){
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    /**
     * 获取可写数据库
     */
    private synchronized SQLiteDatabase getWritableDb() {
        SQLiteDatabase sqLiteDatabase;
        try {
            sqLiteDatabase = devOpenHelper.getWritableDatabase();
        } catch (Exception e) {
            // If opening throws, it waits 10 ms and tries once more; a second failure goes to the
            // caller.
            SystemClock.sleep(10);
            sqLiteDatabase = devOpenHelper.getWritableDatabase();
        }
        return sqLiteDatabase;
    }
    public String getDatabaseName() {
        return devOpenHelper.getDatabaseName();
    }

    public  synchronized EncryptFileBeanDao getEncryptFileBeanDao(){
        if(encryptFileBeanDao==null){
            synchronized (DaoManager.class){
                if(encryptFileBeanDao==null){
                    encryptFileBeanDao=getDaoSession().getEncryptFileBeanDao();
                }
            }
        }
        return encryptFileBeanDao;
    }
}
