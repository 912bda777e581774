/*
 * Static helpers for notification storage: a fixed list of package names that
 * NotificationAppManager uses to set the IM flag, a three-day retention window, and inserts, reads
 * and deletes on three greenDAO tables (general notifications, do-not-disturb records and
 * security-message records). Reads from the last two tables return only records inside the window,
 * newest first; on failure they send an analytics event with the operation name and an empty
 * bundle, then return an empty list. Two on/off switches are read from preferences.
 */
package com.ralrilor.app.applock.module.notification.headsup;

import android.os.Bundle;

import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.prefs.DaoManager;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.dao.NotDisturbNotiInfoBeanDao;
import com.ralrilor.app.applock.dao.NotificationInfoBeanDao;
import com.ralrilor.app.applock.dao.SecurityMsgNotiInfoBeanDao;
import com.ralrilor.app.applock.module.notification.bean.NotDisturbNotiInfoBean;
import com.ralrilor.app.applock.module.notification.bean.NotificationInfoBean;
import com.ralrilor.app.applock.module.notification.bean.NotificationItem;

import java.util.ArrayList;
import java.util.List;

public class NotificationConfig {

    //pkgName
    public static List<String> imAppPackages = new ArrayList<>();

    static {
        // Lookups use List.contains, an exact, case-sensitive string match over a linear scan; the
        // list is public and mutable, so callers can change it at runtime.
        imAppPackages.add("com.whatsapp");
        imAppPackages.add("com.facebook.orca");
        imAppPackages.add("com.facebook.mlite");
        imAppPackages.add("com.yahoo.mobile.client.android.mail");
        imAppPackages.add("com.link.messages.sms");
        imAppPackages.add("jp.naver.line.android");
        imAppPackages.add("com.tencent.mm");
        imAppPackages.add("com.tencent.mobileqq");
        imAppPackages.add("com.tencent.mobileqqi");
        imAppPackages.add("com.facebook.katana");
        imAppPackages.add("com.kakao.talk");
        imAppPackages.add("com.google.android.gm");
        imAppPackages.add("com.discord");
        imAppPackages.add("org.telegram.messenger");
        imAppPackages.add("com.nhn.android.mail");
        imAppPackages.add("com.google.android.apps.tachyon");  //duo
        imAppPackages.add("au.net.imo.android");  //imo

        imAppPackages.add("com.imo.android.imous");
        imAppPackages.add("com.zing.zalo"); //zalo

        imAppPackages.add("com.peoplefun.wordcircle");
        imAppPackages.add("com.p1.mobile.putong");
        imAppPackages.add("com.ustwo.whaletrailfrenzy");
        imAppPackages.add("com.skype.raider");
        imAppPackages.add("com.azarlive.android");  //Azar

        imAppPackages.add("com.whatsapp.w4b");  //WhatsApp Business
        imAppPackages.add("com.facebook.lite");  //Facebook Lite
        imAppPackages.add("com.instagram.android");  //Instagram
        imAppPackages.add("sg.bigo.live");  //BIGO LIVE
        imAppPackages.add("com.skout.android");  //Skout
        imAppPackages.add("com.blued.international");  //Blued
        imAppPackages.add("com.linkedin.android");  //LinkedIn
        imAppPackages.add("com.yy.hiyo");  //Hago
        imAppPackages.add("com.facebook.creatorapp");
        imAppPackages.add("messenger.pro.messenger");
        imAppPackages.add("com.snapchat.android");  //Snapchat
        imAppPackages.add("com.nhn.android.band");  //BAND
        imAppPackages.add("net.daum.android.cafe");  //Daum Cafe
        imAppPackages.add("jp.naver.lineplay.android");  //LINE PLAY
        imAppPackages.add("app.zenly.locator");  //Zenly
        imAppPackages.add("jp.pxv.android");  //pixiv
    }


    /**
     * 3 * 24 * 3600 is 259,200 in int, and multiplying by 1000L produces the long 259,200,000 ms.
     */
    public static long retentionPeriodMs = 3 * 24 * 3600 * 1000L; // 3 days

    /**
     * Always returns false in this code.
     */
    public static boolean isFeatureDisabled() {
        return false;
    }

