/*
 * Posts junk-file prompts after app uninstall and install events. Each notify method runs on the
 * shared background executor, checks preferences and a ten-minute quiet period after the last
 * clean, then shows an ongoing notification or, for installs, a tip activity at most once a day.
 * The install path first scans the storage folders listed in the "other" section of the rule text
 * from NativeUtils for APK archives of the same package, and stores the matches in the static
 * junkApkList. Static fields hold the last handled package and time so repeats can be skipped.
 * Both notifications use fixed ids, so a new one replaces the old and cancelJunkNotifications can
 * remove them.
 */
package com.ralrilor.app.applock.common.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.module.applock.manager.AppLockDataManager;
import com.ralrilor.app.applock.module.applock.security.LockUtils;
import com.ralrilor.app.applock.module.main.ui.MainActivity;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanItem;
import com.ralrilor.app.applock.module.phoneclean.helper.CleanFileHelper;
import com.ralrilor.app.applock.module.phoneclean.other.InstallJunkTipActivity;
import com.ralrilor.app.applock.utils.NativeUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CleanReporter {
    /**
     * notifyInstallJunk replaces this list with each scan's matches; the install notification text
     * reads its first element's size.
     */
    public static ArrayList<CleanItem> junkApkList = new ArrayList<>();
    /**
     * Package name of the last install event that got past the preference and quiet-period checks,
     * paired with lastDeleteTime for the three-second repeat check.
     */
    private static String lastDeletePath = "";
    private static long lastDeleteTime = 0;
    /**
     * Built with the ".apk" extension and passed to File.listFiles in scanApkFiles to pick APK
     * archives out of each rule folder.
     */
    private static final CleanFileHelper.ExtensionFileFilter APK_FILTER = new CleanFileHelper.ExtensionFileFilter(".apk");
    /**
     * Fixed ids let a later notify replace an earlier notification of the same kind and let
     * cancelJunkNotifications remove both.
     */
    private static final int UNINSTALL_NOTIFY_ID = 17063;
    private static final int INSTALL_NOTIFY_ID = 17064;

    /**
     * Returns its argument so a caller can store and use the value in one expression.
     */
    static String setLastDeletePath(String path) {
        lastDeletePath = path;
        return path;
    }

    public static void notifyUninstallJunk(@androidx.annotation.NonNull final Context context, @androidx.annotation.NonNull final String packageName) {
        // Everything runs on the background executor, so the caller's thread never waits on
        // preferences, label lookup or the notification service.
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {

            @Override
            public final void run() {
                // Both the "key_uninstall_apk" preference (on by default) and a set lock password
                // are needed, otherwise nothing is shown.
                if (PrefsManager.getInstance().getBoolean("key_uninstall_apk", true) && LockUtils.hasLockPassword()) {
                    long lastCleanTime = PrefsManager.getInstance().getLong("lastCleanTime");
                    // Stay quiet for ten minutes after a clean
                    if (System.currentTimeMillis() - lastCleanTime < 600000) {
                        return;
                    }
                    if (context == null || TextUtils.isEmpty(packageName)) {
                        return;
                    }
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.noti_uninstall_junk_layout);
                    try {
                        // If the label lookup or string formatting throws, the layout keeps its
                        // default text and the notification is still posted.
                        remoteViews.setTextViewText(R.id.tv_desc, context.getResources().getString(R.string.noti_uninstall_junk_tip1, AppLockDataManager.getInstance().getAppLabel(packageName)));
                    } catch (Exception e) {
                    }
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "noxsecurity_tip");
                    // Ongoing and not auto-cancelled, so it stays until cancelJunkNotifications or
                    // a later notify with the same id removes or replaces it.
                    builder.setSmallIcon(R.drawable.icon_small).setAutoCancel(false).setContent(remoteViews).setOngoing(true).setSound((Uri) null).setWhen(0L);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        builder.setGroupSummary(false).setGroup("group");
                    }
                    // true selects the uninstall extras and request code in createContentIntent.
                    builder.setContentIntent(CleanReporter.createContentIntent(context, true));
                    try {
                        // Priority only counts before API 26; from API 26 the channel's importance
                        // decides how the notification is shown.
                        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                    } catch (Exception e) {
                    }
                    try {
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
                        // From API 26 a channel must exist before notify. Re-creating an
                        // existing channel keeps the user's settings.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel notificationChannel = new NotificationChannel("noxsecurity_tip", context.getResources().getString(R.string.friendly_tip_clean), NotificationManager.IMPORTANCE_DEFAULT);
                            notificationChannel.enableLights(true);
                            notificationChannel.setLightColor(Color.RED);
                            notificationChannel.setShowBadge(false);
                            notificationChannel.enableVibration(false);
                            notificationChannel.setSound(null, null);
                            notificationManager.createNotificationChannel(notificationChannel);
                        }
                        notificationManager.notify(CleanReporter.UNINSTALL_NOTIFY_ID, builder.build());
                        // Tracked only after notify returned without throwing.
                        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_UNINSTALL_NOTI_SHOW);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public static void notifyInstallJunk(@androidx.annotation.NonNull final Context context, @androidx.annotation.NonNull final String packageName) {
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {

            @Override
            public final void run() {
                // Unlike the uninstall path, this path needs no lock password, only the
                // "key_delete_apk" preference (on by default).
                if (!PrefsManager.getInstance().getBoolean("key_delete_apk", true)) {
                    return;
                }
                // Ignore a repeated event for the same package within three seconds
                if (TextUtils.equals(CleanReporter.lastDeletePath, packageName) && System.currentTimeMillis() - CleanReporter.lastDeleteTime <= 3000) {
                    return;
                }
                long lastCleanTime = PrefsManager.getInstance().getLong("lastCleanTime");
                if (System.currentTimeMillis() - lastCleanTime < 600000) {
                    return;
                }
                // The repeat-check state is recorded only after the preference and quiet-period
                // checks pass, so events dropped by those checks do not start a three-second
                // window.
                CleanReporter.lastDeleteTime = System.currentTimeMillis();
                CleanReporter.setLastDeletePath(packageName);
                try {
                    // A throwing scan (for example a null context or a non-numeric size from
                    // NativeUtils) is caught here and junkApkList is not reassigned.
                    CleanReporter.junkApkList = CleanReporter.scanApkFiles(context, packageName);
                } catch (Exception e) {
                }
                if (CleanReporter.junkApkList == null || CleanReporter.junkApkList.isEmpty()) {
                    return;
                }
                // 0 when no tip was ever shown, which gives a 1970 date and so counts as a
                // different day.
                long lastTipTime = PrefsManager.getInstance().getLong("key_install_tip_time", 0L);
                Date date = new Date(System.currentTimeMillis());
                Date lastTipDate = new Date(lastTipTime);
                // The tip page is shown at most once a calendar day, otherwise a notification is posted
                if (AppUtils.isCurrentLauncherListed() && (date.getYear() != lastTipDate.getYear() || date.getMonth() != lastTipDate.getMonth()
                        || date.getDate() != lastTipDate.getDate())) {
                    try {
                        Intent intent = new Intent(context, InstallJunkTipActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
                        // non-Activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_INSTALL_TIP_SHOW);
                    } catch (Exception e) {
                    }
                    // Stored even when startActivity threw, so a failed launch still uses up that
                    // day's tip.
                    PrefsManager.getInstance().putLongAsync("key_install_tip_time", System.currentTimeMillis());
                } else if (context == null || TextUtils.isEmpty(packageName)) {
                } else {
                    // Notification path, reached on the same day as an earlier tip or when
                    // AppUtils.isCurrentLauncherListed() is false.
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.noti_install_junk_layout);
                    try {
                        PackageManager packageManager = context.getPackageManager();
                        // A missing package throws, and the layout's default text remains.
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                        if (applicationInfo != null) {
                            String appLabel = packageManager.getApplicationLabel(applicationInfo).toString();
                            if (!TextUtils.isEmpty(appLabel)) {
                                // Only the first matching APK's size appears in the text; e.g. a
                                // label "Foo" and the first item's cacheSize go into
                                // noti_install_junk_tip2.
                                remoteViews.setTextViewText(R.id.tv_desc, context.getResources().getString(R.string.noti_install_junk_tip2, appLabel, EmailUtils.formatFileSize(CleanReporter.junkApkList.get(0).cacheSize)));
                            }
                        }
                    } catch (Exception e) {
                    }
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "noxsecurity_tip");
                    builder.setSmallIcon(R.drawable.icon_small).setAutoCancel(false).setContent(remoteViews).setSound((Uri) null).setOngoing(true).setWhen(0L);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        builder.setGroupSummary(false).setGroup("group");
                    }
                    // false selects the install extras and request code in createContentIntent.
                    builder.setContentIntent(CleanReporter.createContentIntent(context, false));
                    try {
                        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                    } catch (Exception e) {
                    }
                    try {
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Same channel id and settings as the uninstall path, so both
                            // notifications share one user-visible channel.
                            NotificationChannel notificationChannel = new NotificationChannel("noxsecurity_tip", context.getResources().getString(R.string.friendly_tip_clean), NotificationManager.IMPORTANCE_DEFAULT);
                            notificationChannel.enableLights(true);
                            notificationChannel.setLightColor(Color.RED);
                            notificationChannel.setShowBadge(false);
                            notificationChannel.enableVibration(false);
                            notificationChannel.setSound(null, null);
                            notificationManager.createNotificationChannel(notificationChannel);
                        }
                        // Uses its own id, so an install notification and an uninstall
                        // notification can be shown side by side.
                        notificationManager.notify(CleanReporter.INSTALL_NOTIFY_ID, builder.build());
                        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_INSTALL_NOTI_SHOW);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    // Looks for APK files of the given package in the folders listed in the "other" rule section
    private static ArrayList<CleanItem> scanApkFiles(Context context, String packageName) {
        // Only APKs whose archive package name equals packageName are added; others in the same
        // folders are read and then dropped.
        ArrayList<CleanItem> apkItems = new ArrayList<>();
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        StringBuffer stringBuffer = new StringBuffer();
        HashMap hashMap = new HashMap();
        // The rule text comes from NativeUtils.getAppDir and is read line by line as UTF-8, each
        // line split on tabs.
        InputStream byteArrayInputStream = new ByteArrayInputStream(NativeUtils.getAppDir(context.getAssets()).getBytes());
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(byteArrayInputStream, "utf-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            int section = 0;
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // A line with fewer than two tab-separated fields ends the whole scan, not just
                // that line.
                String[] fields = line.split("\t");
                if (fields.length < 2) {
                    break;
                }
                // "brule" lines switch the current section (cache 0, app 1, ad 2, other 3) and are
                // not treated as paths.
                if (fields[0].equals("brule")) {
                    if (fields[1].equals("cache")) {
                        section = 0;
                        continue;
                    } else if (fields[1].equals("app")) {
                        section = 1;
                        continue;
                    } else if (fields[1].equals("ad")) {
                        section = 2;
                        hashMap.clear();
                        continue;
                    } else if (fields[1].equals("other")) {
                        section = 3;
                        continue;
                    }
                }
                // Only section 3 ("other") lines are used here: the second field is a path
                // appended to the external storage root, e.g. root "/storage/emulated/0" plus
                // "/Download" gives "/storage/emulated/0/Download".
                if (section == 3) {
                    stringBuffer.setLength(0);
                    stringBuffer.append(absolutePath);
                    stringBuffer.append(fields[1]);
                    File file = new File(stringBuffer.toString());
                    if (file.exists() && section == 3) {
                        File[] listFiles = file.listFiles(APK_FILTER);
                        // A missing, unreadable or non-directory path makes listFiles return null,
                        // and that folder is skipped.
                        if (listFiles != null && listFiles.length != 0) {
                            for (File apkFile : listFiles) {
                                String name = apkFile.getName();
                                CleanItem cleanItem = new CleanItem();
                                // The file name is only a fallback; fillApkInfo replaces it with
                                // the archive's label when one can be read.
                                cleanItem.appName = name;
                                cleanItem.setVersionCode(0);
                                cleanItem.setState(3);
                                cleanItem.tag = apkFile.getAbsolutePath();
                                cleanItem.sortOrder = 1;
                                // NativeUtils.getFileSize returns the size as a string; a
                                // non-numeric value throws NumberFormatException, which is not an
                                // IOException and so leaves this method for the caller's catch.
                                cleanItem.cacheSize = Long.parseLong(NativeUtils.getFileSize(apkFile.getAbsolutePath()));
                                fillApkInfo(context, cleanItem, apkFile.getAbsolutePath());
                                // getName() holds the package name only after fillApkInfo parsed
                                // the archive; an unparsable APK keeps whatever name the new
                                // CleanItem starts with and fails this match unless that equals
                                // packageName.
                                if (TextUtils.equals(packageName, cleanItem.getName())) {
                                    apkItems.add(cleanItem);
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
        } finally {
            // Close failures are ignored; the collected items are returned either way.
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                byteArrayInputStream.close();
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
            }
        }
        return apkItems;
    }

    public static void fillApkInfo(Context context, CleanItem cleanItem, String apkPath) {
        // getPackageArchiveInfo parses the APK file without installing it and returns null for a
        // file it cannot read, in which case the item is left untouched.
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(apkPath, 0);
        if (packageArchiveInfo != null) {
            cleanItem.summary = apkPath;
            // Pointing sourceDir and publicSourceDir at the file lets loadIcon and loadLabel read
            // the archive's own resources.
            packageArchiveInfo.applicationInfo.sourceDir = apkPath;
            packageArchiveInfo.applicationInfo.publicSourceDir = apkPath;
            Drawable drawable = null;
            String label = null;
            try {
                drawable = packageArchiveInfo.applicationInfo.loadIcon(packageManager);
                // loadLabel returns a CharSequence; a non-String result throws ClassCastException,
                // which is caught, leaving label null while an icon loaded first is kept.
                label = (String) packageArchiveInfo.applicationInfo.loadLabel(packageManager);
            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(label)) {
                cleanItem.appName = label;
            }
            // scanApkFiles compares this package name with the event's package to decide whether
            // to keep the item.
            cleanItem.setName(packageArchiveInfo.packageName);
            if (drawable == null) {
                return;
            }
            // Keep no icon when the archive only yields the system's default icon
            if (!(drawable instanceof BitmapDrawable) || !(packageManager.getDefaultActivityIcon() instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() != ((BitmapDrawable) packageManager.getDefaultActivityIcon()).getBitmap()) {
                cleanItem.icon = drawable;
            }
        }
    }

    private static PendingIntent createContentIntent(Context context, boolean isUninstall) {
        Intent intent = new Intent(context, MainActivity.class);
        // MainActivity receives "fromPage" = "notice" and a "type" value that tells an uninstall
        // notification tap apart from an install one.
        intent.putExtra("fromPage", "notice");
        if (isUninstall) {
            intent.putExtra("type", 1221681);
        } else {
            intent.putExtra("type", 1221682);
        }
        // Each type uses its own notification id as request code with FLAG_UPDATE_CURRENT,
        // so each notification keeps its own PendingIntent and extras.
        return PendingIntent.getActivity(context, isUninstall ? UNINSTALL_NOTIFY_ID : INSTALL_NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void cancelJunkNotifications() {
        // Cancelling also runs on the background executor, so it happens after the call returns
        // and in order with any notify task queued before it on that executor.
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                NotificationUtils.cancelNotification(CleanReporter.UNINSTALL_NOTIFY_ID);
                NotificationUtils.cancelNotification(CleanReporter.INSTALL_NOTIFY_ID);
            }
        });
    }
}
