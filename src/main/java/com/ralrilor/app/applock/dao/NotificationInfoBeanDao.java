package com.ralrilor.app.applock.dao;

import com.ralrilor.app.applock.module.notification.bean.NotificationInfoBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOTIFICATION_INFO_BEAN": maps NotificationInfoBean's fields named by its Properties.
 */
public class NotificationInfoBeanDao extends BeanDao<NotificationInfoBean> {

    public static final String TABLENAME = "NOTIFICATION_INFO_BEAN";

    /**
     * Same layout as NotDisturbNotiInfoBeanDao, with ordinals 0 to 5, but a separate table.
     * Changing one layout does not change the other.
     */
    public static class Properties {
        public final static Property Id = property(NotificationInfoBean.class, 0, "id", "_id");
        public final static Property PackageName = property(NotificationInfoBean.class, 1, "packageName", "PACKAGE_NAME");
        public final static Property AppName = property(NotificationInfoBean.class, 2, "appName", "APP_NAME");
        public final static Property Title = property(NotificationInfoBean.class, 3, "title", "TITLE");
        public final static Property Text = property(NotificationInfoBean.class, 4, "text", "TEXT");
        public final static Property PostTime = property(NotificationInfoBean.class, 5, "postTime", "POST_TIME");
    }

    public NotificationInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, NotificationInfoBean.class);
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
