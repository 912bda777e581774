package com.ralrilor.app.applock.dao;

import com.ralrilor.app.applock.module.phoneclean.bean.CleanWhiteListItem;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CLEAN_WHITE_LIST_ITEM": maps CleanWhiteListItem's fields named by its Properties.
 */
public class CleanWhiteListItemDao extends BeanDao<CleanWhiteListItem> {

    public static final String TABLENAME = "CLEAN_WHITE_LIST_ITEM";

    /**
     * Only the id and a package name are stored, with ordinals 0 and 1.
     */
    public static class Properties {
        public final static Property Id = property(CleanWhiteListItem.class, 0, "id", "_id");
        public final static Property PkgName = property(CleanWhiteListItem.class, 1, "pkgName", "PKG_NAME");
    }

    public CleanWhiteListItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, CleanWhiteListItem.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    /**
     * With ifExists false, a missing table makes execSQL throw.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
