package com.ralrilor.app.applock.dao;

import com.ralrilor.app.applock.module.privacygallery.db.EncryptFileBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ENCRYPT_FILE_BEAN": maps EncryptFileBean's fields named by its Properties.
 */
public class EncryptFileBeanDao extends BeanDao<EncryptFileBean> {

    public static final String TABLENAME = "ENCRYPT_FILE_BEAN";

    /**
     * The constant names follow the column names while the field names differ. For example,
     * File_store_path maps field storePath to FILE_STORE_PATH. Ordinals run 0 to 7, and a new
     * property continues at 8.
     */
    public static class Properties {
        public final static Property Id = property(EncryptFileBean.class, 0, "id", "_id");
        public final static Property File_store_path = property(EncryptFileBean.class, 1, "storePath", "FILE_STORE_PATH");
        public final static Property Original_path = property(EncryptFileBean.class, 2, "originalPath", "ORIGINAL_PATH");
        public final static Property File_name = property(EncryptFileBean.class, 3, "fileName", "FILE_NAME");
        public final static Property Folder_path = property(EncryptFileBean.class, 4, "folderPath", "FOLDER_PATH");
        public final static Property File_type = property(EncryptFileBean.class, 5, "fileType", "FILE_TYPE");
        public final static Property Thumb_path = property(EncryptFileBean.class, 6, "thumbPath", "THUMB_PATH");
        public final static Property Encrypted = property(EncryptFileBean.class, 7, "encrypted", "ENCRYPTED");
    }

    public EncryptFileBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, EncryptFileBean.class);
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
