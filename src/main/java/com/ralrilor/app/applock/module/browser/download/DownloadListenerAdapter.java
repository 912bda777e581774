package com.ralrilor.app.applock.module.browser.download;

import com.ralrilor.app.applock.module.browser.callback.DownloadException;
import com.ralrilor.app.applock.module.browser.model.DownloadInfo;

import java.lang.ref.SoftReference;

/**
 * Forwards each DownloadListener3 callback to an abstract handler; onProgress carries speed to
 * handleSpeed, and onStatusChanged carries the percentage to handleProgress.
 */
public abstract class DownloadListenerAdapter implements DownloadListener3 {
    /**
     * A SoftReference can be cleared by the garbage collector under memory pressure, so get() may
     * return null.
     */
    private SoftReference<Object> reference;
    public DownloadListenerAdapter(SoftReference<Object> reference){
        this.reference = reference;
    }
    public SoftReference<Object> getReference(){
        return reference;
    }

    public void setReference(SoftReference<Object> reference) {
        this.reference = reference;
    }

    @Override
    public void onStart(DownloadInfo downloadInfo) {
        handleStart(downloadInfo);
    }
    @Override
    public void onStatusChanged(DownloadInfo downloadInfo, int progress) {
        handleProgress(downloadInfo, progress);
    }
    @Override
    public void onProgress(float speed, DownloadInfo downloadInfo) {
        handleSpeed(speed, downloadInfo);
    }
    @Override
    public void onPause(DownloadInfo downloadInfo) {
        handlePause(downloadInfo);
    }
    @Override
    public void onError(DownloadInfo downloadInfo, DownloadException error) {
        handleError(downloadInfo, error);
    }
    @Override
    public void onComplete(DownloadInfo downloadInfo) {
        handleSuccess(downloadInfo);
    }

    public abstract void handleSpeed(float speed, DownloadInfo downloadInfo);
    public abstract void handleStart(DownloadInfo downloadInfo);
    public abstract void handleProgress(DownloadInfo downloadInfo, int progress);
    public abstract void handleError(DownloadInfo downloadInfo, DownloadException error);
    public abstract void handlePause(DownloadInfo downloadInfo);
    public abstract void handleSuccess(DownloadInfo downloadInfo);
}
