/*
 * Keeps one process-wide manager that opens the app database lazily and hands out a cached DAO for
 * each table. The constructor only builds the DbOpenHelper. The first DAO getter calls
 * getDaoSession, which opens a writable database (retrying once after 10 ms), wraps it in a
 * DaoMaster and creates the one DaoSession that every later DAO comes from. Each DAO field starts
 * null, is filled once inside a DaoManager.class block, and is then returned from the field.
 * PrefsManager reaches its key-value rows through getLongCacheDao and getStringCacheDao.
 */
package com.ralrilor.app.applock.common.prefs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.ralrilor.app.applock.NoxApplication;
import com.ralrilor.app.applock.dao.AppLockInfoBeanDao;
import com.ralrilor.app.applock.dao.BookmarkBeanDao;
import com.ralrilor.app.applock.dao.CleanItemDao;
import com.ralrilor.app.applock.dao.CleanPhoneItemDao;
import com.ralrilor.app.applock.dao.CleanWhiteListItemDao;
import com.ralrilor.app.applock.dao.DBLongCacheDao;
import com.ralrilor.app.applock.dao.DBStringCacheDao;
import com.ralrilor.app.applock.dao.DaoMaster;
import com.ralrilor.app.applock.dao.DaoSession;
import com.ralrilor.app.applock.dao.MemoryBeanDao;
import com.ralrilor.app.applock.dao.NotDisturbNotiInfoBeanDao;
import com.ralrilor.app.applock.dao.NotificationAppInfoBeanDao;
import com.ralrilor.app.applock.dao.NotificationInfoBeanDao;
import com.ralrilor.app.applock.dao.SafeBrowserItemUrlBeanDao;
import com.ralrilor.app.applock.dao.SecurityMsgNotiInfoBeanDao;
import com.ralrilor.app.applock.dao.WebViewDownloadInfoDao;

public class DaoManager {

  //数据库的名称
  private static final String DB_NAME = "noxapplock_db";


  /**
   * Each DAO field below stays null until its getter first runs, then holds the DAO taken from the
   * shared DaoSession for reuse.
   */
  private DBStringCacheDao stringCacheDao;

  private DBLongCacheDao longCacheDao;

  private CleanItemDao cleanItemDao;

  private AppLockInfoBeanDao appLockInfoBeanDao;

  private SafeBrowserItemUrlBeanDao safeBrowserItemUrlBeanDao;

  private BookmarkBeanDao bookmarkBeanDao;

  private WebViewDownloadInfoDao webViewDownloadInfoDao;

  private NotificationAppInfoBeanDao notificationAppInfoBeanDao;

  private NotDisturbNotiInfoBeanDao notDisturbNotiInfoBeanDao;

  private SecurityMsgNotiInfoBeanDao securityMsgNotiInfoBeanDao;

  private CleanWhiteListItemDao cleanWhiteListItemDao;

  private MemoryBeanDao memoryBeanDao;

  private CleanPhoneItemDao cleanPhoneItemDao;

  private NotificationInfoBeanDao notificationInfoBeanDao;

  /**
   * Created on the first getInstance call and kept for the life of the process; the constructor is
   * private, so getInstance is the only way to obtain it.
   */
  private static DaoManager instance;
  /**
   * Both are built on the first getDaoSession call and never replaced, so every DAO handed out
   * comes from one master and one session over one writable database.
   */
  private DaoMaster daoMaster;
  private DaoSession daoSession;
  private final DbOpenHelper openHelper;

  private DaoManager() {
     // Only creates the helper; SQLiteOpenHelper does not open or create the file until
     // getWritableDatabase is called in openWritableDatabase.
     openHelper = new DbOpenHelper(NoxApplication.getInstance(), DB_NAME);

  }

  /**
   * The context is ignored, because the helper always uses the application instance given in the
   * constructor, so callers may pass any context or use the no-argument form.
   */
  public static DaoManager getInstance(Context context) {
    return getInstance();
  }

