package com.ralrilor.app.applock.dao;

import com.ralrilor.app.applock.module.browser.bean.BookmarkBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOKMARK_BEAN": maps BookmarkBean's fields named by its Properties.
 */
public class BookmarkBeanDao extends BeanDao<BookmarkBean> {

    public static final String TABLENAME = "BOOKMARK_BEAN";

    public static class Properties {
        public final static Property Id = property(BookmarkBean.class, 0, "id", "_id");
        /**
         * As mapped here, field path goes to column NAME and field name goes to column URL.
         */
        public final static Property Name = property(BookmarkBean.class, 1, "path", "NAME");
        public final static Property Url = property(BookmarkBean.class, 2, "name", "URL");
        public final static Property Category = property(BookmarkBean.class, 3, "category", "CATEGORY");
        public final static Property CreateTime = property(BookmarkBean.class, 4, "lastModified", "CREATE_TIME");
        public final static Property Hash = property(BookmarkBean.class, 5, "hash", "HASH");
        public final static Property Data = property(BookmarkBean.class, 6, "data", "DATA");
        public final static Property Pinned = property(BookmarkBean.class, 7, "pinned", "PINNED");
        public final static Property Flags = property(BookmarkBean.class, 8, "flags", "FLAGS");
        /**
         * The ordinal, not declaration order, sets each column's position in the table and
         * bindings.
         */
        public final static Property Date = property(BookmarkBean.class, 9, "date", "DATE");
    }

    public BookmarkBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, BookmarkBean.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // No unique columns, so insertOrReplace of a bookmark without id always adds a row.
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Drops the table with all its rows. The quoted name matches the one used in CREATE TABLE.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
