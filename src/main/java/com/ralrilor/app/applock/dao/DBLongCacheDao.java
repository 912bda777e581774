package com.ralrilor.app.applock.dao;

import com.ralrilor.app.applock.common.prefs.DBLongCache;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table (KEY unique) "DBLONG_CACHE": maps DBLongCache's fields named by its Properties.
 */
public class DBLongCacheDao extends BeanDao<DBLongCache> {

    public static final String TABLENAME = "DBLONG_CACHE";

    public static class Properties {
        public final static Property Id = property(DBLongCache.class, 0, "id", "_id");
        public final static Property Key = property(DBLongCache.class, 1, "key", "KEY");
        public final static Property Value = property(DBLongCache.class, 2, "value", "VALUE");
    }

    public DBLongCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, DBLongCache.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // Unlike most tables here, this one passes the KEY column to createTable. Per the class
        // comment it is unique, so writing an existing key needs an update, not a plain insert.
        createTable(db, ifNotExists, TABLENAME, Properties.class, "KEY");
    }

    /**
     * With ifExists false, a missing table makes execSQL throw.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
