package com.ralrilor.app.applock.dao;

import com.ralrilor.app.applock.module.notification.bean.NotificationAppInfoBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOTIFICATION_APP_INFO_BEAN": maps NotificationAppInfoBean's fields named by its Properties.
 */
public class NotificationAppInfoBeanDao extends BeanDao<NotificationAppInfoBean> {

    public static final String TABLENAME = "NOTIFICATION_APP_INFO_BEAN";

    /**
     * Six properties with ordinals 0 to 5; a new one continues at 6. Column names are field names
     * in upper snake case, for example openNotDisturbApp becomes OPEN_NOT_DISTURB_APP.
     */
    public static class Properties {
        public final static Property Id = property(NotificationAppInfoBean.class, 0, "id", "_id");
        public final static Property PackageName = property(NotificationAppInfoBean.class, 1, "packageName", "PACKAGE_NAME");
        public final static Property AppName = property(NotificationAppInfoBean.class, 2, "appName", "APP_NAME");
        public final static Property ImApp = property(NotificationAppInfoBean.class, 3, "imApp", "IM_APP");
        public final static Property OpenNotDisturbApp = property(NotificationAppInfoBean.class, 4, "openNotDisturbApp", "OPEN_NOT_DISTURB_APP");
        public final static Property OpenSecurityMsgApp = property(NotificationAppInfoBean.class, 5, "openSecurityMsgApp", "OPEN_SECURITY_MSG_APP");
    }

    public NotificationAppInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, NotificationAppInfoBean.class);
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
