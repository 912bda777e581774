package com.ralrilor.app.applock.dao;

import com.ralrilor.app.applock.module.notification.bean.NotificationItem;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SECURITY_MSG_NOTI_INFO_BEAN": maps NotificationItem's fields named by its Properties.
 */
public class SecurityMsgNotiInfoBeanDao extends BeanDao<NotificationItem> {

    /**
     * Quoted in the DROP statement below, so it must stay a valid SQLite identifier.
     */
    public static final String TABLENAME = "SECURITY_MSG_NOTI_INFO_BEAN";

    public static class Properties {
        /**
         * The second argument is the column's ordinal and must run 0 to 5 without gaps or repeats.
         * The third names the NotificationItem field, the fourth the column.
         */
        public final static Property Id = property(NotificationItem.class, 0, "id", "_id");
        public final static Property PackageName = property(NotificationItem.class, 1, "packageName", "PACKAGE_NAME");
        public final static Property AppName = property(NotificationItem.class, 2, "appName", "APP_NAME");
        public final static Property Title = property(NotificationItem.class, 3, "title", "TITLE");
        public final static Property Text = property(NotificationItem.class, 4, "text", "TEXT");
        public final static Property PostTime = property(NotificationItem.class, 5, "postTime", "POST_TIME");
    }

    public SecurityMsgNotiInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, NotificationItem.class);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }
}