    public static void deleteExpiredNotifications() {
        // Runs on a background executor so the caller is not blocked; any exception is swallowed,
        // and if the first delete fails the second one is skipped.
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Deletes rows with PostTime strictly before now minus 259,200,000 ms; a row
                    // exactly at the cutoff is kept and is still matched by the ge filter in the
                    // load methods. The bulk delete leaves any entities already in the session
                    // cache in place.
                    DaoManager.getInstance().getNotDisturbNotiInfoBeanDao().queryBuilder()
                            .where(NotDisturbNotiInfoBeanDao.Properties.PostTime.lt(System.currentTimeMillis() - retentionPeriodMs))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                    DaoManager.getInstance().getSecurityMsgNotiInfoBeanDao().queryBuilder()
                            .where(SecurityMsgNotiInfoBeanDao.Properties.PostTime.lt(System.currentTimeMillis() - retentionPeriodMs))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                } catch (Exception ignore) {
                }
            }
        });
    }

    public static List<NotificationInfoBean> loadDisturbNotifications() {
        try {
            // Copying into a new ArrayList widens the element type to NotificationInfoBean, which
            // compiles only because the do-not-disturb beans are of that type.
            return new ArrayList<NotificationInfoBean>(DaoManager.getInstance().getNotDisturbNotiInfoBeanDao().queryBuilder()
                    .where(NotDisturbNotiInfoBeanDao.Properties.PostTime.ge(System.currentTimeMillis() - retentionPeriodMs))
                    .orderDesc(NotDisturbNotiInfoBeanDao.Properties.PostTime)
                    .list());
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            AnalyticsTracker.getInstance().trackBundleEvent("getAllDisturbMsg", bundle);
            return new ArrayList<>();
        }
    }

    public static List<NotificationItem> loadSecurityNotifications() {
        try {
            // Applies the same window and newest-first order as loadDisturbNotifications, but
            // returns greenDAO's list without copying it.
            return DaoManager.getInstance().getSecurityMsgNotiInfoBeanDao().queryBuilder()
                    .where(SecurityMsgNotiInfoBeanDao.Properties.PostTime.ge(System.currentTimeMillis() - retentionPeriodMs))
                    .orderDesc(SecurityMsgNotiInfoBeanDao.Properties.PostTime)
                    .list();
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            AnalyticsTracker.getInstance().trackBundleEvent("getAllSecurityMsg", bundle);
            return new ArrayList<>();
        }
    }

    public static List<NotificationInfoBean> loadAllNotifications() {
        // Has no time filter and no catch, so a database error reaches the caller.
        return DaoManager.getInstance().getNotificationInfoBeanDao().loadAll();
    }

    public static void insertNotification(NotificationInfoBean notificationInfoBean) {
        if (notificationInfoBean != null) {
            // Replaces the row with the same id, or adds a row when the id is null.
            DaoManager.getInstance().getNotificationInfoBeanDao().insertOrReplace(notificationInfoBean);
        }
    }

    public static void insertDisturbNotification(NotDisturbNotiInfoBean item) {
        if (item != null) {
            try {
                DaoManager.getInstance().getNotDisturbNotiInfoBeanDao().insertOrReplace(item);
            } catch (Exception e) {
                Bundle bundle = new Bundle();
                AnalyticsTracker.getInstance().trackBundleEvent("insertNotDisturbMsg", bundle);
            }
        }
    }

    public static void insertSecurityNotification(NotificationItem item) {
        if (item != null) {
            try {
                DaoManager.getInstance().getSecurityMsgNotiInfoBeanDao().insertOrReplace(item);
            } catch (Exception e) {
                Bundle bundle = new Bundle();
                AnalyticsTracker.getInstance().trackBundleEvent("insertSecurityMsg", bundle);
            }
        }
    }

    public static void deleteNotification(NotificationInfoBean notificationInfo) {
        // A null or negative id counts as never stored and is skipped.
        if (notificationInfo != null && notificationInfo.getId() != null
                && notificationInfo.getId() >= 0) {
            DaoManager.getInstance().getNotificationInfoBeanDao().deleteByKey(notificationInfo.getId());
        }
    }

    public static void deleteNotifications(List<NotificationInfoBean> infoBeans) {
        if (infoBeans != null && infoBeans.size() > 0) {
            NotificationInfoBeanDao dao = DaoManager.getInstance().getNotificationInfoBeanDao();
            for (NotificationInfoBean infoBean : infoBeans) {
                // A null element throws NullPointerException and ends the loop; rows deleted
                // before it stay deleted.
                Long id = infoBean.getId();
                if (id != null && id >= 0) {
                    dao.deleteByKey(id);
                }
            }
        }
    }

    public static void deleteDisturbNotification(NotificationInfoBean item) {
        if (item != null && item.getId() != null && item.getId() >= 0) {
            // The bean's id is used as a key in the do-not-disturb table, whatever the bean's
            // runtime type.
            DaoManager.getInstance().getNotDisturbNotiInfoBeanDao().deleteByKey(item.getId());
        }
    }

    public static void deleteDisturbNotifications(List<NotDisturbNotiInfoBean> items) {
        if (items != null && items.size() > 0) {
            NotDisturbNotiInfoBeanDao dao = DaoManager.getInstance().getNotDisturbNotiInfoBeanDao();
            for (NotDisturbNotiInfoBean item : items) {
                // Same rules as deleteNotifications: null or negative ids are skipped, and a null
                // element stops the loop.
                Long id = item.getId();
                if (id != null && id >= 0) {
                    dao.deleteByKey(id);
                }
            }
        }
    }

    public static void deleteSecurityNotification(NotificationItem item) {
        if (item != null && item.getId() != null && item.getId() >= 0) {
            DaoManager.getInstance().getSecurityMsgNotiInfoBeanDao().deleteByKey(item.getId());
        }
    }

    public static void deleteSecurityNotifications(List<NotificationItem> items) {
        if (items != null && items.size() > 0) {
            SecurityMsgNotiInfoBeanDao dao = DaoManager.getInstance().getSecurityMsgNotiInfoBeanDao();
            for (NotificationItem item : items) {
                // Same rules as deleteNotifications, applied to the security-message table.
                Long id = item.getId();
                if (id != null && id >= 0) {
                    dao.deleteByKey(id);
                }
            }
        }
    }

    public static boolean isNotDisturbEnabled() {
        // The key has to match the write of this switch exactly, character for character; an
        // absent key reads as false.
        return PrefsManager.getInstance().getBoolean("key_notdisturb_switcch_on", false);
    }

    public static boolean isNotDisturbEnabledSafe() {
        boolean isNotDisturbEnabled = false;
        try {
            // Same read as isNotDisturbEnabled, but any Throwable is printed and the method
            // returns false instead of passing it on.
            isNotDisturbEnabled = PrefsManager.getInstance().getBoolean("key_notdisturb_switcch_on", false);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return isNotDisturbEnabled;
    }


    public static boolean isSecurityMsgEnabled() {
        // Defaults to false when the key has never been written.
        return PrefsManager.getInstance().getBoolean("key_security_msg_switch_on", false);
    }


}
