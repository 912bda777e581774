/*
 * Holds one hidden file's record, linking its stored copy to the path it came from.
 * GalleryPresenter fills the original path, type and store path through setters before insert.
 * FileOperationPresenter finds rows by store path to learn where to restore a file.
 */
package com.ralrilor.app.applock.module.privacygallery.db;

public class EncryptFileBean {

    private Long id;

    //文件类型（0图，1视频）
    private String fileType;
    //存储路径
    private String storePath;
    //原路径
    protected String originalPath;
    //文件名
    private String fileName;
    //文件所在文件夹的路径
    private String folderPath;
    //缩略图路径
    private String thumbPath;
    //文件Md5
    private String md5;
    /**
     * No constructor sets this flag, so it reads false until setEncrypted is called.
     */
    private boolean encrypted;

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getStorePath() {
        return storePath;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow a different order from the fields: store path comes before original path,
     * and file type comes after folder path, so callers must follow this signature.
     */
    public EncryptFileBean(Long id, String storePath,
            String originalPath, String fileName, String folderPath,
            String fileType, String thumbPath, String md5) {
        this.id = id;
        this.storePath = storePath;
        this.originalPath = originalPath;
        this.fileName = fileName;
        this.folderPath = folderPath;
        this.fileType = fileType;
        this.thumbPath = thumbPath;
        this.md5 = md5;
    }

    /**
     * Used by GalleryPresenter.encryptItem, which then sets fields one by one; an empty image path
     * leaves every field null.
     */
    public EncryptFileBean() {
    }


}
