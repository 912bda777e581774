package com.ralrilor.app.applock.dao;

import java.util.Map;

import com.ralrilor.app.applock.bean.MemoryBean;
import com.ralrilor.app.applock.common.prefs.DBLongCache;
import com.ralrilor.app.applock.common.prefs.DBStringCache;
import com.ralrilor.app.applock.module.applock.domain.AppLockInfoBean;
import com.ralrilor.app.applock.module.browser.bean.BookmarkBean;
import com.ralrilor.app.applock.module.browser.bean.DownloadTask;
import com.ralrilor.app.applock.module.browser.bean.SafeBrowserItemUrlBean;
import com.ralrilor.app.applock.module.notification.bean.NotDisturbNotiInfoBean;
import com.ralrilor.app.applock.module.notification.bean.NotificationAppInfoBean;
import com.ralrilor.app.applock.module.notification.bean.NotificationInfoBean;
import com.ralrilor.app.applock.module.notification.bean.NotificationItem;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanItem;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanPhoneItem;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanWhiteListItem;
import com.ralrilor.app.applock.module.privacygallery.db.EncryptFileBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * One session over a database: one DAO per entity.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each DAO keeps its own copy of its config, so the identity caches belong to this session
     * alone.
     */
    private final DaoConfig dBLongCacheDaoConfig;
    private final DBLongCacheDao dBLongCacheDao;
    private final DaoConfig dBStringCacheDaoConfig;
    private final DBStringCacheDao dBStringCacheDao;
    private final DaoConfig appLockInfoBeanDaoConfig;
    private final AppLockInfoBeanDao appLockInfoBeanDao;
    private final DaoConfig cleanItemDaoConfig;
    private final CleanItemDao cleanItemDao;
    private final DaoConfig cleanPhoneItemDaoConfig;
    private final CleanPhoneItemDao cleanPhoneItemDao;
    private final DaoConfig cleanWhiteListItemDaoConfig;
    private final CleanWhiteListItemDao cleanWhiteListItemDao;
    private final DaoConfig bookmarkBeanDaoConfig;
    private final BookmarkBeanDao bookmarkBeanDao;
    private final DaoConfig safeBrowserItemUrlBeanDaoConfig;
    private final SafeBrowserItemUrlBeanDao safeBrowserItemUrlBeanDao;
    private final DaoConfig webViewDownloadInfoDaoConfig;
    private final WebViewDownloadInfoDao webViewDownloadInfoDao;
    private final DaoConfig notificationAppInfoBeanDaoConfig;
    private final NotificationAppInfoBeanDao notificationAppInfoBeanDao;
    private final DaoConfig notDisturbNotiInfoBeanDaoConfig;
    private final NotDisturbNotiInfoBeanDao notDisturbNotiInfoBeanDao;
    private final DaoConfig securityMsgNotiInfoBeanDaoConfig;
    private final SecurityMsgNotiInfoBeanDao securityMsgNotiInfoBeanDao;
    private final DaoConfig notificationInfoBeanDaoConfig;
    private final NotificationInfoBeanDao notificationInfoBeanDao;
    private final DaoConfig memoryBeanDaoConfig;
    private final MemoryBeanDao memoryBeanDao;
    private final DaoConfig encryptFileBeanDaoConfig;
    private final EncryptFileBeanDao encryptFileBeanDao;

    /**
     * daoConfigMap comes from DaoMaster, keyed by DAO class. A DAO class missing from the map
     * makes get() return null, and the clone() call then throws a NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's identity scope apart from other sessions built from the
        // same master.
        dBLongCacheDaoConfig = daoConfigMap.get(DBLongCacheDao.class).clone();
        // This must run before the DAO is built, because greenDAO's DAO takes its identity scope
        // from the config when it is constructed.
        dBLongCacheDaoConfig.initIdentityScope(type);
        dBLongCacheDao = new DBLongCacheDao(dBLongCacheDaoConfig, this);
        // The session's generic calls find their DAO by entity class. Registering one class twice
        // would replace the first DAO.
        registerDao(DBLongCache.class, dBLongCacheDao);

        dBStringCacheDaoConfig = daoConfigMap.get(DBStringCacheDao.class).clone();
        dBStringCacheDaoConfig.initIdentityScope(type);
        dBStringCacheDao = new DBStringCacheDao(dBStringCacheDaoConfig, this);
        registerDao(DBStringCache.class, dBStringCacheDao);

        appLockInfoBeanDaoConfig = daoConfigMap.get(AppLockInfoBeanDao.class).clone();
        appLockInfoBeanDaoConfig.initIdentityScope(type);
        appLockInfoBeanDao = new AppLockInfoBeanDao(appLockInfoBeanDaoConfig, this);
        registerDao(AppLockInfoBean.class, appLockInfoBeanDao);

        cleanItemDaoConfig = daoConfigMap.get(CleanItemDao.class).clone();
        cleanItemDaoConfig.initIdentityScope(type);
        cleanItemDao = new CleanItemDao(cleanItemDaoConfig, this);
        registerDao(CleanItem.class, cleanItemDao);

        cleanPhoneItemDaoConfig = daoConfigMap.get(CleanPhoneItemDao.class).clone();
        cleanPhoneItemDaoConfig.initIdentityScope(type);
        cleanPhoneItemDao = new CleanPhoneItemDao(cleanPhoneItemDaoConfig, this);
        registerDao(CleanPhoneItem.class, cleanPhoneItemDao);

        cleanWhiteListItemDaoConfig = daoConfigMap.get(CleanWhiteListItemDao.class).clone();
        cleanWhiteListItemDaoConfig.initIdentityScope(type);
        cleanWhiteListItemDao = new CleanWhiteListItemDao(cleanWhiteListItemDaoConfig, this);
        registerDao(CleanWhiteListItem.class, cleanWhiteListItemDao);

        bookmarkBeanDaoConfig = daoConfigMap.get(BookmarkBeanDao.class).clone();
        bookmarkBeanDaoConfig.initIdentityScope(type);
        bookmarkBeanDao = new BookmarkBeanDao(bookmarkBeanDaoConfig, this);
        registerDao(BookmarkBean.class, bookmarkBeanDao);

        safeBrowserItemUrlBeanDaoConfig = daoConfigMap.get(SafeBrowserItemUrlBeanDao.class).clone();
        safeBrowserItemUrlBeanDaoConfig.initIdentityScope(type);
        safeBrowserItemUrlBeanDao = new SafeBrowserItemUrlBeanDao(safeBrowserItemUrlBeanDaoConfig, this);
        registerDao(SafeBrowserItemUrlBean.class, safeBrowserItemUrlBeanDao);

        webViewDownloadInfoDaoConfig = daoConfigMap.get(WebViewDownloadInfoDao.class).clone();
        webViewDownloadInfoDaoConfig.initIdentityScope(type);
        webViewDownloadInfoDao = new WebViewDownloadInfoDao(webViewDownloadInfoDaoConfig, this);
        // This DAO serves DownloadTask, not a class named after the DAO, so session-level calls on
        // a DownloadTask land here.
        registerDao(DownloadTask.class, webViewDownloadInfoDao);

        notificationAppInfoBeanDaoConfig = daoConfigMap.get(NotificationAppInfoBeanDao.class).clone();
        notificationAppInfoBeanDaoConfig.initIdentityScope(type);
        notificationAppInfoBeanDao = new NotificationAppInfoBeanDao(notificationAppInfoBeanDaoConfig, this);
        registerDao(NotificationAppInfoBean.class, notificationAppInfoBeanDao);

        notDisturbNotiInfoBeanDaoConfig = daoConfigMap.get(NotDisturbNotiInfoBeanDao.class).clone();
        notDisturbNotiInfoBeanDaoConfig.initIdentityScope(type);
        notDisturbNotiInfoBeanDao = new NotDisturbNotiInfoBeanDao(notDisturbNotiInfoBeanDaoConfig, this);
        registerDao(NotDisturbNotiInfoBean.class, notDisturbNotiInfoBeanDao);

        securityMsgNotiInfoBeanDaoConfig = daoConfigMap.get(SecurityMsgNotiInfoBeanDao.class).clone();
        securityMsgNotiInfoBeanDaoConfig.initIdentityScope(type);
        securityMsgNotiInfoBeanDao = new SecurityMsgNotiInfoBeanDao(securityMsgNotiInfoBeanDaoConfig, this);
        // This DAO is registered under NotificationItem, so session-level calls on a
        // NotificationItem reach it.
        registerDao(NotificationItem.class, securityMsgNotiInfoBeanDao);

        notificationInfoBeanDaoConfig = daoConfigMap.get(NotificationInfoBeanDao.class).clone();
        notificationInfoBeanDaoConfig.initIdentityScope(type);
        notificationInfoBeanDao = new NotificationInfoBeanDao(notificationInfoBeanDaoConfig, this);
        registerDao(NotificationInfoBean.class, notificationInfoBeanDao);

        memoryBeanDaoConfig = daoConfigMap.get(MemoryBeanDao.class).clone();
        memoryBeanDaoConfig.initIdentityScope(type);
        memoryBeanDao = new MemoryBeanDao(memoryBeanDaoConfig, this);
        registerDao(MemoryBean.class, memoryBeanDao);

        encryptFileBeanDaoConfig = daoConfigMap.get(EncryptFileBeanDao.class).clone();
        encryptFileBeanDaoConfig.initIdentityScope(type);
        encryptFileBeanDao = new EncryptFileBeanDao(encryptFileBeanDaoConfig, this);
        registerDao(EncryptFileBean.class, encryptFileBeanDao);
    }

    /**
     * Empties every identity cache, so later loads read from the database and return new objects.
     * Entities fetched earlier are no longer the cached instances. A DAO added to this session
     * needs its config cleared here too.
     */
    public void clear() {
        dBLongCacheDaoConfig.clearIdentityScope();
        dBStringCacheDaoConfig.clearIdentityScope();
        appLockInfoBeanDaoConfig.clearIdentityScope();
        cleanItemDaoConfig.clearIdentityScope();
        cleanPhoneItemDaoConfig.clearIdentityScope();
        cleanWhiteListItemDaoConfig.clearIdentityScope();
        bookmarkBeanDaoConfig.clearIdentityScope();
        safeBrowserItemUrlBeanDaoConfig.clearIdentityScope();
        webViewDownloadInfoDaoConfig.clearIdentityScope();
        notificationAppInfoBeanDaoConfig.clearIdentityScope();
        notDisturbNotiInfoBeanDaoConfig.clearIdentityScope();
        securityMsgNotiInfoBeanDaoConfig.clearIdentityScope();
        notificationInfoBeanDaoConfig.clearIdentityScope();
        memoryBeanDaoConfig.clearIdentityScope();
        encryptFileBeanDaoConfig.clearIdentityScope();
    }

    /**
     * The getters return the DAOs built in the constructor; each one stays fixed for the session's
     * life.
     */
    public DBLongCacheDao getDBLongCacheDao() {
        return dBLongCacheDao;
    }

    public DBStringCacheDao getDBStringCacheDao() {
        return dBStringCacheDao;
    }

    public AppLockInfoBeanDao getAppLockInfoBeanDao() {
        return appLockInfoBeanDao;
    }

    public CleanItemDao getCleanItemDao() {
        return cleanItemDao;
    }

    public CleanPhoneItemDao getCleanPhoneItemDao() {
        return cleanPhoneItemDao;
    }

    public CleanWhiteListItemDao getCleanWhiteListItemDao() {
        return cleanWhiteListItemDao;
    }

    public BookmarkBeanDao getBookmarkBeanDao() {
        return bookmarkBeanDao;
    }

    public SafeBrowserItemUrlBeanDao getSafeBrowserItemUrlBeanDao() {
        return safeBrowserItemUrlBeanDao;
    }

    public WebViewDownloadInfoDao getWebViewDownloadInfoDao() {
        return webViewDownloadInfoDao;
    }

    public NotificationAppInfoBeanDao getNotificationAppInfoBeanDao() {
        return notificationAppInfoBeanDao;
    }

    public NotDisturbNotiInfoBeanDao getNotDisturbNotiInfoBeanDao() {
        return notDisturbNotiInfoBeanDao;
    }

    public SecurityMsgNotiInfoBeanDao getSecurityMsgNotiInfoBeanDao() {
        return securityMsgNotiInfoBeanDao;
    }

    public NotificationInfoBeanDao getNotificationInfoBeanDao() {
        return notificationInfoBeanDao;
    }

    public MemoryBeanDao getMemoryBeanDao() {
        return memoryBeanDao;
    }

    public EncryptFileBeanDao getEncryptFileBeanDao() {
        return encryptFileBeanDao;
    }
}
