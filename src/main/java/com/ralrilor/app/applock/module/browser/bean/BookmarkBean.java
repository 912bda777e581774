/*
 * Holds one bookmark record: id, name, path, category, modification time, hash, raw bytes and a
 * grouping date. The fields are public, and accessors cover only the ones the constructor sets.
 */
package com.ralrilor.app.applock.module.browser.bean;

public class BookmarkBean {

    /**
     * Boxed so it can stay null until an id is assigned; the no-argument constructor leaves it
     * null.
     */
    private Long id;
    public String name;
    public String path;
    public int category;
    public long lastModified;
    public String hash;
    public byte[] data;
    /**
     * Neither constructor sets pinned, flags or date, so they start as false, 0 and null until
     * assigned directly.
     */
    public boolean pinned;
    public int flags;
    /**
     * Day of creation, yyyy-MM-dd: the bookmark list groups by it.
     */
    public String date;


    /**
     * Fills the seven core fields; the data array is stored as passed, so later changes to the
     * caller's array show through here.
     */
    public BookmarkBean(Long id,
                        String name,
                        String path,
                        int category,
                        long lastModified,
                        String hash,
                        byte[] data) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.category = category;
        this.lastModified = lastModified;
        this.hash = hash;
        this.data = data;
    }
    public BookmarkBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

}