  public static DaoManager getInstance() {
    // The first check without the lock keeps the common path cheap; the second check inside the
    // lock stops two threads that both saw null from each building a manager.
    if (instance == null) {
      synchronized (DaoManager.class) {
        if (instance == null) {
          instance = new DaoManager();
        }
      }
    }

    return instance;
  }

  /**
   * Synchronized on this instance and then on DaoManager.class, unlike the getters further down,
   * which take only the class lock.
   */
  public synchronized DBLongCacheDao getLongCacheDao() {
    if (longCacheDao == null) {
      synchronized (DaoManager.class) {
        if (longCacheDao == null) {
          // This may be the first getDaoSession call, so the first DAO request pays the cost of
          // opening the database on the calling thread.
          longCacheDao = getDaoSession().getDBLongCacheDao();
        }
      }
    }
    return longCacheDao;
  }

  /**
   * The getters below follow the same lazy, cached pattern as getLongCacheDao.
   */
  public synchronized AppLockInfoBeanDao getAppLockInfoBeanDao() {
    if (appLockInfoBeanDao == null) {
      synchronized (DaoManager.class) {
        if (appLockInfoBeanDao == null) {
          appLockInfoBeanDao = getDaoSession().getAppLockInfoBeanDao();
        }
      }
    }
    return appLockInfoBeanDao;
  }

  public synchronized DBStringCacheDao getStringCacheDao() {
    if (stringCacheDao == null) {

      synchronized (DaoManager.class) {
        if (stringCacheDao == null) {
          stringCacheDao = getDaoSession().getDBStringCacheDao();
        }
      }

    }
    return stringCacheDao;
  }

  /**
   * Creates the master and session on first use and returns the cached session afterwards; if
   * openWritableDatabase throws, daoMaster stays null and the next call tries the open again.
   */
  public DaoSession getDaoSession() {
    if (daoMaster == null) {
      daoMaster = new DaoMaster(openWritableDatabase());
    }
    if (daoSession == null) {
      daoSession = daoMaster.newSession();
    }
    return daoSession;
  }

  /**
   * 获取可写数据库
   * Not synchronized on this instance: the getters reach it holding DaoManager.class, and the
   * synchronized getters take this instance before DaoManager.class, so both locks here would
   * deadlock two threads opening the database at once.
   */
  private SQLiteDatabase openWritableDatabase() {
    SQLiteDatabase database = null;
    // Any exception from the first attempt is swallowed and the open is retried once after a 10 ms
    // sleep on the calling thread; an exception from the second attempt is not caught and
    // propagates to getDaoSession.
    try {
      database = openHelper.getWritableDatabase();
    } catch (Exception e) {
      //等待10毫秒之后，再次get
      SystemClock.sleep(10);
      database = openHelper.getWritableDatabase();
    }

    return database;
  }

  /**
   * 获取数据库的name
   */
  public String getDatabaseName() {
    // Returns the name the helper was built with, DB_NAME, without opening the database.
    return openHelper.getDatabaseName();
  }

  /**
   * From here on the getters are not synchronized on the instance: the unlocked null check returns
   * a cached DAO directly, and only the first calls take the DaoManager.class lock and ask
   * getDaoSession for the DAO.
   */
  public SafeBrowserItemUrlBeanDao getSafeBrowserItemUrlBeanDao() {
    if (safeBrowserItemUrlBeanDao == null) {
      synchronized (DaoManager.class) {
        if (safeBrowserItemUrlBeanDao == null) {
          safeBrowserItemUrlBeanDao = getDaoSession().getSafeBrowserItemUrlBeanDao();
        }
      }
    }
    return safeBrowserItemUrlBeanDao;
  }

