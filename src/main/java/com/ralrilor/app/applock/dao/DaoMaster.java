package com.ralrilor.app.applock.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the schema: creates and drops every table and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes an existing database go through onUpgrade. With DevOpenHelper that drops
     * every table and all stored rows are lost.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Every DAO listed here must also appear in dropAllTables and in the constructor's
     * registerDaoClass calls. DaoSession clones each registered config, so a DAO missing from
     * registration fails there with a NullPointerException.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DBLongCacheDao.createTable(db, ifNotExists);
        DBStringCacheDao.createTable(db, ifNotExists);
        AppLockInfoBeanDao.createTable(db, ifNotExists);
        CleanItemDao.createTable(db, ifNotExists);
        CleanPhoneItemDao.createTable(db, ifNotExists);
        CleanWhiteListItemDao.createTable(db, ifNotExists);
        BookmarkBeanDao.createTable(db, ifNotExists);
        SafeBrowserItemUrlBeanDao.createTable(db, ifNotExists);
        WebViewDownloadInfoDao.createTable(db, ifNotExists);
        NotificationAppInfoBeanDao.createTable(db, ifNotExists);
        NotDisturbNotiInfoBeanDao.createTable(db, ifNotExists);
        SecurityMsgNotiInfoBeanDao.createTable(db, ifNotExists);
        NotificationInfoBeanDao.createTable(db, ifNotExists);
        MemoryBeanDao.createTable(db, ifNotExists);
        EncryptFileBeanDao.createTable(db, ifNotExists);
    }

    /**
     * An upgrade passes true so a table that was never created does not abort the drop of the
     * rest.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        DBLongCacheDao.dropTable(db, ifExists);
        DBStringCacheDao.dropTable(db, ifExists);
        AppLockInfoBeanDao.dropTable(db, ifExists);
        CleanItemDao.dropTable(db, ifExists);
        CleanPhoneItemDao.dropTable(db, ifExists);
        CleanWhiteListItemDao.dropTable(db, ifExists);
        BookmarkBeanDao.dropTable(db, ifExists);
        SafeBrowserItemUrlBeanDao.dropTable(db, ifExists);
        WebViewDownloadInfoDao.dropTable(db, ifExists);
        NotificationAppInfoBeanDao.dropTable(db, ifExists);
        NotDisturbNotiInfoBeanDao.dropTable(db, ifExists);
        SecurityMsgNotiInfoBeanDao.dropTable(db, ifExists);
        NotificationInfoBeanDao.dropTable(db, ifExists);
        MemoryBeanDao.dropTable(db, ifExists);
        EncryptFileBeanDao.dropTable(db, ifExists);
    }

    /**
     * Opens through DevOpenHelper, so a schema version change wipes the data. onCreate runs only
     * when the database file is new.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DBLongCacheDao.class);
        registerDaoClass(DBStringCacheDao.class);
        registerDaoClass(AppLockInfoBeanDao.class);
        registerDaoClass(CleanItemDao.class);
        registerDaoClass(CleanPhoneItemDao.class);
        registerDaoClass(CleanWhiteListItemDao.class);
        registerDaoClass(BookmarkBeanDao.class);
        registerDaoClass(SafeBrowserItemUrlBeanDao.class);
        registerDaoClass(WebViewDownloadInfoDao.class);
        registerDaoClass(NotificationAppInfoBeanDao.class);
        registerDaoClass(NotDisturbNotiInfoBeanDao.class);
        registerDaoClass(SecurityMsgNotiInfoBeanDao.class);
        registerDaoClass(NotificationInfoBeanDao.class);
        registerDaoClass(MemoryBeanDao.class);
        registerDaoClass(EncryptFileBeanDao.class);
    }

    /**
     * Session scope caches loaded entities by key, so two loads of one row return the same object
     * until clear() is called.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates every table on first open.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false, so a table that already exists makes this throw. It runs only
            // on a new database, or right after every table was dropped.
            createAllTables(db, false);
        }
    }

    /**
     * On upgrade drops all tables and creates them again.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping comes first because onCreate creates with ifNotExists false and would fail
            // on any table left behind.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
