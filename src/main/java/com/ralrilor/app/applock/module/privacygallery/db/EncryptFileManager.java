/*
 * Wraps the shared encrypted-file DAO with queries and writes keyed by file type or store path.
 * Each call fetches the DAO from EncryptDbManager again. Writes are synchronized on the manager so
 * parallel workers insert and delete one at a time, while queries are not synchronized here.
 */
package com.ralrilor.app.applock.module.privacygallery.db;

import androidx.annotation.NonNull;

import com.ralrilor.app.applock.dao.EncryptFileBeanDao;

import java.util.List;

public class EncryptFileManager {
    private static class SingletonHolder {
        private static final EncryptFileManager INSTANCE = new EncryptFileManager();
    }
    public static EncryptFileManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
    /**
     * The constructor is public, so an instance made with new does not share the singleton's lock.
     */
    public EncryptFileManager() {

    }
    public List<EncryptFileBean> queryAll() {
        return EncryptDbManager.getInstance().getEncryptFileBeanDao().queryBuilder().list();
    }

    public List<EncryptFileBean> queryByType(String type) {
        return EncryptDbManager.getInstance().getEncryptFileBeanDao().queryBuilder().where(EncryptFileBeanDao.Properties.File_type.eq(type)).
                list();
    }

    public List<EncryptFileBean> queryByStorePath(String storePath) {
        return EncryptDbManager.getInstance().getEncryptFileBeanDao().queryBuilder().where(EncryptFileBeanDao.Properties.File_store_path.eq(storePath)).
                list();
    }

    public synchronized void deleteList(List<EncryptFileBean> list) {
        EncryptDbManager.getInstance().getEncryptFileBeanDao().deleteInTx(list);
    }

    /**
     * Query and delete run under one hold of the lock, so no other write through this instance
     * falls between them.
     */
    public synchronized void deleteByStorePath(String storePath) {
        List<EncryptFileBean> beanList;
        beanList = queryByStorePath(storePath);
        deleteList(beanList);
    }
    public synchronized void deleteAll() {
       EncryptDbManager.getInstance().getEncryptFileBeanDao().deleteAll();
    }

    public synchronized void insert(@NonNull EncryptFileBean bean) {
        // An exception from the insert is dropped, so the caller gets no sign that the row is
        // missing.
        try{
            EncryptDbManager.getInstance().getEncryptFileBeanDao().insert(bean);
        }catch(Exception e){

        }
    }

    public synchronized void insertOrReplaceList(@NonNull List<EncryptFileBean> list) {
        EncryptDbManager.getInstance().getEncryptFileBeanDao().insertOrReplaceInTx(list);
    }
}
