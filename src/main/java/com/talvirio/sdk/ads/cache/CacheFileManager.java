/*
 * Manages files under one cache root, chosen when the singleton is first built from the external
 * cache if it is usable and otherwise from the internal cache. Streams are written to paths
 * relative to that root. Both the target file and its directory are resolved canonically first,
 * and anything that escapes the root is refused. Existence checks take either absolute paths or a
 * file name plus a relative directory. Deletion renames a file before removing it.
 */
package com.talvirio.sdk.ads.cache;

import android.content.Context;
import android.os.Environment;

import com.talvirio.sdk.core.util.AdLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CacheFileManager {

    private String cacheDir;
    /**
     * The first Context passed to getInstance fixes the root for every later caller, because later
     * contexts are ignored.
     */
    public static CacheFileManager instance;

    public CacheFileManager(Context context) {
        // The root ends in a separator, so relative paths are appended to it directly.
        this.cacheDir = getCacheRootDir(context)+File.separator;
    }

    public static CacheFileManager getInstance(Context context) {
        if(instance == null)
        {
            instance = new CacheFileManager(context);
        }
        return instance;
    }


    public File getOrCreateDir(String dirPath) {
        File file = new File(cacheDir + dirPath);
        file.mkdirs();
        return file;
    }

    public File createCacheFile(String fileName, String dir) throws IOException {
        // An empty dir places the file directly in the root.
        String relativePath = dir.equals("") ? fileName : dir + File.separator + fileName;
        File file = resolveInCacheDir(relativePath);
        // If the file already exists this returns false without error, and the caller's output
        // stream then overwrites it.
        file.createNewFile();
        return file;
    }

    private File resolveInCacheDir(String relativePath) throws IOException {
        String basePath = new File(cacheDir).getCanonicalPath();
        File file = new File(cacheDir + relativePath);
        String targetPath = file.getCanonicalPath();
        // The separator suffix stops a sibling directory that shares the root's name as a prefix
        // from passing the check. For example, with root /c, a relative path of ../c2/x
        // canonicalises to /c2/x. That path starts with /c but not with /c/, so it is rejected.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Path outside cache directory: " + relativePath);
        }
        return file;
    }

    public File writeStream(String fileName,String dir, InputStream sourceInputStream) {

        File targetFile = null;
        FileOutputStream fileOutputStream = null;
        try
        {
            // The file and its directory are both checked before mkdirs runs, so no directory is
            // created outside the root. An empty dir resolves to the root itself and passes
            // through the equality test.
            resolveInCacheDir(dir.equals("") ? fileName : dir + File.separator + fileName);
            resolveInCacheDir(dir);
            getOrCreateDir(dir);
            targetFile = createCacheFile(fileName,dir);
            fileOutputStream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[4096];
            int readNum = -1;
            while ((readNum = sourceInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, readNum);
            }
            fileOutputStream.flush();


        } catch (IOException e) {
            // Any I/O failure, including a rejected path, makes the method return null instead of
            // throwing.
            e.printStackTrace();
            targetFile = null;
        } finally {

            try {
                if(fileOutputStream != null) {
                    fileOutputStream.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return targetFile;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public String getCacheRootDir(Context context)
    {
       File cacheDir = null;
        // The external cache is used when storage is mounted or is not removable. Otherwise the
        // app's internal cache is used.
        if ( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }

        return cacheDir.getPath();
    }



    public void clearFile(File file) {
        // After a successful rename the original path is free at once, even if the delete then
        // fails. Both outcomes are only logged.
        String newPath = file.getAbsolutePath()+"-"+System.currentTimeMillis();
        File target = new File(newPath);
        boolean renameSuccess = file.renameTo(target);
        boolean deleteSuccess = target.delete();
        AdLogger.debug("FileUtils","renameSuccess:"+renameSuccess+"---deleteSuccess:"+deleteSuccess);
    }

    public boolean fileExists(String path)
    {
        File file = new File(path);
        return file.exists();
    }

    public boolean cachedFileExists(String fileName,String dir)
    {
        // Builds the same path as createCacheFile, but without the canonical check.
        String fullPath = dir.equals("") ? cacheDir+fileName :cacheDir+dir+ File.separator+fileName;
        File file = new File(fullPath);
        return file.exists();
    }


}
