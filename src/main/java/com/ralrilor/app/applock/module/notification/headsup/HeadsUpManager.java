/*
 * Shows a short heads-up with an app's icon and takes it down again. Below Android O it attaches a
 * HeadsUpView overlay through WindowManager; from O on it posts a notification with a fixed id and
 * a RemoteViews layout. All showing and hiding runs through a handler on the main looper:
 * showHeadsUp queues a hide and then a show, and each show schedules its own hide after 5 s
 * (overlay) or 3 s (notification). The icon fields are written by showHeadsUp and read when the
 * show message is handled, so a later call replaces the icon used by a show still waiting in the
 * queue.
 */
package com.ralrilor.app.applock.module.notification.headsup;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.module.notification.widget.HeadsUpView;
import com.ralrilor.app.commonlib.permission.config.ConfigManager;
import com.ralrilor.app.commonlib.utils.AppContext;

public class HeadsUpManager {

    private static class InstanceHolder {
        private static final HeadsUpManager instance = new HeadsUpManager();
    }

    /**
     * Field initializers run before this body, so the handler already exists by the time the
     * constructor finishes.
     */
    private HeadsUpManager() {
        context = AppContext.get();
        windowManager = (WindowManager) AppContext.get().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public static HeadsUpManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Bound to the main looper, so views are added and removed on the UI thread whichever thread
     * calls showHeadsUp.
     */
    Handler handler = new HeadsUpHandler(Looper.getMainLooper());
    private WindowManager windowManager;
    private final int msgShowWhat = 101;
    private final int msgHideWhat = 102;
    private NotificationManager notificationManager;
    /**
     * Reusing one id makes each notify replace the previous heads-up and lets cancel remove it.
     */
    private final int notificationId = 20736;
    private HeadsUpView headsUpView;

    private Drawable appIcon;
    private Bitmap appIconBitmap;
    private final int showDurationMs = 5000;
    private final int oreoShowDurationMs = 3000;

    private Context context;

    public void showHeadsUp(String pkgName) {
        // Drops any pending auto-hide from an earlier show, then queues an immediate hide; the
        // handler processes messages in order, so the old heads-up comes down before the new one
        // goes up.
        handler.removeMessages(msgHideWhat);
        handler.sendEmptyMessage(msgHideWhat);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            appIcon = SummaryNotifier.loadAppIcon(pkgName);
            // Below O the new overlay is added 300 ms after the hide rather than right away.
            handler.sendEmptyMessageDelayed(msgShowWhat, 300);
        } else {
            // The notification path needs a Bitmap because RemoteViews takes image bitmaps, not
            // drawables.
            appIconBitmap = loadAppIcon(pkgName);
            handler.sendEmptyMessage(msgShowWhat);
        }
    }

    private class HeadsUpHandler extends Handler {

        public HeadsUpHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (msg.what == msgShowWhat) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        if (headsUpView != null) {
                            removeHeadsUpView();
                        }

                        if (windowManager == null) {
                            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        }
                        try {
                            headsUpView = new HeadsUpView(context);
                            headsUpView.setIcon(appIcon);
                            headsUpView.setEventListener(eventListener);
                            // If building or adding the view throws, the error is swallowed, but
                            // the hide below is still scheduled.
                            windowManager.addView(headsUpView, ConfigManager.getInstance().getWindowParams());
                        } catch (Exception ignore) {
                        }
                        sendEmptyMessageDelayed(msgHideWhat, showDurationMs);
                    } else {
                        if (notificationManager == null) {
                            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        }
                        // Built fresh for each show from the layout and the icon bitmap.
                        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.headsup_view_layout);
                        views.setImageViewBitmap(R.id.iv_icon, appIconBitmap);
                        try {
                            Notification notification = NotificationHelper.buildNotification(context, views);
                            notificationManager.notify(notificationId, notification);
                        } catch (Exception ignore) {
                        }
                        sendEmptyMessageDelayed(msgHideWhat, oreoShowDurationMs);
                    }
                } else if (msg.what == msgHideWhat) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        removeHeadsUpView();
                    } else {
                        try {
                            // notificationManager stays null until a show has run on O or later,
                            // so the hide queued by the first showHeadsUp call ends in this catch
                            // and is only printed.
                            notificationManager.cancel(notificationId);
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private HeadsUpView.HeadsUpListener eventListener = new HeadsUpView.HeadsUpListener() {

        @Override
        public void onSwipedOut() {
            if (handler != null) {
                // Goes through the handler so removal happens on the main thread; when the
                // auto-hide fires later, it finds no view and does nothing.
                handler.sendEmptyMessage(msgHideWhat);
            }
        }

        @Override
        public void onTap() {
            if (context != null) {
                try {
                    Intent intent = SummaryNotifier.createSecurityMsgIntent(context);
                    // A failure to start the activity is swallowed, and the overlay is removed
                    // either way.
                    context.startActivity(intent);
                } catch (Exception ignore) {
                }
                removeHeadsUpView();
            }
        }
    };

    private void removeHeadsUpView() {
        if (headsUpView != null) {
            if (windowManager == null) {
                windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            }
            try {
                // The field is cleared only after removal succeeds; if removal throws, the old
                // reference is kept.
                windowManager.removeViewImmediate(headsUpView);
                headsUpView = null;
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Uses a BitmapDrawable's own bitmap, and otherwise draws the icon into a new bitmap at its
     * intrinsic size, ARGB_8888 unless the drawable is opaque. Any Throwable falls back to the
     * launcher icon; this covers an unknown package, and also a drawable with no intrinsic size
     * (-1 by -1), where createBitmap rejects the size.
     */
    private static Bitmap loadAppIcon(String pkgName) {
        Context context = AppContext.get();
        Bitmap icon;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            Drawable drawable = pm.getApplicationIcon(packageInfo.applicationInfo);
            Bitmap bitmap;

            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity()
                        != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(canvas);
            }
            icon = bitmap;

        } catch (Throwable t) {
            icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        return icon;
    }
}
