/*
 * Describes one browser download as BrowserSessionManager.createTask builds it and
 * DownloadRepository stores and reloads it: source url, target file, size and progress, start time
 * and a status code. downloadTime orders records when they are loaded and decides which waiting
 * task resumes first. status separates finished records (4) from unfinished ones and from those
 * waiting for a slot (5).
 */
package com.ralrilor.app.applock.module.browser.bean;

public class DownloadTask {

    private Long id;
    private String fileName;   // task key derived from the url
    private String url;
    /**
     * createTask sets this to the per-task download directory joined with either the suggested
     * name or the task key; removeStale drops records whose file here no longer exists.
     */
    private String filePath;
    private String suggestedName; // file name given by the caller, may be empty
    private String mimeType;  //download file mimetype
    /**
     * createTask fills this from the content length it is given; downloadedBytes stays 0 until
     * set.
     */
    private long totalBytes;
    private long downloadedBytes;
    /**
     * Epoch milliseconds from System.currentTimeMillis at creation; the smaller value wins when
     * resumeNextWaiting picks among waiting tasks.
     */
    private long downloadTime;
    /**
     * -1 means never set; loadUnfinished returns every status other than 4, so -1 records count as
     * unfinished.
     */
    private int status = -1;
    /**
     * The full constructor sets neither flag, so both default to false; loadCompleted(true) clears
     * hidden on each task it returns.
     */
    private boolean paused = false;
    private boolean hidden = false;

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public DownloadTask() {
    }

    public DownloadTask(Long id, String fileName,
                        String url,
                        String filePath,
                        String suggestedName,
                        long totalBytes,
                        long downloadedBytes,
                        String mimeType,
                        long downloadTime,
                        int status) {
        this.id = id;
        this.fileName = fileName;
        this.url = url;
        this.filePath = filePath;
        this.suggestedName = suggestedName;
        this.totalBytes = totalBytes;
        this.downloadedBytes = downloadedBytes;
        this.mimeType = mimeType;
        this.downloadTime = downloadTime;
        this.status = status;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSuggestedName() {
        return suggestedName;
    }

    public void setSuggestedName(String suggestedName) {
        this.suggestedName = suggestedName;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
