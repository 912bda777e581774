/*
 * Gives subclasses six handle methods to fill in. Events pass through unchanged and in the order
 * the caller delivers them, and onComplete arrives as handleSuccess.
 */
package com.ralrilor.app.applock.module.browser.download;

import com.ralrilor.app.applock.module.browser.callback.DownloadException;
import com.ralrilor.app.applock.module.browser.bean.DownloadTask;

import java.lang.ref.SoftReference;

/**
 * Forwards each DownloadTaskListener callback to an abstract handler; onProgress carries speed to
 * handleSpeed, and onStatusChanged carries the percentage to handleProgress.
 */
public abstract class DownloadListenerAdapter implements DownloadTaskListener {
    /**
     * Soft reference supplied by the caller. The adapter only stores and returns it and never
     * reads the referent, so a subclass that uses it must check get() for null, since the garbage
     * collector may clear it.
     */
    private SoftReference<Object> reference;
    public DownloadListenerAdapter(SoftReference<Object> reference){
        this.reference = reference;
    }
    public SoftReference<Object> getReference(){
        return reference;
    }

    /**
     * Swaps the held reference; the old referent is no longer reachable through this adapter.
     */
    public void setReference(SoftReference<Object> reference) {
        this.reference = reference;
    }

    @Override
    public void onStart(DownloadTask downloadInfo) {
        handleStart(downloadInfo);
    }
    @Override
    public void onStatusChanged(DownloadTask downloadInfo, int progress) {
        // From DownloadWorker this int is a whole-number percentage, 0 to 99 during transfer;
        // reaching 100 goes to onComplete instead.
        handleProgress(downloadInfo, progress);
    }
    @Override
    public void onProgress(float speed, DownloadTask downloadInfo) {
        handleSpeed(speed, downloadInfo);
    }
    @Override
    public void onPause(DownloadTask downloadInfo) {
        handlePause(downloadInfo);
    }
    @Override
    public void onError(DownloadTask downloadInfo, DownloadException error) {
        handleError(downloadInfo, error);
    }
    @Override
    public void onComplete(DownloadTask downloadInfo) {
        handleSuccess(downloadInfo);
    }

    public abstract void handleSpeed(float speed, DownloadTask downloadInfo);
    public abstract void handleStart(DownloadTask downloadInfo);
    public abstract void handleProgress(DownloadTask downloadInfo, int progress);
    public abstract void handleError(DownloadTask downloadInfo, DownloadException error);
    public abstract void handlePause(DownloadTask downloadInfo);
    public abstract void handleSuccess(DownloadTask downloadInfo);
}
