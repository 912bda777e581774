package com.ralrilor.app.applock.dao;

import com.ralrilor.app.applock.module.phoneclean.bean.CleanPhoneItem;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CLEAN_PHONE_ITEM": maps CleanPhoneItem's fields named by its Properties.
 */
public class CleanPhoneItemDao extends BeanDao<CleanPhoneItem> {

    public static final String TABLENAME = "CLEAN_PHONE_ITEM";

    /**
     * Ordinals run 0 to 7; a new property continues at 8. The field index maps to column INDEX, an
     * SQL keyword, so hand-written SQL must quote that column.
     */
    public static class Properties {
        public final static Property Id = property(CleanPhoneItem.class, 0, "id", "_id");
        public final static Property Index = property(CleanPhoneItem.class, 1, "index", "INDEX");
        public final static Property CheckStatus = property(CleanPhoneItem.class, 2, "checkStatus", "CHECK_STATUS");
        public final static Property Size = property(CleanPhoneItem.class, 3, "size", "SIZE");
        public final static Property FileCount = property(CleanPhoneItem.class, 4, "fileCount", "FILE_COUNT");
        public final static Property DirCount = property(CleanPhoneItem.class, 5, "dirCount", "DIR_COUNT");
        public final static Property Time = property(CleanPhoneItem.class, 6, "time", "TIME");
        public final static Property TotalBytes = property(CleanPhoneItem.class, 7, "totalBytes", "TOTAL_BYTES");
    }

    public CleanPhoneItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, CleanPhoneItem.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    /**
     * With ifExists false, a missing table makes execSQL throw; DevOpenHelper passes true.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