  public BookmarkBeanDao getBookmarkBeanDao() {
    if (bookmarkBeanDao == null) {
      synchronized (DaoManager.class) {
        if (bookmarkBeanDao == null) {
          bookmarkBeanDao = getDaoSession().getBookmarkBeanDao();
        }
      }
    }
    return bookmarkBeanDao;
  }

  public WebViewDownloadInfoDao getWebViewDownloadInfoDao() {
    if (webViewDownloadInfoDao == null) {
      synchronized (DaoManager.class) {
        if (webViewDownloadInfoDao == null) {
          webViewDownloadInfoDao = getDaoSession().getWebViewDownloadInfoDao();
        }
      }
    }
    return webViewDownloadInfoDao;
  }

  public NotificationAppInfoBeanDao getNotificationAppInfoBeanDao() {
    if (notificationAppInfoBeanDao == null) {
      synchronized (DaoManager.class) {
        if (notificationAppInfoBeanDao == null) {
          notificationAppInfoBeanDao = getDaoSession().getNotificationAppInfoBeanDao();
        }
      }
    }
    return notificationAppInfoBeanDao;
  }

  public NotDisturbNotiInfoBeanDao getNotDisturbNotiInfoBeanDao() {
    if (notDisturbNotiInfoBeanDao == null) {
      synchronized (DaoManager.class) {
        if (notDisturbNotiInfoBeanDao == null) {
          notDisturbNotiInfoBeanDao = getDaoSession().getNotDisturbNotiInfoBeanDao();
        }
      }
    }
    return notDisturbNotiInfoBeanDao;
  }

  public SecurityMsgNotiInfoBeanDao getSecurityMsgNotiInfoBeanDao() {
    if (securityMsgNotiInfoBeanDao == null) {
      synchronized (DaoManager.class) {
        if (securityMsgNotiInfoBeanDao == null) {
          securityMsgNotiInfoBeanDao = getDaoSession().getSecurityMsgNotiInfoBeanDao();
        }
      }
    }
    return securityMsgNotiInfoBeanDao;
  }

  /**
   * Same lazy pattern; the cached DAO is never cleared, so it stays bound to the first session for
   * the life of the manager.
   */
  public CleanWhiteListItemDao getCleanWhiteListItemDao() {
    if(cleanWhiteListItemDao == null) {
      synchronized (DaoManager.class) {
        if(cleanWhiteListItemDao == null) {
          cleanWhiteListItemDao = getDaoSession().getCleanWhiteListItemDao();
        }
      }
    }
    return cleanWhiteListItemDao;
  }

  public MemoryBeanDao getMemoryBeanDao() {
    if(memoryBeanDao == null) {
      synchronized (DaoManager.class) {
        if(memoryBeanDao == null) {
          memoryBeanDao = getDaoSession().getMemoryBeanDao();
        }
      }
    }
    return memoryBeanDao;
  }

  public CleanPhoneItemDao getCleanPhoneItemDao() {
    if(cleanPhoneItemDao == null) {
      synchronized (DaoManager.class) {
        if(cleanPhoneItemDao == null) {
          cleanPhoneItemDao = getDaoSession().getCleanPhoneItemDao();
        }
      }
    }
    return cleanPhoneItemDao;
  }

  public CleanItemDao getCleanItemDao() {
    if(cleanItemDao == null) {
      synchronized (DaoManager.class) {
        if(cleanItemDao == null) {
          cleanItemDao = getDaoSession().getCleanItemDao();
        }
      }
    }
    return cleanItemDao;
  }

  /**
   * Last of the cached getters; a DAO for a new table follows the same pattern of a null field,
   * then a double-checked fill from getDaoSession.
   */
  public NotificationInfoBeanDao getNotificationInfoBeanDao() {
    if(notificationInfoBeanDao == null) {
      synchronized (DaoManager.class) {
        if(notificationInfoBeanDao == null) {
          notificationInfoBeanDao = getDaoSession().getNotificationInfoBeanDao();
        }
      }
    }
    return notificationInfoBeanDao;
  }

}
