package com.ralrilor.app.applock.dao;

import com.ralrilor.app.applock.module.browser.bean.SafeBrowserItemUrlBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SAFE_BROWSER_ITEM_URL_BEAN": maps SafeBrowserItemUrlBean's fields named by its Properties.
 */
public class SafeBrowserItemUrlBeanDao extends BeanDao<SafeBrowserItemUrlBean> {

    public static final String TABLENAME = "SAFE_BROWSER_ITEM_URL_BEAN";

    /**
     * Five properties with ordinals 0 to 4; a new one continues at 5. Field url maps to column URL
     * and filePath maps to FILE_PATH.
     */
    public static class Properties {
        public final static Property Id = property(SafeBrowserItemUrlBean.class, 0, "id", "_id");
        public final static Property Status = property(SafeBrowserItemUrlBean.class, 1, "status", "STATUS");
        public final static Property Url = property(SafeBrowserItemUrlBean.class, 2, "url", "URL");
        public final static Property FilePath = property(SafeBrowserItemUrlBean.class, 3, "filePath", "FILE_PATH");
        public final static Property Progress = property(SafeBrowserItemUrlBean.class, 4, "progress", "PROGRESS");
    }

    public SafeBrowserItemUrlBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, SafeBrowserItemUrlBean.class);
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
