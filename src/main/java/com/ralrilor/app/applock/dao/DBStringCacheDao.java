package com.ralrilor.app.applock.dao;

import com.ralrilor.app.applock.common.prefs.DBStringCache;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table (KEY unique) "DBSTRING_CACHE": maps DBStringCache's fields named by its Properties.
 */
public class DBStringCacheDao extends BeanDao<DBStringCache> {

    public static final String TABLENAME = "DBSTRING_CACHE";

    public static class Properties {
        public final static Property Id = property(DBStringCache.class, 0, "id", "_id");
        public final static Property Key = property(DBStringCache.class, 1, "key", "KEY");
        public final static Property Value = property(DBStringCache.class, 2, "value", "VALUE");
    }

    public DBStringCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, DBStringCache.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The extra "KEY" argument sets the unique column named in the class comment. A second row
        // with an existing key must go through an update rather than a fresh insert.
        createTable(db, ifNotExists, TABLENAME, Properties.class, "KEY");
    }

    /**
     * With ifExists false, a missing table makes execSQL throw.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
