/*
 * Callbacks for one download task's lifecycle: start, progress as a float, pause, completion,
 * failure with a DownloadException, and status changes given as an int code.
 */
package com.ralrilor.app.applock.module.browser.download;

import com.ralrilor.app.applock.module.browser.bean.DownloadTask;
import com.ralrilor.app.applock.module.browser.callback.DownloadException;

public interface DownloadTaskListener {

    void onStart(DownloadTask task);

    void onProgress(float progress, DownloadTask currentTask);

    void onPause(DownloadTask downloadTask);

    void onComplete(DownloadTask downloadTask);

    void onError(DownloadTask downloadTask, DownloadException e);

    void onStatusChanged(DownloadTask downloadTask, int status);
}
