/*
 * Carries one browser item's url download state: a status code, target file path and integer
 * progress, with an optional database id.
 */
package com.ralrilor.app.applock.module.browser.bean;

public class SafeBrowserItemUrlBean {

    private Long id;
    private String url;
    private String filePath;
    /**
     * Stays -1 unless a constructor or setStatus gives a value, so the no-argument constructor
     * yields status -1 with a null url and path.
     */
    private int status = -1;
    private int progress;

    public SafeBrowserItemUrlBean() {
    }

    public SafeBrowserItemUrlBean(int status) {
        this.status = status;
    }

    public SafeBrowserItemUrlBean(int status, String url) {
        this.status = status;
        this.url = url;
    }

    public SafeBrowserItemUrlBean(int status, String url, String filePath) {
        this.status = status;
        this.url = url;
        this.filePath = filePath;
    }


    /**
     * Only constructor that sets id and progress; the shorter ones leave id null and progress 0.
     */
    public SafeBrowserItemUrlBean(Long id, int status, String url, String filePath, int progress) {
        this.id = id;
        this.status = status;
        this.url = url;
        this.filePath = filePath;
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }


}
