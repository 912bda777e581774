/*
 * Downloads a single ad resource off the main thread and passes its result code to a callback on
 * the main thread. Given a base URL, it resolves the relative URL under that host's ssp/Noxmobi/
 * path and stores it in the mirrored layout. Otherwise it stores the URL in the hashed cache.
 */
package com.talvirio.sdk.ads.cache;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talvirio.sdk.core.util.AdLogger;

public class ResourceDownloader extends AsyncTask {

    private  AdCallback callback;


    private boolean useBaseUrl = false;
    private String baseUrl = null;

    public ResourceDownloader(String baseUrl) {
        if(TextUtils.isEmpty(baseUrl)) {
            this.useBaseUrl = false;
        } else {
            Uri uri = Uri.parse(baseUrl);
            this.baseUrl = uri.getScheme() + "://" + uri.getAuthority() + "/";
            this.useBaseUrl = true;
        }


    }



    @Override
    protected Object doInBackground(Object[] objects) {
        // Arguments are positional: a Context, then the URL string, then the callback.
        Context context = (Context)objects[0];
        String url = (String)objects[1];
        callback = (AdCallback)objects[2];
        int result;
        if(useBaseUrl)
        {
            // For example, a relative URL of a/b.js becomes <scheme>://<host>/ssp/Noxmobi/a/b.js,
            // which downloadToPath stores as Noxmobi/a/b.js under the cache root.
            String fullUrl = baseUrl + "ssp/Noxmobi/" + url;
            AdLogger.debug("CacheDownloadTask","Controller download--->url:"+fullUrl);
            result = ResourceCacheManager.getInstance().downloadToPath(context, fullUrl);
        } else {
            // An empty URL returns -1 without any network access.
            result = ResourceCacheManager.getInstance().downloadToCache(context,url);
        }




        return result;

    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if(callback != null)
        {
            // The callback receives "1" for already cached, "0" for written, or "-1" for failure.
            callback.onResult(String.valueOf(result));
        }
    }
}
