/*
 * Cache callback that only logs when a download task finishes, naming the task stored under
 * taskKey in params and the finished key.
 */
package com.talvirio.sdk.ads.videoplay.web;

import org.json.JSONException;
import org.json.JSONObject;

import com.talvirio.sdk.ads.cache.AdCallback;
import com.talvirio.sdk.core.util.AdLogger;

class DownloadTaskCallback implements AdCallback {
    final VideoWebController controller;
    final JSONObject params;
    final String taskKey;

    DownloadTaskCallback(VideoWebController controller, JSONObject params, String taskKey) {
        this.controller = controller;
        this.params = params;
        this.taskKey = taskKey;
    }

    @Override
    public void onResult(String key) {
        try {
            // params.get throws JSONException when taskKey is absent; it is caught, so only the
            // log line is lost.
            AdLogger.log("NoxWebViewController", "downloadTask--task:" + params.get(taskKey) + "----finish:" + key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
