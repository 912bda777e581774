package com.ralrilor.app.applock.dao;

import com.ralrilor.app.applock.bean.MemoryBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MEMORY_BEAN": maps MemoryBean's fields named by its Properties.
 */
public class MemoryBeanDao extends BeanDao<MemoryBean> {

    public static final String TABLENAME = "MEMORY_BEAN";

    /**
     * Five properties with ordinals 0 to 4; a new one continues at 5. Each column name is its
     * field name in upper snake case, for example packageName becomes PACKAGE_NAME.
     */
    public static class Properties {
        public final static Property Id = property(MemoryBean.class, 0, "id", "_id");
        public final static Property PackageName = property(MemoryBean.class, 1, "packageName", "PACKAGE_NAME");
        public final static Property Name = property(MemoryBean.class, 2, "name", "NAME");
        public final static Property Size = property(MemoryBean.class, 3, "size", "SIZE");
        public final static Property Time = property(MemoryBean.class, 4, "time", "TIME");
    }

    public MemoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, MemoryBean.class);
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
