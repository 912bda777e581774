/*
 * Keeps one shared map from task key to DownloadWorker and limits active workers to MAX_CONCURRENT
 * through a slot counter. createTask builds a DownloadTask for a url and passes it to startNew,
 * which drops any worker under that key and then calls schedule. schedule either starts the worker
 * and takes a slot or marks it as waiting with status 5. resumeNextWaiting later schedules the
 * oldest waiting worker once a slot is free. Every method that touches the map is synchronized
 * except pauseAll.
 */
package com.ralrilor.app.applock.module.browser.download;

import android.text.TextUtils;

import com.ralrilor.app.applock.module.browser.bean.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BrowserSessionManager {

    private static class InstanceHolder {
        /**
         * Built when getInstance first touches the holder class; class initialization runs once,
         * so all callers share this instance.
         */
        private final static BrowserSessionManager instance = new BrowserSessionManager();
    }

    public static BrowserSessionManager getInstance() {
        return BrowserSessionManager.InstanceHolder.instance;
    }

    private HashMap<String, DownloadWorker> tasks = new HashMap<>();
    private final static int MAX_CONCURRENT = 5;
    /**
     * Core and maximum are both five with an unbounded queue, so at most five threads run and
     * extra jobs queue. Core threads do not time out by default, so the 30-second keep-alive never
     * shrinks the pool.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(MAX_CONCURRENT, MAX_CONCURRENT,
            30,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>());
    /**
     * Counts slots taken by started workers; acquireSlot and releaseSlot keep it within 0 to
     * MAX_CONCURRENT.
     */
    private volatile AtomicInteger activeCount = new AtomicInteger(0);

    private BrowserSessionManager() {
    }


    /**
     * Returns -2 for an empty url, an empty key or a fileName outside the download directory, and
     * 1 once the task is handed to startNew, even if it only waits.
     */
    public int createTask(String url, String fileName, String mimeType, long contentLength) {
        if (TextUtils.isEmpty(url)) return -2;
        String taskId = DownloadPaths.hashName(url);
        if (TextUtils.isEmpty(taskId)) return -2;

        String filePath;

        String defaultPath = DownloadPaths.getDownloadDir(taskId) + File.separator + taskId;

        if (TextUtils.isEmpty(fileName)) {
            filePath = defaultPath;
        } else {
            filePath = DownloadPaths.getDownloadDir(taskId) + File.separator + fileName;
            // Compares canonical parents, so a name such as "../x" or "sub/x" resolves outside the
            // directory of the default path and is rejected.
            if (!isInSameDir(defaultPath, filePath)) return -2;
        }

        // Creates the empty file up front; failures are ignored and the task is created anyway.
        try {
            File _f = new File(filePath);
            if (!_f.exists()) _f.createNewFile();
        } catch (Exception ex) {
        }

        DownloadTask downloadInfo = new DownloadTask();
        downloadInfo.setUrl(url);
        downloadInfo.setFileName(taskId);
        downloadInfo.setMimeType(mimeType);
        downloadInfo.setDownloadTime(System.currentTimeMillis());
        downloadInfo.setSuggestedName(fileName);
        downloadInfo.setFilePath(filePath);
        downloadInfo.setTotalBytes(contentLength);

        // No listener is attached. Any worker already stored under this key is paused and
        // replaced in the map.
        startNew(taskId, downloadInfo, null);

        return 1;
    }


    /**
     * Resolves both paths with getCanonicalFile and compares their parent directories; an
     * IOException or a null parent yields false.
     */
    private static boolean isInSameDir(String referencePath, String path) {
        try {
            File base = new File(referencePath).getCanonicalFile().getParentFile();
            File target = new File(path).getCanonicalFile().getParentFile();
            return base != null && base.equals(target);
        } catch (IOException e) {
            return false;
        }
    }

    private synchronized boolean startNew(String key, DownloadTask downloadInfo, DownloadListenerAdapter listener) {
        remove(key, true);
        DownloadWorker task = new DownloadWorker(downloadInfo, executor, true);
        if (listener != null) task.setListener(listener);
        if (tasks == null) tasks = new HashMap<>();
        tasks.put(key, task);
        return schedule(task);
    }

    /**
     * Reuses a stored worker, swapping its listener only for a non-null one, and ignores
     * downloadInfo in that case; otherwise builds a new worker.
     */
    public synchronized boolean start(String key, DownloadTask downloadInfo, DownloadListenerAdapter listener) {
        if (tasks == null || tasks.isEmpty() || !tasks.containsKey(key) || tasks.get(key) == null) {
            return startNew(key, downloadInfo, listener);
        } else {
            DownloadWorker task = tasks.get(key);

            if (listener != null && task != null) task.setListener(listener);

            return schedule(task);
        }
    }

    /**
     * With a free slot it calls toggle and takes a slot, returning true. At capacity it sets
     * status 5 and persists progress, returning false, and a null worker also returns false.
     */
    private synchronized boolean schedule(DownloadWorker task) {
        boolean started = false;
        if (task != null && !isAtCapacity()) {
            task.toggle();
            acquireSlot();
            started = true;
        } else if (task != null) {
            DownloadTask info = task.getDownloadInfo();
            if (info != null) {
                // status 5: waiting for a free slot
                info.setStatus(5);
                task.persistProgress();
            }
        }
        return started;
    }

    private synchronized boolean isAtCapacity() {
        return activeCount.get() >= MAX_CONCURRENT;
    }

    public synchronized void cancel(String key) {
        if (tasks == null || tasks.isEmpty() || !tasks.containsKey(key)) {
        } else {
            DownloadWorker task = tasks.get(key);
            if (task != null) {
                task.pause();
            }
        }
    }

    /**
     * releaseSlot is called only when paused is false and the worker is running, and pause is
     * called only when paused is true. Either way the listener is cleared and the key removed,
     * even if it maps to null.
     */
    public synchronized void remove(String key, boolean paused) {
        if (tasks == null || tasks.isEmpty() || !tasks.containsKey(key)) {
        } else {
            DownloadWorker task = tasks.get(key);
            if (task != null) {
                if (!paused && task.isRunning()) {
                    releaseSlot();
                }

                if (paused) task.pause();
                task.clearListener();
            }

            tasks.remove(key);
        }
    }

    public synchronized void setListener(String key, DownloadListenerAdapter listener) {
        if (listener == null || tasks == null || !tasks.containsKey(key)) {
        } else {
            DownloadWorker task = tasks.get(key);
            if (task != null) task.setListener(listener);
        }
    }

    public synchronized boolean isRunning(String key) {
        boolean running = false;
        if (tasks == null || tasks.isEmpty() || !tasks.containsKey(key)) {
        } else {
            DownloadWorker task = tasks.get(key);
            if (task != null) {
                running = task.isRunning();
            }
        }
        return running;
    }

    public synchronized boolean isWaiting(String key) {
        boolean isWait = false;
        if (tasks == null || tasks.isEmpty() || !tasks.containsKey(key)) {
        } else {
            DownloadWorker task = tasks.get(key);
            if (task != null && task.getDownloadInfo() != null) {
                isWait = task.getDownloadInfo().getStatus() == 5;
            }
        }
        return isWait;
    }

    // starts the waiting task with the earliest download time, if a slot is free
    public synchronized void resumeNextWaiting() {
        if (tasks == null || tasks.size() <= 0 || isAtCapacity()) {
            return;
        }

        DownloadWorker candidateTask = null;
        // -1 marks that no candidate has been found yet, and the strict less-than keeps the first
        // one found on ties, in HashMap order; for example, waiting times 300 and 100 pick 100.
        long pendingDownloadTime = -1;
        for (String key : tasks.keySet()) {
            DownloadWorker task = tasks.get(key);
            if (task != null && task.getDownloadInfo() != null && task.getDownloadInfo().getStatus() == 5) {
                if (task.getDownloadInfo().getDownloadTime() < pendingDownloadTime || pendingDownloadTime == -1) {
                    pendingDownloadTime = task.getDownloadInfo().getDownloadTime();
                    candidateTask = task;
                }
            }
        }

        // A candidate that already reports running is not scheduled, so no second slot is taken
        // for it.
        if (candidateTask != null && !candidateTask.isRunning()) {
            schedule(candidateTask);
        }
    }

    /**
     * Decrements only from a positive count and returns the new value, so 0 comes back both when 1
     * drops to 0 and when the count was already 0.
     */
    public int releaseSlot() {
        if (activeCount != null && activeCount.get() > 0)
            return activeCount.decrementAndGet();
        return 0;
    }

    /**
     * Increments only below MAX_CONCURRENT and returns the new count, 1 to 5; at 5 it returns 0
     * and leaves the count unchanged.
     */
    public int acquireSlot() {
        if (activeCount != null && activeCount.get() < MAX_CONCURRENT)
            return activeCount.incrementAndGet();
        return 0;
    }

    /**
     * Saves the state of every task still held.
     */
    public synchronized void persist() {
        for (DownloadWorker task : tasks.values()) {
            if (task != null && task.getDownloadInfo() != null) {
                DownloadRepository.save(task.getDownloadInfo());
            }
        }
    }

    /**
     * Only detaches each worker's listener; no pause, slot release or map removal happens here.
     */
    public void pauseAll() {
        if (tasks == null) return;
        if (tasks.size() <= 0) return;

        for (String key : tasks.keySet()) {
            DownloadWorker task = tasks.get(key);
            if (task != null) {
                task.clearListener();
            }
        }
    }

}
