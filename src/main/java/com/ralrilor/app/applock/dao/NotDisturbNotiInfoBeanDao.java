package com.ralrilor.app.applock.dao;

import com.ralrilor.app.applock.module.notification.bean.NotDisturbNotiInfoBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOT_DISTURB_NOTI_INFO_BEAN": maps NotDisturbNotiInfoBean's fields named by its Properties.
 */
public class NotDisturbNotiInfoBeanDao extends BeanDao<NotDisturbNotiInfoBean> {

    public static final String TABLENAME = "NOT_DISTURB_NOTI_INFO_BEAN";

    /**
     * Same fields, ordinals and column names as NotificationInfoBeanDao, but stored in a table of
     * its own. A row saved in one table does not appear in the other.
     */
    public static class Properties {
        public final static Property Id = property(NotDisturbNotiInfoBean.class, 0, "id", "_id");
        public final static Property PackageName = property(NotDisturbNotiInfoBean.class, 1, "packageName", "PACKAGE_NAME");
        public final static Property AppName = property(NotDisturbNotiInfoBean.class, 2, "appName", "APP_NAME");
        public final static Property Title = property(NotDisturbNotiInfoBean.class, 3, "title", "TITLE");
        public final static Property Text = property(NotDisturbNotiInfoBean.class, 4, "text", "TEXT");
        public final static Property PostTime = property(NotDisturbNotiInfoBean.class, 5, "postTime", "POST_TIME");
    }

    public NotDisturbNotiInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, NotDisturbNotiInfoBean.class);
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
