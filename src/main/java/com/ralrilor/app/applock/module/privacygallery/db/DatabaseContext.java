/*
 * Redirects SQLite database files into a directory chosen at construction instead of the app's
 * default database folder. The directory is kept in a static field, so the last wrapper built with
 * a non-empty dir decides the path for every wrapper. getDatabasePath makes the folder and an
 * empty file when absent, and both openOrCreateDatabase overrides open that file directly.
 */
package com.ralrilor.app.applock.module.privacygallery.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class DatabaseContext extends ContextWrapper {
    public static String dirPath="";
    public DatabaseContext(Context base,String dir) {
        super(base);
        // An empty or null dir keeps whatever directory an earlier instance set.
        if (!TextUtils.isEmpty(dir))dirPath=dir;
    }

    /**
     * 获得数据库路径，如果不存在，则创建对象对象
     */
    @Override
    public File getDatabasePath(String name) {
        File dbDir = new File(dirPath);//数据库所在目录
        // For example, dir /data/x/cryptdb and name encrypt.db give /data/x/cryptdb/encrypt.db.
        File dbFile = new File(dirPath ,name);//数据库路径
        //判断目录是否存在，不存在则创建该目录
        if (!dbDir.exists())
            dbDir.mkdir();

        //判断文件是否存在，不存在则创建该文件
        if (!dbFile.exists()){
            try {
                dbFile.createNewFile();//创建文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //返回数据库文件对象
        return dbFile;
    }

    /**
     * 重载这个方法，用来打开自定义目录中的数据库。
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }
}
