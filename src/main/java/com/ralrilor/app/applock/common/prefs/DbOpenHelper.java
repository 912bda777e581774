/*
 * Opens DaoManager's database under the given name through the generated DevOpenHelper and
 * replaces the version-upgrade step with an empty body. The private helpers drop tables by name
 * and add TEXT columns only where hasColumn does not find them.
 */
package com.ralrilor.app.applock.common.prefs;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.ralrilor.app.applock.dao.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class DbOpenHelper extends DaoMaster.DevOpenHelper {

  public DbOpenHelper(Context context, String name) {
    super(context, name);
  }

  /**
   * Does not call super, so a version change runs no statements from this class or from the
   * parent's upgrade.
   */
  @Override
  public void onUpgrade(Database db, int oldVersion, int newVersion) {

  }

  /**
   * 删除表
   */
  private void dropTables(Database db, String... tables){
    if(db != null && tables != null){
      for (String table :
          tables) {
        // IF EXISTS makes a missing table a no-op instead of an error.
        String DROP_SQL = "DROP TABLE IF EXISTS " + table;
        db.execSQL(DROP_SQL);
      }
    }
  }

  /**
   * 对老表添加字段
   * @param db 数据库
   * @param tableName 操作的表名
   * @param newRows 新增的列名称
   */
  private void addColumns(Database db, String tableName, String... newRows){
    if(db != null && !TextUtils.isEmpty(tableName) && (newRows != null)){
      for (String newRow :
          newRows) {
        // Columns already present are skipped, so repeating the call with the same names does not
        // add any column twice.
        if(!hasColumn(db, tableName, newRow)){
          String UPDATE_SQL = "ALTER TABLE " + tableName + " ADD "
              + newRow +" TEXT";
          db.execSQL(UPDATE_SQL);
        }
      }
    }
  }

  /**
   * 判断db 表中是否已经存在指定列名
   */
  private boolean hasColumn(Database db, String tableName, String columnName){
    Cursor cursor = null;
    boolean hasColumn = false;
    try{
      // LIMIT 0 returns no rows, but the cursor still carries the table's column names;
      // getColumnIndex gives -1 for a name not among them.
      cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
      if(cursor != null && cursor.getColumnIndex(columnName) != -1){
        hasColumn = true;
      }
    } catch (Exception e){
      e.printStackTrace();
    } finally {
      if(cursor != null && !cursor.isClosed()){
        cursor.close();
      }
    }
    return hasColumn;
  }
}
