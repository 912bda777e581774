package com.ralrilor.app.applock.dao;

import com.ralrilor.app.applock.module.phoneclean.bean.CleanItem;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CLEAN_ITEM": maps CleanItem's fields named by its Properties.
 */
public class CleanItemDao extends BeanDao<CleanItem> {

    /**
     * The name is double-quoted when the table is dropped; any hand-written SQL against this table
     * has to match this exact upper-case spelling.
     */
    public static final String TABLENAME = "CLEAN_ITEM";

    /**
     * Each Property pairs a field name with its column name. The ordinals run 0 to 9 in
     * declaration order with no gaps, so a new property continues the sequence at 10.
     */
    public static class Properties {
        public final static Property Id = property(CleanItem.class, 0, "id", "_id");
        public final static Property Name = property(CleanItem.class, 1, "name", "NAME");
        public final static Property VersionCode = property(CleanItem.class, 2, "versionCode", "VERSION_CODE");
        public final static Property State = property(CleanItem.class, 3, "state", "STATE");
        public final static Property Size = property(CleanItem.class, 4, "size", "SIZE");
        public final static Property PackageName = property(CleanItem.class, 5, "packageName", "PACKAGE_NAME");
        public final static Property PIndex = property(CleanItem.class, 6, "pIndex", "P_INDEX");
        public final static Property CheckStatus = property(CleanItem.class, 7, "checkStatus", "CHECK_STATUS");
        public final static Property Time = property(CleanItem.class, 8, "time", "TIME");
        public final static Property Type = property(CleanItem.class, 9, "type", "TYPE");
    }

    public CleanItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, CleanItem.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    /**
     * With ifExists false, dropping a table that is not there makes execSQL throw.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
