/*
 * Runs a memory-clean overlay for a bound client. The client registers a MemoryWindowCallBack and
 * then calls startClean, which stores the list and info and posts MSG_SHOW_WINDOW. onMessage then
 * builds a MemoryWindowView holding a MemoryCleanView, adds it to the WindowManager and starts the
 * animation. updateCleanItem, setWindowType and dismissWindow post icon updates, cancel or
 * complete actions, and window removal. The clean view reports back through the CleanListener
 * methods, which forward onShow, onHide and onClose to the remote callback and call exitProcess if
 * a call fails. registerCallback must therefore run before startClean.
 */
package com.ralrilor.app.applock.module.memory.service;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.aidl.MemoryCleanService;
import com.ralrilor.app.applock.aidl.MemoryWindowCallBack;
import com.ralrilor.app.applock.bean.IMemoryInfo;
import com.ralrilor.app.applock.bean.MemoryBean;
import com.ralrilor.app.applock.bean.UpdateInfo;
import com.ralrilor.app.applock.common.utils.AppUtils;
import com.ralrilor.app.applock.common.utils.MessageHandler;
import com.ralrilor.app.applock.module.memory.MemoryWindowView;
import com.ralrilor.app.applock.module.memory.clean.MemoryCleanView;
import com.ralrilor.app.applock.module.phoneclean.callback.CleanActionListener;
import com.ralrilor.app.applock.module.phoneclean.service.BaseProgressCanelService;
import com.ralrilor.app.commonlib.permission.config.ConfigManager;
import com.ralrilor.app.commonlib.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the memory-clean overlay in a system window while a remote client drives it over the
 * binder. All view and window work goes through handler.
 */
public class CleanMemoryWindowService extends BaseProgressCanelService implements MemoryCleanView.CleanListener {
    /**
     * Message codes handled in onMessage. Any other code falls through to the base class.
     */
    private static final int MSG_SHOW_WINDOW = 0;
    private static final int MSG_UPDATE_ITEM = 1;
    private static final int MSG_CLEAN_ACTION = 2;
    private static final int MSG_DISMISS = 3;
    public WindowManager windowManager;
    private LinearLayout windowView;
    private MemoryCleanView cleanWindow;
    private List<MemoryBean> memoryList;
    /**
     * Set by startClean from memoryInfo.isSingle and read by onMessage when it chooses how to
     * build the clean view.
     */
    private boolean singleMode = false;
    /**
     * Set by registerCallback. The CleanListener methods call it without a null check, while
     * onSystemDialogClosed does check for null.
     */
    private MemoryWindowCallBack remoteCallback;
    /**
     * Taken from the "fromPage" extra of the bind intent, with 0 as the default. The value 1
     * switches the title and summary to the battery-saving texts.
     */
    private int fromPage;
    private MessageHandler handler = new MessageHandler(this);

