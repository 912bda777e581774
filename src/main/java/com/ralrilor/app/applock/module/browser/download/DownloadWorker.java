/*
 * Downloads one DownloadTask over HTTP on a pool thread and reports through a Handler bound to the
 * looper of the thread that built the worker. The pool thread writes into the task's file with
 * RandomAccessFile, resumes from downloadedLength with a Range request, and posts start, progress,
 * tick, pause, error and success messages. The handler saves each message's code as the task
 * status with the byte counts, then calls the listener. Pause, error and success each release the
 * session manager's slot and then ask it to start the next waiting task; the counters are shared
 * by both threads.
 */
package com.ralrilor.app.applock.module.browser.download;

import android.os.Handler;
import android.os.Message;

import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.module.browser.callback.DownloadException;
import com.ralrilor.app.applock.module.browser.bean.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;

public class DownloadWorker {
    public static final int MSG_START = 0;
    public static final int MSG_PAUSE = 1;
    public static final int MSG_PROGRESS = 2;
    public static final int MSG_ERROR = 3;
    public static final int MSG_SUCCESS = 4;
    public static final int MSG_CANCEL = 5;
    /**
     * Because persistState runs for every message, the saved status reads 100 while ticks run,
     * until another message replaces it.
     */
    public static final int MSG_TICK = 100;

