package com.talvirio.sdk.ads.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdConfigStore;
import com.talvirio.sdk.core.util.HashUtil;
import com.talvirio.sdk.core.util.AdLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ResourceCacheManager {
    public static ResourceCacheManager instance;

    public static ResourceCacheManager getInstance() {
        if(instance == null) {
            instance = new ResourceCacheManager();
        }
        return instance;
    }

    /**
     * If the connection fails, the returned stream is null and the remote length stays 0, which
     * CacheWriter then reports as -1.
     */
    public InputStream openSourceStream(Context context, String url)
    {
        AdLogger.debug("FileDownloadManager","checkSourceCache---->url:"+url);
        InputStream inputStream = null;
        long httpSourceSize = 0;
        try {
            URL requestUrl = new URL(url);
            URLConnection urlConnection = requestUrl.openConnection();
            inputStream = urlConnection.getInputStream();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                httpSourceSize = urlConnection.getContentLengthLong();
            } else {
                httpSourceSize = urlConnection.getContentLength();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String absolutePath = getCachedSourcePath(context,url);
        if(!TextUtils.isEmpty(absolutePath) && absolutePath.contains("file://")) {
           absolutePath = absolutePath.replace("file://","");
        }


           boolean isExist = CacheFileManager.getInstance(context).fileExists(absolutePath);
           AdLogger.debug("FileDownloadManager","checkSourceCache isSourceExist:"+isExist+"---path:"+absolutePath);
           if(isExist)
           {
               File localFile = new File(absolutePath);
               AdLogger.debug("FileDownloadManager","checkSourceCache http length:"+httpSourceSize+"---local length:"+localFile.length());
               // For example, a remote length of 2048 bytes against a local length of 1024 clears
               // the file. Because this happens before CacheWriter checks for existence, the stale
               // copy is replaced. A server that reports an unknown length of -1 never matches, so
               // the copy is cleared.
               if(localFile.length() != httpSourceSize){
                  CacheFileManager.getInstance(context).clearFile(localFile);
               }
           }


        return inputStream;
    }

    public String getConfigCachePath(Context context) {
        String baseUrl = AdConfigStore.getInstance().getConfigUrl();
        // The config URL must contain '?', because the query is cut off at it and indexOf would
        // otherwise return -1, making substring throw.
        return resolveCachedUrl(context,baseUrl.substring(0,baseUrl.indexOf("?")));
    }


    public String resolveCachedUrl(Context context, String url) {
        Uri uri = Uri.parse(url);

        // The path must contain Noxmobi/. For example, /ssp/Noxmobi/a/b.js maps to <cache
        // root>Noxmobi/a/b.js.
        String cachedPath = CacheFileManager.getInstance(context).getCacheDir()+uri.getPath().toString()
                .substring(uri.getPath().toString().indexOf("Noxmobi/"),uri.getPath().toString().length());
        if(CacheFileManager.getInstance(context).fileExists(cachedPath))
        {
            url = "file://"+cachedPath;
        }
        return url;

    }

    public int downloadToPath(Context context,String stripUrl) {
        Uri uri = Uri.parse(stripUrl);
        String path = uri.getPath();
        String[] paths = path.split("/");

        String fileName = paths[paths.length-1];
        String fileParentPath = "";

        // For example, /ssp/Noxmobi/x/y.png splits into five parts. Removing y.png leaves
        // /ssp/Noxmobi/x/, and the substring gives Noxmobi/x. A path like /y.png has only two
        // parts and lands in the root.
        if(paths.length > 2) {
            fileParentPath = path.replace(fileName,"");
            fileParentPath = fileParentPath.substring(fileParentPath.indexOf("Noxmobi/"),fileParentPath.length()-1);
        }

        AdLogger.debug("FileDownloadManager","downloadController--->url:"+stripUrl);
        AdLogger.debug("FileDownloadManager","downloadController--->path:"+fileParentPath);
        AdLogger.debug("FileDownloadManager","downlaodController---->fileName:"+fileName);
        // The stream is opened first so the stale-copy check runs before the save.
        InputStream inputStream = openSourceStream(context, stripUrl);
        int code = CacheWriter.getInstance().saveStream(context,inputStream, fileParentPath, fileName);

        return code;
    }

    public int downloadToCache(Context context,String stripUrl)
    {
        if(TextUtils.isEmpty(stripUrl)) {
            return -1;
        }
         Uri uri = Uri.parse(stripUrl);
        String path = uri.getPath();
        String[] paths = path.split("/");

        String fileName = paths[paths.length-1];
        // The leading slash doubles the separator after the root. File normalisation collapses it,
        // so this names the same directory that getCachedSourcePath reads.
        String fileParentPath = "/Noxmobi/cache";
        // The suffix is the text after the last dot; with no dot, it is the whole name. The hash
        // covers the full URL, so URLs that differ only in their query get separate files. For
        // example, clip.mp4 becomes Noxmobi-<hash>.mp4.
        String suffix = fileName.substring(fileName.lastIndexOf(".")+1);
        fileName = "Noxmobi-"+ HashUtil.hash(stripUrl)+"."+suffix;
        InputStream inputStream = openSourceStream(context, stripUrl);
         int code = CacheWriter.getInstance().saveStream(context,inputStream, fileParentPath, fileName);

         return code;

    }


      public String getCachedSourcePath(Context context, String sourcePath)
      {
        if(TextUtils.isEmpty(sourcePath)) {
            return null;
        }
          Uri uri = Uri.parse(sourcePath);
          String path = uri.getPath();
          String[] paths = path.split("/");
          String fileName = paths[paths.length-1];
          String suffix = fileName.substring(fileName.lastIndexOf(".")+1);
          // This naming must stay identical to downloadToCache, or lookups will miss downloaded
          // files.
          fileName = "Noxmobi-"+HashUtil.hash(sourcePath)+"."+suffix;
          String localUrl = CacheFileManager.getInstance(context).getCacheDir() + "Noxmobi/cache/" + fileName;

          AdLogger.debug("FileDownloadManager","getAdSourceCachePath----localUrl:"+localUrl);

        if(CacheFileManager.getInstance(context).fileExists(localUrl))
        {
             sourcePath = "file://"+localUrl;
        }
        return sourcePath;
     }

    public boolean isCached(Context context, String stripUrl)
    {
        boolean isCached = false;
        Uri uri = Uri.parse(stripUrl);
        String path = uri.getPath();
        String[] paths = path.split("/");

        String fileName = paths[paths.length-1];
        String fileParentPath = "";

        // The parent directory is derived exactly as in downloadToPath, so this checks the same
        // location that method writes.
        if(paths.length > 2) {
            fileParentPath = path.replace(fileName,"");
            fileParentPath = fileParentPath.substring(fileParentPath.indexOf("Noxmobi/"),fileParentPath.length()-1);
        }
        isCached = CacheFileManager.getInstance(context).cachedFileExists(fileName,fileParentPath);

        return isCached;
    }

}