    /**
     * Binder methods may run off handler's thread. That is why they only store state and post
     * messages instead of touching views.
     */
    private Binder binder = new MemoryCleanService.Stub() {

        // Holds the info from the last startClean so that isSingleClean can answer. Before any
        // startClean it is null.
        public IMemoryInfo memoryInfo;

        @Override
        public void registerCallback(MemoryWindowCallBack callback) throws RemoteException {
            remoteCallback = callback;
        }

        @Override
        public boolean isSingleClean() throws RemoteException {
            return memoryInfo.isSingle;
        }

        @Override
        public void startClean(IMemoryInfo memoryInfo, List<MemoryBean> List) throws RemoteException {
            // The list and mode are stored before the message is posted, because the
            // MSG_SHOW_WINDOW branch reads memoryList and singleMode rather than taking them from
            // the message.
            exitRequested = false;
            memoryList = List;
            this.memoryInfo = memoryInfo;
            singleMode = memoryInfo.isSingle;
            Message msg = handler.obtainMessage(MSG_SHOW_WINDOW, memoryInfo);
            handler.sendMessage(msg);
        }

        // Does nothing. Showing the window happens only through startClean.
        @Override
        public void show(IMemoryInfo memoryInfo) throws RemoteException {

        }

        @Override
        public void updateCleanItem(String packageName, String appName, int taskId) throws RemoteException {
            // The icon is looked up on the thread pool, not on the binder thread. An update is
            // posted only if an icon was found, so an unknown package produces no item update.
            final UpdateInfo info = new UpdateInfo(taskId, packageName, appName);
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {

                    PackageManager pm = getPackageManager();
                    try {
                        Drawable icon = pm.getApplicationIcon(packageName);
                        info.icon = icon;
                    } catch (Exception ex) {
                    }

                    if (info.icon == null) {
                        return;
                    }
                    Message msg = handler.obtainMessage(MSG_UPDATE_ITEM, info);

                    handler.sendMessage(msg);
                }
            });
        }

        @Override
        public void setWindowType(int windowType) throws RemoteException {
            // The handler treats 0 as cancel and 1 as complete and ignores any other value.
            // scheduleExit is called in every case, right after posting.
            Message msg = handler.obtainMessage(MSG_CLEAN_ACTION, windowType);
            handler.sendMessage(msg);
            scheduleExit();
        }

        @Override
        public void dismissWindow() throws RemoteException {
            // Removal happens 1100 ms later on the handler rather than at once.
            handler.sendEmptyMessageDelayed(MSG_DISMISS, 1100);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            fromPage = intent.getIntExtra("fromPage", 0);
        }
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // If this lookup ever leaves windowManager null, the show branch fetches it again before
        // adding the window.
        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // When the client unbinds, the window is removed without calling back to the remote side.
        onSystemDialogClosed(false);
        return super.onUnbind(intent);
    }

    @Override
    public void onCleanStart() {
        try {
            // A failed remote call means the client can no longer be reached, so the process is
            // told to exit.
            remoteCallback.onShow();
        } catch (RemoteException ex) {
            exitProcess();
        }
    }

    @Override
    public void onCleanComplete() {
        try {
            remoteCallback.onHide();
        } catch (RemoteException ex) {
            exitProcess();
        } finally {
            // The animation is stopped in finally, so it stops even when the remote call throws.
            if (cleanWindow != null) {
                cleanWindow.stopAnimation();
            }
        }
    }

    @Override
    public void onCleanEnd() {
        try {
            remoteCallback.onClose();
        } catch (RemoteException ex) {
            exitProcess();
        } finally {
            if (cleanWindow != null) {
                cleanWindow.stopAnimation();
            }
        }
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_WINDOW: {
                IMemoryInfo info = (IMemoryInfo) msg.obj;
                // A cancel from the window completes the clean view and schedules an exit. onExit
                // ends the process directly.
                CleanActionListener actionListener = new CleanActionListener() {
                    @Override
                    public void onCancel() {
                        if (cleanWindow != null) {
                            cleanWindow.complete();
                        }
                        scheduleExit();
                    }

                    @Override
                    public void onExit() {
                        exitProcess();
                    }
                };

                // Because startClean always posts the info it was given, this branch is skipped
                // only when a client passed null.
                if (info != null) {
                    MemoryWindowView memoryWindow = new MemoryWindowView();
                    windowView = (LinearLayout)  memoryWindow.createView(actionListener);

                    if (singleMode) {
                        // Single mode shows one icon for info.packageName. If the package is not
                        // found, the ImageView is still added with no image.
                        List<ImageView> imageRefs = new ArrayList<>();
                        PackageManager pm = AppContext.get().getPackageManager();
                        ImageView refs = new ImageView(AppContext.get());
                        try {
                            Drawable ic = pm.getApplicationIcon(info.packageName);//根据包名获取Drawable
                            if (ic != null) {
                                refs.setImageDrawable(ic);
                            }
                        } catch (PackageManager.NameNotFoundException ex) {
                            ex.printStackTrace();
                        }

                        imageRefs.add(refs);

                        // From Oreo on, the first count passed is 1 here and info.checkNum in list
                        // mode, in place of info.memorySize. The second count is 1 for a single
                        // app and info.checkNum for a list.
                        MemoryCleanView cleanView;

                        //单个App的清理处理
                        if (AppUtils.isOreoOrLater()) {
                            cleanView = new MemoryCleanView(this, 1, 1, imageRefs);
                        } else {
                            cleanView = new MemoryCleanView(this, info.memorySize, 1, imageRefs);
                        }
                        cleanWindow = cleanView;
                    } else {
                        // List mode builds its icons from memoryList, which startClean stored.
                        List<ImageView> imageRefs = MemoryCleanView.buildIconViews(this, memoryList, true);
                        MemoryCleanView cleanView;
                        if (AppUtils.isOreoOrLater()) {
                            cleanView = new MemoryCleanView(this, info.checkNum, info.checkNum, imageRefs);
                        } else {
                            cleanView = new MemoryCleanView(this, info.memorySize, info.checkNum, imageRefs);
                        }
                        cleanWindow = cleanView;
                    }
                    // The clean view fills the whole window view. Its mode, tip and listener are
                    // all set before begin, so the first callbacks already reach this service.
                    windowView.addView(cleanWindow.createView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    cleanWindow.setSingleItem(singleMode);
                    cleanWindow.setDeepTipVisible(true);
                    cleanWindow.setListener(this);

                    if (fromPage == 1) {
                        memoryWindow.setTitle(getString(R.string.save_battery));
                        cleanWindow.showSummary(getString(R.string.closing_lagrgepower_app), getString(R.string.closing_lagrgepower_app_nopermission));
                    }

                    try {
                        if (windowManager == null) {
                            windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
                        }
                        // These flags let the overlay lay out under the system bars while keeping
                        // the insets stable.
                        windowView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        // If adding the window fails, the error is printed and begin still runs on
                        // the detached view.
                        windowManager.addView(windowView, ConfigManager.getInstance().getWindowParams());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    cleanWindow.begin();
                }
                break;
            }


            case MSG_UPDATE_ITEM: {
                UpdateInfo info = (UpdateInfo) msg.obj;
                // Icon updates that arrive before the window exists are dropped.
                if (cleanWindow != null) {
                    MemoryBean bean = new MemoryBean();
                    bean.packageName = info.packageName;
                    bean.name = info.name;
                    bean.icon = info.icon;
                    cleanWindow.onItemCleaned(bean, info.index);
                }
                break;
            }

            case MSG_CLEAN_ACTION: {
                // The Integer posted by setWindowType is unboxed here.
                switch ((Integer) msg.obj) {
                    case 0:
                        if (cleanWindow != null) {
                            cleanWindow.cancel();
                        }
                        break;
                    case 1:
                        if (cleanWindow != null) {
                            cleanWindow.complete();
                        }
                        break;
                }
                break;
            }

            case MSG_DISMISS: {
                try {
                    // Any failure is ignored, for example when onSystemDialogClosed has already
                    // removed the view.
                    windowManager.removeViewImmediate(windowView);
                } catch (Exception ex) {
                }
                break;
            }

            default:
                super.onMessage(msg);
                break;
        }
    }

    @Override
    protected void onSystemDialogClosed(boolean notifyRemote) {
        // The remote side hears onHide only when notifyRemote is true. onUnbind passes false.
        if (remoteCallback != null) {
            if (notifyRemote) {
                try {
                    remoteCallback.onHide();
                } catch (RemoteException ignore) {
                }
            }
        }
        // The view is removed only while it is attached. This avoids removing it twice after a
        // MSG_DISMISS has already done so.
        if (windowManager != null && windowView != null && windowView.isAttachedToWindow()) {
            try {
                windowManager.removeViewImmediate(windowView);
            } catch (Exception ex) {
            }
        }
    }
}
