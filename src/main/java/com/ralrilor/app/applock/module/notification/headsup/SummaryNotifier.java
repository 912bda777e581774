/*
 * Builds and posts one ongoing summary notification that reports the notifications the app holds
 * back under its do-not-disturb and security-message features. refresh() moves the work off the
 * main thread. doRefresh then loads both stored lists and several preference flags, chooses one of
 * three layouts, builds RemoteViews and wraps them in a NotificationCompat builder. It posts
 * through postNotification, which creates the channel first on API 26+. When there is nothing to
 * show, the notification is cancelled instead. App icons are cached by package name in a static
 * map guarded by LOCK and shared across refreshes.
 */
package com.ralrilor.app.applock.module.notification.headsup;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.AsyncUtils;
import com.ralrilor.app.applock.common.utils.DensityUtils;
import com.ralrilor.app.applock.module.notification.CleanNotificationGuideActivity;
import com.ralrilor.app.applock.module.notification.model.AppNotifyInfo;
import com.ralrilor.app.applock.module.notification.bean.NotificationInfoBean;
import com.ralrilor.app.applock.module.notification.bean.NotificationItem;
import com.ralrilor.app.applock.module.notification.notdisturb.NotDisturbActivity;
import com.ralrilor.app.applock.module.notification.securitymsg.SecurityMsgActivity;
import com.ralrilor.app.applock.module.notification.securitymsg.SecurityMsgFirstActivity;
import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.commonlib.permission.config.ConfigManager;
import com.ralrilor.app.commonlib.permission.PermissionHelper;
import com.ralrilor.app.commonlib.utils.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SummaryNotifier {
    /**
     * Every post and cancel uses this one id, so each refresh replaces the previous summary and
     * doCancel removes it.
     */
    public static final  int    NOTIFICATION_ID             = 0x42a5;
    /**
     * Type selectors for buildIconsRemoteViews and buildNotification; buildNotification compares
     * against the literal 1, which equals TYPE_SECURITY_MSG.
     */
    public static final  int    TYPE_NOT_DISTURB            = 0;
    public static final  int    TYPE_SECURITY_MSG           = 1;
    /**
     * Guards only the cache reads and writes; the icon load in loadAppIcon runs outside the lock,
     * so concurrent loads of one package end with the last put.
     */
    private static final Object LOCK                        = new Object();
    /**
     * Entries are never removed, so an icon, or the generic fallback stored for a package that
     * failed to load, stays for the life of the process.
     */
    private static       Map<String, Drawable> DRAWABLE_CACHE      = new HashMap<>();
    /**
     * Used by every builder and by createChannel, so all summaries share one channel.
     */
    public static        String CHANNEL_ID                  = "notification_channel";
    /**
     * Five slots for the icon-strip layout; when there are more than five icons, the last slot
     * shows a "more" icon.
     */
    private static final int[]  APP_ICON_IDS                = {
            R.id.iv_app_icon1,
            R.id.iv_app_icon2,
            R.id.iv_app_icon3,
            R.id.iv_app_icon4,
            R.id.iv_app_icon5
    };
    /**
     * This array and the next two are parallel: index i of each addresses the icon, the count text
     * and the row container of the i-th app in the list layout, which caps that layout at three
     * apps.
     */
    private static final int[]  SMALL_ICON_IDS              = {
            R.id.iv_app_icon1,
            R.id.iv_app_icon2,
            R.id.iv_app_icon3
    };
    private static final int[]  APP_NUM_IDS                 = {
            R.id.tv_app_num1,
            R.id.tv_app_num2,
            R.id.tv_app_num3
    };
    private static final int[]  APP_ROW_IDS                 = {
            R.id.rl_app_icon1,
            R.id.rl_app_icon2,
            R.id.rl_app_icon3
    };

    /**
     * Returns null for null views, and postNotification then posts nothing. A tap opens the
     * security-message screen for type 1 and the do-not-disturb screen for any other type.
     * setWhen(0) and a null sound keep repeated refreshes from sounding or reordering by time.
     */
    private static NotificationCompat.Builder buildNotification(int type,RemoteViews remoteViews) {
        if (remoteViews == null) return null;
        Application app = AppContext.get();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.icon_small).setOngoing(true).setContent(remoteViews).setSound((Uri) null).setWhen(0L);
        try {
            // From Nougat on, the entry joins group "group" as a non-summary member; any failure
            // here is ignored and the builder is still returned.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) builder.setGroupSummary(false).setGroup("group");
        }catch (Exception e) {}
        if(type == 1) {
            builder.setContentIntent(PendingIntent.getActivity(app, 0, createSecurityMsgIntent(app), PendingIntent.FLAG_UPDATE_CURRENT));
        }else {
            Intent intent = new Intent(app, NotDisturbActivity.class);
            // NEW_TASK is required because the activity is started from a PendingIntent outside
            // any activity task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        try {
            // Priority only ranks the notification before Oreo; on API 26+ the channel importance
            // from createChannel applies instead.
            builder.setPriority(Notification.PRIORITY_MAX);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    public static Intent createSecurityMsgIntent(Context context) {
        Intent intent = new Intent(context, SecurityMsgActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Same as buildNotification but without a content intent, because the list layout sets its own
     * click targets per region in buildAppListRemoteViews.
     */
    private static NotificationCompat.Builder buildGroupNotification(RemoteViews remoteViews) {
        if (remoteViews == null) return null;
        Application app = AppContext.get();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.icon_small).setOngoing(true).setContent(remoteViews).setSound((Uri) null).setWhen(0L);
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) builder.setGroupSummary(false).setGroup("group");
        }catch (Exception e) {}
        try {
            builder.setPriority(Notification.PRIORITY_MAX);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * Builds the icon-strip layout with a count line whose number is highlighted, a button label
     * that depends on type ("clean" or "look"), and up to five app icons.
     */
    private static RemoteViews buildIconsRemoteViews(int type, int size, List<Drawable> iconList) {
        Context context = AppContext.get();
        if (context == null) return null;
        String sizeStr = String.valueOf(size);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.clean_noti_remoteview);
        if(type == TYPE_NOT_DISTURB) {
            SpannableString spannableString =
                    new SpannableString(context.getString(R.string.hiddlen_notdisturb_noti_count, sizeStr));
            try {
                ForegroundColorSpan foregroundColorSpan =
                        new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_FD4B46));
                // The number is found by searching the formatted string for its decimal text, then
                // coloured and bolded; if the formatted text were "12 hidden", the span would
                // cover indexes 0 to 2. If the number isn't found, indexOf gives -1, setSpan
                // throws, and the text stays unstyled.
                int index =  context.getString(R.string.hiddlen_notdisturb_noti_count, sizeStr).indexOf(sizeStr);
                int sizeLength = sizeStr.length();
                spannableString.setSpan(foregroundColorSpan, index, index + sizeLength,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), index, index + sizeLength,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
            }
            remoteViews.setTextViewText(R.id.tv_noti_count_desc, spannableString);
            remoteViews.setTextViewText(R.id.tv_clean,context.getString(R.string.clean));
        } else {
            SpannableString spannableString =
                    new SpannableString(context.getString(R.string.hiddlen_securitymsg_noti_count, sizeStr));
            // In this branch the colour lookup sits outside the try, so only placing the spans is
            // guarded.
            ForegroundColorSpan foregroundColorSpan =
                    new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_FD4B46));
            try {
                int index =  context.getString(R.string.hiddlen_securitymsg_noti_count, sizeStr).indexOf(sizeStr);
                int sizeLength = sizeStr.length();
                spannableString.setSpan(foregroundColorSpan, index, index + sizeLength,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), index, index + sizeLength,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
            }
            remoteViews.setTextViewText(R.id.tv_noti_count_desc,spannableString);
            remoteViews.setTextViewText(R.id.tv_clean,context.getString(R.string.look));
        }
        // Every slot starts hidden and only filled slots are made visible, whatever the layout's
        // defaults are.
        for (int id : APP_ICON_IDS) {
            remoteViews.setViewVisibility(id, View.GONE);
        }
        // Null drawables and failed conversions are dropped, so the slots follow the usable
        // bitmaps, not the size argument, which only feeds the count text.
        List<Bitmap> bitmaps = new ArrayList<>();
        for (int i = 0; i < iconList.size(); i++) {
            Drawable icon = iconList.get(i);
            if(icon != null) {
                Bitmap bitmap = DensityUtils.drawableToBitmap(icon);
                if(bitmap != null) {
                    bitmaps.add(bitmap);
                }
            }
        }
        // With more than five bitmaps, the first four fill slots 0–3 and slot 4 shows the "more"
        // drawable, so 7 bitmaps show 4 icons plus "more". With five or fewer, each bitmap gets
        // its own slot in order.
        if(bitmaps.size() > APP_ICON_IDS.length) {
            for (int i = 0; i < APP_ICON_IDS.length - 1; i++) {
                Bitmap bitmap = bitmaps.get(i);
                remoteViews.setViewVisibility(APP_ICON_IDS[i], View.VISIBLE);
                remoteViews.setImageViewBitmap(APP_ICON_IDS[i],bitmap);
            }
            remoteViews.setViewVisibility(APP_ICON_IDS[APP_ICON_IDS.length -1], View.VISIBLE);
            remoteViews.setImageViewBitmap(APP_ICON_IDS[APP_ICON_IDS.length -1],
                    DensityUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.icon_noti_more)));
        } else {
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                remoteViews.setViewVisibility(APP_ICON_IDS[i], View.VISIBLE);
                remoteViews.setImageViewBitmap(APP_ICON_IDS[i],bitmap);
            }
        }
        return remoteViews;
    }

    /**
     * Builds the combined layout used when both kinds of held items exist: the do-not-disturb
     * total, a clean region and a security region with their own click targets, and up to three
     * app rows with per-app counts.
     */
    private static RemoteViews buildAppListRemoteViews(int notSize, LinkedHashMap<String, AppNotifyInfo> appMap) {
        Context context = AppContext.get();
        if (context == null) return null;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.noti_remoteview);
        remoteViews.setTextViewText(R.id.tv_clean_num, String.valueOf(notSize));
        // needGuide holds whether notification-listener access is enabled. When it is and the
        // do-not-disturb switch is on, the clean region opens NotDisturbActivity directly;
        // otherwise it opens the guide screen with that flag and a title.
        boolean needGuide = PermissionHelper.isNotificationListenerEnabled(AppContext.get());
        boolean hasNotDisturbOpen = PrefsManager.getInstance().getBoolean("key_notdisturb_switcch_on",false);
        boolean hasSecurityMsgOpen = PrefsManager.getInstance().getBoolean("key_security_msg_switch_on",false);
        Intent cleanIntent;
        if(needGuide && hasNotDisturbOpen) {
            cleanIntent = new Intent(context, NotDisturbActivity.class);
        } else {
            cleanIntent = new Intent(context,CleanNotificationGuideActivity.class);
            cleanIntent.putExtra("key_has_permission",needGuide);
            cleanIntent.putExtra("key_title",context.getString(R.string.clean_notification));
        }
        cleanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        remoteViews.setOnClickPendingIntent(R.id.rl_clean,
                PendingIntent.getActivity(context,0,cleanIntent,PendingIntent.FLAG_UPDATE_CURRENT));

        Intent securityMsgIntent;
        // Counts as permitted when access is granted, or when the config says the access step may
        // be skipped.
        boolean hasPermission = ConfigManager.getInstance().isNotifAccessGranted() ? true : ConfigManager.getInstance().shouldSkipNotifAccess();
        // The security region opens SecurityMsgActivity only with listener access, the security
        // switch on, and either API 26+ or the permission above; otherwise it opens the first-run
        // screen.
        if(needGuide && hasSecurityMsgOpen && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O  || hasPermission)) {
            securityMsgIntent = new Intent(context, SecurityMsgActivity.class);
        } else {
            securityMsgIntent = new Intent(context, SecurityMsgFirstActivity.class);
        }
        securityMsgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        remoteViews.setOnClickPendingIntent(R.id.ll_security_msg,
                PendingIntent.getActivity(context,0,securityMsgIntent,PendingIntent.FLAG_UPDATE_CURRENT));

        for (int id : APP_ROW_IDS) {
            remoteViews.setViewVisibility(id, View.GONE);
        }
        // Walks appMap in insertion order and fills rows 0 to 2. An app whose icon can't be
        // converted is skipped without using a row, and apps past the third have no effect.
        int appCount = 0;
        for (String key : appMap.keySet()) {
            if(!TextUtils.isEmpty(key)) {
                AppNotifyInfo info = appMap.get(key);
                if(info != null) {
                    Bitmap bitmap = DensityUtils.drawableToBitmap(info.icon);
                    if(bitmap != null && appCount < SMALL_ICON_IDS.length) {
                        remoteViews.setViewVisibility(APP_ROW_IDS[appCount], View.VISIBLE);
                        remoteViews.setImageViewBitmap(SMALL_ICON_IDS[appCount],bitmap);
                        remoteViews.setTextViewText(APP_NUM_IDS[appCount],String.valueOf(info.count));
                        appCount ++;
                    }
                }
            }
        }
        return remoteViews;
    }

    /**
     * 刷新清理通知
     */
    public static synchronized void refresh() {
        // From the main thread the work goes to the app executor because it reads stored lists,
        // preferences and package icons. The class lock is then held only while enqueuing, so it
        // doesn't serialise the refreshes themselves; off the main thread the refresh runs inline
        // under the lock.
        if (AsyncUtils.isMainThread()) {
            AppExecutors.getInstance().getExecutor().execute(() -> onRefreshTask());
        } else {
            doRefresh();
        }
    }

    private static void onRefreshTask() {
        doRefresh();
    }

    /**
     * Decides the summary from three inputs: the held do-not-disturb list, the held security list,
     * and tip flags that can each add one entry for this app's own package.
     */
    private static void doRefresh() {
        List<NotificationInfoBean> notDisturbInfos = NotificationConfig.loadDisturbNotifications();
        List<NotificationItem> notificationInfos = NotificationConfig.loadSecurityNotifications();
        boolean securityMsgItemTipAdd = PrefsManager.getInstance().getBoolean("key_securitymsg_item_tip_add",false);
        boolean notDisturbItemTipAdd = PrefsManager.getInstance().getBoolean("key_notdisturb_item_tip_add",false);
        boolean hasNdTip = PrefsManager.getInstance().getBoolean("key_notdisturb_item_tip",true);
        boolean showSecurityMsg = PrefsManager.getInstance().getBoolean("key_securitymsg_item_tip",true);

        // notSize is the held do-not-disturb count plus one when that tip is both added and
        // enabled, so 3 held items with the tip give 4.
        int notSize = notDisturbInfos == null ? 0 : notDisturbInfos.size();
        if(notDisturbItemTipAdd && hasNdTip) {
            notSize ++;
        }
        // app角标 应用通知数量
        LinkedHashMap<String,AppNotifyInfo> appMap = new LinkedHashMap<>();
        // Continues only if either kind has something to show; otherwise the else branch cancels
        // the summary.
        if(notSize > 0 || (notificationInfos != null && notificationInfos.size() > 0)
                || (securityMsgItemTipAdd && showSecurityMsg)) {
            Drawable icon;
            Context context = AppContext.get();
            // Case 1, both kinds present, where security counts as present if its list is
            // non-empty or its tip is added and enabled. This builds per-package counts in
            // first-seen order, so items from A, B, A give A=2 and B=1. A package whose icon is
            // null is left out of the map.
            if(notSize > 0 && ((notificationInfos != null && notificationInfos.size() > 0)||(securityMsgItemTipAdd && showSecurityMsg))) {
                //勿扰和应用都有
                if(notificationInfos != null) {
                    for (int i = 0; i < notificationInfos.size(); i++) {
                        NotificationItem info = notificationInfos.get(i);
                        if(info != null && !TextUtils.isEmpty(info.getPackageName())) {
                            String pkg = info.getPackageName();
                            if(appMap.containsKey(pkg)) {
                                AppNotifyInfo appNotifyInfo = appMap.get(pkg);
                                if(appNotifyInfo != null) {
                                    appNotifyInfo.count++;
                                }
                            } else {
                                icon = loadAppIcon(pkg);
                                if(icon != null) {
                                    AppNotifyInfo appNotifyInfo = new AppNotifyInfo();
                                    appNotifyInfo.count = 1;
                                    appNotifyInfo.icon = icon;
                                    appMap.put(pkg,appNotifyInfo);
                                }
                            }
                        }
                    }
                }
                // The security tip counts as one item under this app's own package, added to its
                // existing entry if the app is already in the map.
                if(securityMsgItemTipAdd && showSecurityMsg) {
                    String pkg = context.getPackageName();
                    if(appMap.containsKey(pkg)) {
                        AppNotifyInfo appNotifyInfo = appMap.get(pkg);
                        if(appNotifyInfo != null) {
                            appNotifyInfo.count ++;
                        }
                    } else {
                        icon = loadAppIcon(pkg);
                        if(icon != null) {
                            AppNotifyInfo appNotifyInfo = new AppNotifyInfo();
                            appNotifyInfo.count = 1;
                            appNotifyInfo.icon = icon;
                            appMap.put(pkg,appNotifyInfo);
                        }
                    }
                }
                //都有 展示应用列表
                if(appMap.size() > 0) {
                    RemoteViews remoteViews = buildAppListRemoteViews(notSize,appMap);
                    if(remoteViews != null) {
                        postNotification(NOTIFICATION_ID,
                                buildGroupNotification(remoteViews),
                                createChannel(CHANNEL_ID,
                                        context.getResources().getString(R.string.clean_notification),
                                        context.getResources().getString(R.string.app_name))
                        );
                    }
                }
            } else if(notSize == 0){
                //只有应用
                Set<String> packageNameSet = new LinkedHashSet<>();
                // Case 2, only security items. Icons are unique per package in list order, while
                // count is the raw item count, so 4 items from 2 packages show 2 icons and the
                // number 4.
                if(notificationInfos != null) {
                    for (int i = 0; i < notificationInfos.size(); i++) {
                        NotificationItem item = notificationInfos.get(i);
                        if(item != null && !TextUtils.isEmpty(item.getPackageName())) {
                            packageNameSet.add(item.getPackageName());
                        }
                    }
                }
                List<Drawable> drawableList = new ArrayList<>();
                int count = notificationInfos == null ? 0 : notificationInfos.size();
                for (String pkgName : packageNameSet) {
                    icon = loadAppIcon(pkgName);
                    if(icon != null) {
                        drawableList.add(icon);
                    }
                }
                // Adds one to the count and this app's icon when listener access is on and the
                // security tip is enabled.
                if(PermissionHelper.isNotificationListenerEnabled(AppContext.get()) && showSecurityMsg) {
                    count ++;
                    drawableList.add(loadAppIcon(context.getPackageName()));
                }
                if(drawableList.size() > 0) {
                    final RemoteViews remoteViews = buildIconsRemoteViews(TYPE_SECURITY_MSG,count,drawableList);
                    if(remoteViews != null) {
                        postNotification(NOTIFICATION_ID,
                                buildNotification(TYPE_SECURITY_MSG,remoteViews),
                                createChannel(CHANNEL_ID,
                                        context.getResources().getString(R.string.clean_notification),
                                        context.getResources().getString(R.string.app_name))
                        );
                    }
                }
            } else {
                //只有勿扰
                Set<String> packageNameSet = new LinkedHashSet<>();
                if(notDisturbInfos != null) {
                    // Case 3, only do-not-disturb items. The list is walked from the end, so icons
                    // appear in the reverse of the stored order, each package once at its last
                    // stored position.
                    for (int i = notDisturbInfos.size() - 1; i >= 0 ; i--) {
                        NotificationInfoBean item = notDisturbInfos.get(i);
                        if(item != null && !TextUtils.isEmpty(item.getPackageName())) {
                            packageNameSet.add(item.getPackageName());
                        }
                    }
                }
                List<Drawable> drawableList = new ArrayList<>();
                // The count here is the raw list size, not notSize; one more is added below when
                // listener access is on and the do-not-disturb tip is enabled.
                int count = notDisturbInfos == null ? 0 : notDisturbInfos.size();
                for (String pkgName : packageNameSet) {
                    icon = loadAppIcon(pkgName);
                    if(icon != null) {
                        drawableList.add(icon);
                    }
                }
                if(PermissionHelper.isNotificationListenerEnabled(AppContext.get()) && hasNdTip) {
                    count ++;
                    drawableList.add(loadAppIcon(context.getPackageName()));
                }
                if(drawableList.size() > 0) {
                    final RemoteViews remoteViews = buildIconsRemoteViews(TYPE_NOT_DISTURB,count,drawableList);
                    if(remoteViews != null) {
                        postNotification(NOTIFICATION_ID,
                                buildNotification(TYPE_NOT_DISTURB,remoteViews),
                                createChannel(CHANNEL_ID,
                                        context.getResources().getString(R.string.clean_notification),
                                        context.getResources().getString(R.string.app_name))
                        );
                    }
                }
            }
        } else {
            //无通知
            doCancel();
        }
    }

    /**
     * 取消清理通知
     */
    private static synchronized void cancel() {
        // Same dispatch as refresh: main-thread calls go to the executor, and other threads cancel
        // inline.
        if (AsyncUtils.isMainThread()) {
            AppExecutors.getInstance().getExecutor().execute(() -> onCancelTask());
        } else {
            doCancel();
        }
    }

    private static void onCancelTask() {
        doCancel();
    }

    /**
     * Cancels by the shared id; any failure, such as a null service, is ignored.
     */
    private static void doCancel() {
        try {
            NotificationManager notificationManager = (NotificationManager) AppContext.get().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTIFICATION_ID);
        } catch (Exception e) {
        }
    }

    /**
     * Returns a drawable for any input. An empty name gets the generic APK icon without touching
     * the cache. Otherwise it checks the cache, then PackageManager, and falls back to the generic
     * icon, which is cached too, so a missing package isn't looked up again.
     */
    public static Drawable loadAppIcon(String packageName) {
        Context context = AppContext.get();
        Drawable appIcon = null;
        if (TextUtils.isEmpty(packageName)) {
            return context.getResources().getDrawable(R.drawable.icon_apk);
        }

        synchronized (LOCK) {
            appIcon = DRAWABLE_CACHE.get(packageName);
        }
        if (appIcon != null) {
            return appIcon;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            appIcon = packageManager.getApplicationIcon(packageName);
        } catch (Exception e) {
            appIcon = null;
        }

        if (null == appIcon) {
            appIcon = context.getResources().getDrawable(R.drawable.icon_apk);
        }

        synchronized (LOCK) {
            DRAWABLE_CACHE.put(packageName, appIcon);
        }
        return appIcon;
    }

    /**
     * A null builder means nothing is posted. On Oreo and later the channel is created before each
     * notify; creating an existing channel id again leaves most of its settings as first created.
     */
    private static void postNotification(int id, NotificationCompat.Builder builder, NotificationChannel channel) {
        if (builder != null) {
            try {
                NotificationManager systemService = (NotificationManager) AppContext.get().getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (channel != null) {
                        systemService.createNotificationChannel(channel);
                    }
                }
                systemService.notify(id, builder.build());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null below Oreo, where channels don't exist and postNotification skips them. The
     * channel has default importance, no sound, no vibration, no badge and a red light.
     */
    private static NotificationChannel createChannel(String id, String name, String description) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null,null);
            return notificationChannel;
        }
        return null;
    }


}
