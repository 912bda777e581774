/*
 * Computes where browser downloads are stored under the app cache directory and turns URLs into
 * digest keys for task lookup.
 */
package com.ralrilor.app.applock.module.browser.download;

import android.text.TextUtils;

import com.ralrilor.app.applock.common.utils.FileUtils;
import com.ralrilor.app.commonlib.utils.encrypt.digest.DigestHelper;

import java.io.File;

public class DownloadPaths {
    /**
     * Resolved once when the class loads, so later changes to the cache path are not seen.
     */
    private static String downloadRootDir = FileUtils.getCacheFileDirPath("")
            + File.separator + "webviewdownload" ;

    public static String getDownloadDir(String childDir) {
        String resultDir = downloadRootDir + File.separator + childDir;
        File saveDir = new File(resultDir);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        return saveDir.getAbsolutePath();
    }

    public static String hashName(String url) {
        if (TextUtils.isEmpty(url)) {
            // Empty input maps to an empty key, and a digest failure falls back to the raw URL
            // itself as the key.
            return "";
        } else {
            try {
                return DigestHelper.hash(url);
            } catch (Exception e) {
                return url;
            }
        }
    }
}
