/*
 * Turns a posted status-bar notification into a NotificationInfoBean holding its package, post
 * time, the notification object, content intent, id, tag, key, app label, title and text. The
 * single public method picks one of three ways to get the text, by platform level. On API 18 and
 * later it reads the extras Bundle, and inflates the content views when no extras can be read.
 * Below API 18 it reflects over the RemoteViews action list to recover the strings set on the
 * standard title and text views. Failed lookups are swallowed, so the affected fields stay unset
 * and the bean is still returned.
 */
package com.ralrilor.app.applock.module.notification.headsup;

import android.app.Notification;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ralrilor.app.applock.module.notification.bean.NotificationInfoBean;
import com.ralrilor.app.commonlib.utils.AppContext;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationParser {

    /**
     * Fills a new bean from sbn in independent stages, so a failed label lookup or reflection
     * error still returns the bean with whatever the other stages gathered.
     */
    public static NotificationInfoBean parseNotification(StatusBarNotification sbn) {
        NotificationInfoBean info = new NotificationInfoBean();
        String pkgName = sbn.getPackageName();
        info.setPackageName(pkgName);
        info.setPostTime(sbn.getPostTime());
        info.notification = sbn.getNotification();
        info.pendingIntent = (sbn.getNotification()).contentIntent;
        info.notifyId = sbn.getId();
        info.notifyTag = sbn.getTag();
        try {
            PackageManager pm = AppContext.get().getPackageManager();
            // The flag also matches packages uninstalled with their data kept; any failure here
            // leaves the app name unset.
            String appName = pm.getApplicationLabel(
                    pm.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES)).toString();
            info.setAppName(appName);
        } catch (Exception e) {
        }
        // getKey exists from Lollipop on; on older releases notifyKey stays unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            info.notifyKey = sbn.getKey();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Bundle extras = getExtras(info.notification);
            if(extras != null) {
                CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
                CharSequence bigTitle = extras.getCharSequence(Notification.EXTRA_TITLE_BIG);
                // The big title wins when present. For example, title "Mail" with big title "3
                // new" gives "3 new", a title alone gives the title, and neither gives "", so
                // title is never null on this path.
                if (!TextUtils.isEmpty(title)) {
                    if (TextUtils.isEmpty(bigTitle)) {
                        info.title = String.valueOf(title);
                    } else {
                        info.title = String.valueOf(bigTitle);
                    }
                } else if(!TextUtils.isEmpty(bigTitle)) {
                    info.title = String.valueOf(bigTitle);
                } else {
                    info.title = "";
                }

                // Text falls back in order from EXTRA_TEXT to EXTRA_TEXT_LINES, read as a single
                // CharSequence, then to EXTRA_SUB_TEXT, and ends as null when all three are empty.
                CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
                if (!TextUtils.isEmpty(text)) {
                    info.text = text.toString();
                } else {
                    CharSequence textLines = extras.getCharSequence(Notification.EXTRA_TEXT_LINES);
                    if (!TextUtils.isEmpty(textLines)) {
                        info.text = textLines.toString();
                    } else {
                        CharSequence subText = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
                        if (!TextUtils.isEmpty(subText)) {
                            info.text = subText.toString();
                        } else {
                            info.text = null;
                        }
                    }
                }
            } else {
                // With no extras Bundle, title and text come from inflating the notification's
                // views; either may be null.
                String title = getTitleText(sbn);
                String body = getBodyText(sbn);
                info.title = title;
                info.text = body;
            }
        } else {
            // Prefers the collapsed content view and uses the expanded one only when the collapsed
            // one is missing and the platform has it (API 16+).
            RemoteViews views = info.notification.contentView;
            if (views == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                views = info.notification.bigContentView;
            }
            if (views != null) {
                Class<?> secretClass = views.getClass();
                try {
                    Map<Integer, String> text = new HashMap<Integer, String>();
                    // Reads the private action list of RemoteViews by reflection; each action
                    // holds a view id and a typed value. A missing field or other layout throws,
                    // is caught below, and leaves title and text unset.
                    Field outerFields = secretClass.getDeclaredField("mActions");
                    outerFields.setAccessible(true);
                    List<Object> actions = (List<Object>) outerFields.get(views);
                    for (Object action : actions) {
                        Object value = null;
                        Integer type = null;
                        Integer viewId = null;
                        // value and type are read from the action's own class, viewId from its
                        // direct superclass.
                        Field[] innerFields = action.getClass().getDeclaredFields();
                        Field[] innerSuperFields = action.getClass().getSuperclass().getDeclaredFields();
                        for (Field item : innerFields) {
                            item.setAccessible(true);
                            if (item.getName().equals("value")) {
                                value = item.get(action);
                            } else if (item.getName().equals("type")) {
                                type = item.getInt(action);
                            }
                        }
                        for (Field item : innerSuperFields) {
                            item.setAccessible(true);
                            if (item.getName().equals("viewId")) {
                                viewId = item.getInt(action);
                            }
                        }
                        // Keeps only actions that have all three fields and a type of 9 or 10; a
                        // later action for the same view id overwrites an earlier one in the map.
                        if (value != null && type != null && viewId != null && (type == 9 || type == 10)) {
                            text.put(viewId, value.toString());
                        }
                    }
                    // The title id is public in android.R, but the text id is resolved by name in
                    // the android package; a missing entry gives null.
                    String notificationTitle = text.get(android.R.id.title);
                    String notificationText = text.get(AppContext.get().getResources().getIdentifier("text", "id", "android"));
                    info.title = notificationTitle;
                    info.text = notificationText;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return info;
    }

    /**
     * Reads the public extras field reflectively, so any failure becomes null, which sends the
     * caller to the view-inflation path.
     */
    private static Bundle getExtras(Notification notification) {
        try {
            Field field = notification.getClass().getField("extras");
            return (Bundle) field.get(notification);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Inflates the expanded view, then the collapsed view, and reads the TextView with the
     * framework text id from each; text from the collapsed view replaces text from the expanded
     * one. An exception in the first stage returns null at once, while one in the second keeps
     * what the first stage found.
     */
    private static String getBodyText(StatusBarNotification sbn) {
        String text = null;
        int textId = 0;
        try {
            Resources resources = AppContext.get().getResources();
            textId = resources.getIdentifier("text", "id", "android");
            if (sbn.getNotification().bigContentView != null) {
                View inflatedView = sbn.getNotification().bigContentView.apply(AppContext.get(), null);
                TextView textView = (TextView) inflatedView.findViewById(textId);
                if (textView != null) {
                    text = (String) textView.getText();
                }
            }
        } catch (Exception e) {
            return null;
        }
        try {
            if (sbn.getNotification().contentView != null) {
                View inflatedView = sbn.getNotification().contentView.apply(AppContext.get(), null);
                TextView textView = (TextView) inflatedView.findViewById(textId);
                if (textView != null) {
                    text = (String) textView.getText();
                }
            }
        } catch (Exception e) {
        }
        return text;
    }

    /**
     * Same two-stage lookup as getBodyText, but for the framework title id, so the collapsed
     * view's title also takes precedence here.
     */
    private static String getTitleText(StatusBarNotification sbn) {
        String title = null;
        int textId = 0;
        try {
            Resources resources = AppContext.get().getResources();
            textId = resources.getIdentifier("title", "id", "android");
            if (sbn.getNotification().bigContentView != null) {
                View inflatedView = sbn.getNotification().bigContentView.apply(AppContext.get(), null);
                TextView textView = (TextView) inflatedView.findViewById(textId);
                if (textView != null) {
                    title = (String) textView.getText();
                }
            }
        } catch (Exception e) {
            return null;
        }
        try {
            if (sbn.getNotification().contentView != null) {
                View inflatedView = sbn.getNotification().contentView.apply(AppContext.get(), null);
                TextView textView = (TextView) inflatedView.findViewById(textId);
                if (textView != null) {
                    title = (String) textView.getText();
                }
            }
        } catch (Exception e) {
        }
        return title;
    }

}
