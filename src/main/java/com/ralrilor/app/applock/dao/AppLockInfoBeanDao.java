package com.ralrilor.app.applock.dao;

import com.ralrilor.app.applock.module.applock.domain.AppLockInfoBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APP_LOCK_INFO_BEAN": maps AppLockInfoBean's fields named by its Properties.
 */
public class AppLockInfoBeanDao extends BeanDao<AppLockInfoBean> {

    public static final String TABLENAME = "APP_LOCK_INFO_BEAN";

    /**
     * Ordinals must run 0..n-1 without gaps, and they set column and binding order. A field name
     * missing from AppLockInfoBean throws DaoException when this class initializes.
     */
    public static class Properties {
        public final static Property Id = property(AppLockInfoBean.class, 0, "dbId", "_id");
        public final static Property PackageName = property(AppLockInfoBean.class, 1, "packageName", "PACKAGE_NAME");
        public final static Property AppName = property(AppLockInfoBean.class, 2, "appName", "APP_NAME");
        public final static Property IsLocked = property(AppLockInfoBean.class, 3, "locked", "IS_LOCKED");
        public final static Property IsSuggest = property(AppLockInfoBean.class, 4, "recommended", "IS_SUGGEST");
        public final static Property IsSysApp = property(AppLockInfoBean.class, 5, "systemApp", "IS_SYS_APP");
        /**
         * The column names fix the stored schema. Renaming one leaves existing databases without
         * that column.
         */
        public final static Property LastEventTime = property(AppLockInfoBean.class, 6, "installTime", "LAST_EVENT_TIME");
    }

    public AppLockInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, AppLockInfoBean.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // No unique columns, so insertOrReplace of an entity without id always adds a row, even
        // for a package name already stored.
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
