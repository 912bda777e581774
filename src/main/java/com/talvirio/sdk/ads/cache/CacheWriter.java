/*
 * Saves a downloaded stream into the cache unless the target already exists. It returns 1 if the
 * file is already present, 0 once it has been written, and -1 if no stream was opened or the write
 * failed. The method is synchronized, so saves through the shared instance run one at a time.
 */
package com.talvirio.sdk.ads.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CacheWriter {

    public static CacheWriter instance;

    public static CacheWriter getInstance() {
        if(instance == null) {
            instance = new CacheWriter();
        }
        return instance;
    }

    public synchronized int saveStream(Context context, InputStream stream,  String fileParentPath, String fileName)
    {
        int result = 0;
        boolean isExist = CacheFileManager.getInstance(context).cachedFileExists(fileName,fileParentPath);

        // An existing file always wins. The new stream is closed unread and nothing is refetched.
        if(isExist)
        {
            result = 1;
            if(stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        } else if(stream == null){
            // A null stream means the network open failed upstream.
            result = -1;
        } else {
            File file = CacheFileManager.getInstance(context).writeStream(fileName, fileParentPath, stream);
            if(file == null)
            {
                result = -1;
            }

        }
        return result;
    }
}