    /**
     * Attempts per DownloadThread; failures retry immediately, each retry resuming from
     * downloadedLength.
     */
    private static final int MAX_RETRY = 3;
    private final ThreadPoolExecutor executor;
    private DownloadTask downloadInfo;
    private DownloadThread downloadThread;
    private long totalLength = 0;
    private long downloadedLength = 0;
    private DownloadTaskListener listener = null;
    /**
     * Worker-level run flag read by the tick loop and toggle; each DownloadThread has its own
     * flag, and the stop paths clear both.
     */
    private volatile boolean running = false;
    /**
     * downloadedLength at the previous tick, the baseline for the next speed figure.
     */
    private long lastNotifiedLength = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch, so every message, ticks included, saves status and counters
            // before listeners hear of it.
            persistState(msg.what);
            switch (msg.what) {
                case MSG_TICK:
                    /*每500毫秒根据新增的下载量计算一次速度*/
                    if (running) {
                        if (downloadedLength > lastNotifiedLength) {
                            // Speed in bytes per second: 1000 / 500 is 2, so 300000 new bytes
                            // since the last tick give 600000.
                            float speed = (downloadedLength - lastNotifiedLength) * (1000 / 500);
                            lastNotifiedLength = downloadedLength;
                            if (listener != null) {
                                listener.onProgress(speed, downloadInfo);
                            }
                            // Once the file is full the tick loop ends here without rescheduling;
                            // MSG_SUCCESS also removes any pending tick.
                            if (downloadedLength == totalLength) {
                                return;
                            }
                        }
                        // Rescheduled even when no bytes arrived, so a stalled transfer reports
                        // nothing until data resumes.
                        sendEmptyMessageDelayed(MSG_TICK, 500);
                    }
                    break;
                case MSG_START:
                    if (listener != null) {
                        listener.onStart(downloadInfo);
                    }
                    break;
                case MSG_PAUSE:
                    removeMessages(MSG_TICK);
                    // The slot is released before resumeNextWaiting so the next waiting task can
                    // claim it.
                    BrowserSessionManager.getInstance().releaseSlot();
                    if (listener != null) {
                        listener.onPause(downloadInfo);
                    }
                    BrowserSessionManager.getInstance().resumeNextWaiting();
                    break;
                case MSG_PROGRESS:
                    int progress = msg.arg1;
                    if (listener != null) {
                        listener.onStatusChanged(downloadInfo, progress);
                    }
                    break;
                case MSG_ERROR:
                    removeMessages(MSG_TICK);
                    BrowserSessionManager.getInstance().releaseSlot();
                    if (listener != null) {
                        String errorMsg = (String) msg.obj;
                        int status = msg.arg1;
                        listener.onError(downloadInfo, new DownloadException(errorMsg, status));
                    }
                    BrowserSessionManager.getInstance().resumeNextWaiting();
                    break;
                case MSG_SUCCESS:
                    BrowserSessionManager.getInstance().releaseSlot();
                    removeMessages(MSG_TICK);
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BD_DOWNLOAD_SUC);
                    if (listener != null) {
                        listener.onComplete(downloadInfo);
                    }
                    BrowserSessionManager.getInstance().resumeNextWaiting();
                    break;
            }
        }
    };
    /**
     * Each attempt opens a new connection; up to MAX_RETRY attempts are counted in the thread's
     * own retryCount.
     */
    class DownloadThread implements Runnable {

        /**
         * url ：代表着当前的网址
         * connection 代表着现在的链接情况
         * inputStream:代表着数据输入流
         * outputFile :代表写入本地的文件
         * running 代表着当前线程是否继续下载
         * filePath:代表着在本地中进行下载的资源路径
         * progress：代表着进程情况
         */
        private URL url;
        private HttpURLConnection connection;
        private InputStream inputStream;
        private RandomAccessFile outputFile;
        private volatile boolean running = true;
        /**
         * Attempts of this thread only, so an older thread that ends late does not stop a newer one.
         */
        private volatile int retryCount = 0;
        private String filePath;
        private int progress = -1;

        public DownloadThread() {
        }

        @Override
        public void run() {
            if (downloadInfo != null) {
                //路径
                filePath = downloadInfo.getFilePath();
            }
            File file;
            try {
                // A null downloadInfo leaves filePath null, so this constructor throws and the run
                // ends with error status 102.
                file = new File(filePath);
                /*文件不存在时从头开始下载*/
                if (!file.exists()) {
                    File parent = file.getParentFile();
                    /*父级目录不存在时先创建*/
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    /*创建空文件*/
                    file.createNewFile();
                    /*已下载的大小清零*/
                    if (downloadInfo != null) {
                        // A missing file means nothing is on disk, so all counters restart from
                        // zero, and the reset is saved before any request.
                        downloadInfo.setDownloadedBytes(0);
                        lastNotifiedLength = 0;
                        downloadedLength = 0;
                        /*保存下载信息*/
                        DownloadRepository.save(downloadInfo);
                    }

                }
            } catch (Exception e) {
                running = false;
                DownloadWorker.this.running = false;
                Message message = Message.obtain();
                message.what = MSG_ERROR;
                message.arg1 = 102;
                message.obj = e.getLocalizedMessage();
                handler.sendMessage(message);
                return;
            }
            /*失败时最多重试MAX_RETRY次*/
            while (retryCount < MAX_RETRY) {
                try {
                    // A task already complete from an earlier attempt or run succeeds without
                    // opening a connection; the totalLength > 0 check keeps an unknown size from
                    // counting as done.
                    if (downloadedLength >= totalLength && totalLength > 0) {
                        running = false;
                        DownloadWorker.this.running = false;
                        Message message = Message.obtain();
                        message.what = MSG_SUCCESS;
                        handler.sendMessage(message);
                        retryCount = MAX_RETRY;
                        downloadThread = null;
                        return;
                    }

                    // Each attempt opens a new connection with fresh timeouts; the finally block
                    // closes the previous one.
                    url = new URL(downloadInfo.getUrl());
                    /*打开连接*/
                    connection = (HttpURLConnection) url.openConnection();
                    /*设置连接超时时间*/
                    connection.setConnectTimeout(10 * 1000);
                    /*设置读取超时时间*/
                    connection.setReadTimeout(10 * 1000);

                    /*总大小未知时从响应中获取*/
                    if (totalLength <= 0) {
                        //根据响应长度创建文件
                        prepareFile();
                    /*文件存在,从已下载的位置断点续传*/
                    } else if (file.exists()) {
                        //从已下载的尾部继续
                        outputFile = new RandomAccessFile(filePath, "rwd");
                        // The Range header must be set before getResponseCode below, because that
                        // call sends the request.
                        outputFile.seek(downloadedLength);
                        //请求从已下载位置开始的数据
                        connection.setRequestProperty("Range", "bytes=" + downloadedLength + "-");
                        // A server that ignores the Range header sends the whole body, which is
                        // then written from the start of the file.
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            // A 200 rather than 206 carries the body from byte zero, so the
                            // counter and file position restart and the old bytes are overwritten
                            // as new data arrives.
                            downloadedLength = 0;
                            outputFile.seek(0);
                        }
                    } else {//文件不存在,重新开始
                        // Taken when totalLength is known but the file is gone; both counters
                        // reset so prepareFile can size a fresh file.
                        totalLength = downloadedLength = 0;
                        this.prepareFile();
                        persistProgress();
                    }

                    // A server that sends no Content-Length leaves totalLength at zero or below,
                    // which this loop cannot track, so the run fails with status 104.
                    if (totalLength <= 0) {
                        running = false;
                        DownloadWorker.this.running = false;
                        Message message = Message.obtain();
                        message.what = MSG_ERROR;
                        message.arg1 = 104;
                        message.obj = "fileSize <= 0";
                        handler.sendMessage(message);
                        return;
                    }
                    // 获取输入流
                    inputStream = connection.getInputStream();
                    //读取缓冲区
                    byte[] buf = new byte[4096];
                    int n = -1;
                    // The speed baseline starts at the resume point so bytes saved earlier do not
                    // count toward speed.
                    lastNotifiedLength = downloadedLength;
                    //开始定时计算速度
                    handler.sendEmptyMessage(MSG_TICK);
                    // read runs before the running check, so a chunk read after a stop is dropped
                    // without being written or counted.
                    while ((n = inputStream.read(buf)) != -1 && running) {
                        //写入文件
                        if (outputFile != null) {
                            outputFile.write(buf, 0, n);
                        }
                        /*已下载的大小*/
                        downloadedLength += n;
                        /*已下载的百分比*/
                        int p = (int) ((downloadedLength * 100) / totalLength);
                        if (p < 100) {
                            // progress starts at -1 and only grows, so the first chunk is always
                            // reported and at most one message goes out per percent. After a reset
                            // to zero nothing is reported until the old maximum is passed.
                            if (p > progress) {
                                progress = p;
                                Message message = Message.obtain();
                                message.what = MSG_PROGRESS;
                                message.arg1 = progress;
                                handler.sendMessage(message);
                            }
                        } else {
                            running = false;
                            DownloadWorker.this.running = false;
                            Message message = Message.obtain();
                            message.what = MSG_SUCCESS;
                            handler.sendMessage(message);
                            retryCount = MAX_RETRY;
                            downloadThread = null;
                            return;
                        }
                    }
                    if (downloadedLength >= totalLength) {
                        running = false;
                        DownloadWorker.this.running = false;
                        handler.sendEmptyMessage(MSG_SUCCESS);
                        retryCount = MAX_RETRY;
                        downloadThread = null;
                        return;
                    }
                    // The stream ended short of totalLength without an exception; this counts as a
                    // failed attempt unless the download was stopped.
                    if (running) {
                        throw new IOException("stream ended early");
                    }
                    // Stopped by cancel or toggle: the attempt ends without a retry or a message,
                    // since the stop path already sent one.
                    retryCount = MAX_RETRY;
                } catch (Exception e) {
                    // Failures after a stop are ignored; the stop path already set retryCount to
                    // MAX_RETRY, so the loop exits.
                    if (running) {
                        // With MAX_RETRY 3, the third failed attempt ends the run with status 103
                        // and the last exception's message; earlier failures loop straight back
                        // and resume via Range.
                        retryCount++;
                        if (retryCount >= MAX_RETRY) {
                            if (executor != null) {
                                executor.remove(downloadThread);
                            }
                            downloadThread = null;
                            DownloadWorker.this.running = false;
                            running = false;
                            Message message = Message.obtain();
                            message.what = MSG_ERROR;
                            message.arg1 = 103;
                            message.obj = e.getLocalizedMessage();
                            handler.sendMessage(message);
                        }
                    }

                } finally {
                    // Each resource closes in its own try, so one failure does not leave the
                    // others open. The fields keep their old values until the next attempt
                    // reassigns them.
                    try {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (Exception ignored) {}
                    try{
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception ignored) {}
                    try{
                        if (outputFile != null) {
                            outputFile.close();
                        }
                    } catch (Exception ignored) {}
                }
            }
        }

        void prepareFile() throws Exception {
            // getContentLength is -1 when the server omits the length. Only a positive length
            // sizes the file; otherwise totalLength is left unchanged and run reports status 104.
            long length = connection.getContentLength();
            // Any non-2xx code fails this attempt through the retry path in run.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            if (length > 0) {
                outputFile = new RandomAccessFile(filePath, "rwd");
                // Preallocates the full size, so the length on disk does not show progress;
                // downloadedLength does.
                outputFile.setLength(length);
                downloadInfo.setTotalBytes(length);
                totalLength = length;
                downloadedLength = 0;
                if (running) {
                    persistProgress();
                }
            }
        }

        /*
        停止下载并通知handler暂停
         */
        public void cancel() {
            // Clears both flags and caps retries, so the read loop and the retry loop both stop;
            // the handler then releases the slot and calls onPause.
            running = false;
            DownloadWorker.this.running = false;
            retryCount = MAX_RETRY;
            handler.sendEmptyMessage(MSG_PAUSE);
        }
    }
    /**
     * Constructor.
     *
     * @param downloadInfo The download info
     * @param executor     The executor
     * @param isresume     Whether to save the current progress right away
     */
    public DownloadWorker(DownloadTask downloadInfo,
                               ThreadPoolExecutor executor, boolean isresume) {
        // Counters start from the saved task so a later run resumes where the last one stopped.
        this.downloadInfo = downloadInfo;
        this.executor = executor;
        this.totalLength = downloadInfo.getTotalBytes();
        this.downloadedLength = downloadInfo.getDownloadedBytes();
        if (isresume) {
            persistProgress();
        }
    }
    public void persistProgress() {
        if (downloadInfo != null) {
            downloadInfo.setDownloadedBytes(downloadedLength);
            downloadInfo.setTotalBytes(totalLength);
            DownloadRepository.save(downloadInfo);
        }
    }
    private void persistState(int state) {
        if (downloadInfo != null) {
            downloadInfo.setStatus(state);
            downloadInfo.setTotalBytes(totalLength);
            downloadInfo.setDownloadedBytes(downloadedLength);
            DownloadRepository.save(downloadInfo);
        }
    }
    public void toggle() {
        // A live thread, a set flag or a missing executor all take the stop branch, so with no
        // executor toggle can only stop. Stopping reports MSG_ERROR with status 101 rather than
        // MSG_PAUSE.
        if (downloadThread != null || running || executor == null) {
            //结束线程
            running = false;
            if (downloadThread != null) {
                downloadThread.running = false;
                // Also caps retries, so a failure thrown while the read is stopping does not start
                // another attempt.
                downloadThread.retryCount = MAX_RETRY;
            }
            if (executor != null && downloadThread != null) {
                executor.remove(downloadThread);
            }
            downloadThread = null;
            Message message = Message.obtain();
            message.what = MSG_ERROR;
            message.arg1 = 101;
            handler.sendMessage(message);
        } else {
            running = true;
            // A fresh DownloadThread per start gives it its own progress and retry counts, both
            // starting over.
            downloadThread = new DownloadThread();
            executor.execute(downloadThread);
            handler.sendEmptyMessage(MSG_START);
        }
    }
    public void pause() {
        // With a live thread, cancel sends MSG_PAUSE, so the handler releases the slot and calls
        // onPause.
        if (downloadThread != null) {
            running = false;
            downloadThread.cancel();
            if (executor != null) {
                executor.remove(downloadThread);
            }
            downloadThread = null;
        } else {
            // With no thread there is nothing to stop: only the paused status is saved, with no
            // message, slot release or listener call.
            running = false;
            persistState(DownloadWorker.MSG_PAUSE);
        }
    }
    public boolean isRunning() {
        return running;
    }
    public void setListener(DownloadTaskListener listener) {
        this.listener = listener;
    }
    /**
     * Handler cases check the listener for null, so clearing it mid-download keeps saving state
     * while dropping callbacks.
     */
    public void clearListener(){
        this.listener = null;
    }
    public DownloadTask getDownloadInfo() {
        return downloadInfo;
    }
    public void clearMessages(){
        // Drops every pending message, including ticks and unsent terminal messages, so their
        // status saves and slot releases never happen.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }
}
