/*
 * Downloads ad resources off the main thread and reports one result code to a callback on the main
 * thread. Given a base URL, it fetches only the first listed path, resolved under the base host,
 * into the mirrored cache layout. Without a base URL, it fetches every URL in turn into the hashed
 * cache and stops at the first failure.
 */
package com.talvirio.sdk.ads.cache;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.List;

public class BatchDownloadTask extends AsyncTask {

    private AdCallback callback;
    private boolean useBaseUrl = true;
    private String baseUrl = null;

    public BatchDownloadTask() {
        this(null);
    }

    public BatchDownloadTask(String baseUrl) {
        if(TextUtils.isEmpty(baseUrl)) {
            this.useBaseUrl = false;
        } else {
            Uri uri = Uri.parse(baseUrl);
            // Only the scheme and authority are kept, plus a trailing slash, so any path or query
            // in the given base URL is dropped.
            this.baseUrl = uri.getScheme() + "://" + uri.getAuthority() + "/";
            this.useBaseUrl = true;
        }


    }



    @Override
    protected Object doInBackground(Object[] objects) {
        // Arguments are positional: a Context, then the URL list, then the callback. Any other
        // types throw ClassCastException in the background thread.
        Context context = (Context)objects[0];
        List<String> urls = (List<String>)objects[1];
        callback = (AdCallback)objects[2];
        // With an empty list and no base URL the loop never runs, so -1 is returned.
        int result = -1;
        if(useBaseUrl)
        {
            // Only the first entry is used in this mode, so an empty list throws here.
            String fullUrl = baseUrl + "Noxmobi/" + urls.get(0);
            return ResourceCacheManager.getInstance().downloadToPath(context, fullUrl);
        } else {
            for(int i= 0 ;i< urls.size(); i++) {
                result = ResourceCacheManager.getInstance().downloadToCache(context, urls.get(i));
                // Codes come from CacheWriter: 1 means already cached, 0 means written, -1 means
                // failed. After a break the remaining URLs are skipped, and the last code is
                // returned.
                if(result == -1) {
                    break;
                }
            }
        }
        return result;

    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if(callback != null)
        {
            callback.onResult(String.valueOf(result));
        }
    }
}
