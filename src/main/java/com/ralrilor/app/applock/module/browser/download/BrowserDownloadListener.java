/*
 * Starts a browser download once storage write permission is granted. The URL is hashed into a
 * task key, and an existing task with that key only triggers a notice. Otherwise a new task is
 * handed to the session manager, with a file name guessed from the URL, content disposition and
 * MIME type. The activity runs the permission prompt and calls back into the anonymous callback;
 * nothing happens on denial.
 */
package com.ralrilor.app.applock.module.browser.download;

import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.permission.PermissionCallback;
import com.ralrilor.app.applock.common.permission.PermissionRequester;
import com.ralrilor.app.applock.common.utils.toast.ToastUtils;
import com.ralrilor.app.applock.module.browser.SafeBrowserActivity;
import com.ralrilor.app.commonlib.utils.AppContext;

public class BrowserDownloadListener implements DownloadListener {
    private final SafeBrowserActivity activity;

    public BrowserDownloadListener(SafeBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // With no activity there is no way to ask for permission, so the download request is
        // dropped silently.
        if (activity != null) {
            activity.checkPermission(
                    PermissionRequester.MODE_STORAGE, "android.permission.WRITE_EXTERNAL_STORAGE",
                    new PermissionCallback() {
                        @Override
                        public void onGranted(String permission, int reuqestCode) {
                            // An empty URL gets no task; hashName would map it to an empty key
                            // anyway.
                            if (!TextUtils.isEmpty(url)) {
                                try {
                                    String md5 = DownloadPaths.hashName(url);

                                    //已经存在了一个下载任务
                                    if (DownloadRepository.exists(md5)) {
                                        ToastUtils.showToastRes(R.string.exist_download_task);
                                    } else {
                                        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                                        BrowserSessionManager.getInstance().createTask(url, fileName, mimetype, contentLength);
                                        ToastUtils.showToastString(
                                                AppContext.get().getString(R.string.downloading_desc, fileName));
                                    }
                                    // Tracked both for new tasks and for duplicate hits, but
                                    // skipped when an exception above jumps to the empty catch.
                                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BD_DOWNLOAD);
                                } catch (Exception e) {
                                }
                            }
                        }
                        @Override
                        public void onDenied(String permission, int reuqestCode) {
                        }
                    });
        }
    }

    /**
     * Looks up the MIME type for the URL's file extension in the platform table, returning null
     * when no type is found.
     */
    private String getMimeTypeFromUrl(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }
}
