/*
 * Base AsyncTask for a single HTTP exchange. doInBackground takes the first parameter as the
 * request, and the subclass turns it into a payload string with buildRequest. HttpClient.call then
 * sends it to getUrl with getToken as the cookie, and createResult packages the error code with
 * the raw response. Network exceptions become error codes instead of being thrown.
 */
package com.talvirio.sdk.request;

import android.os.AsyncTask;

import com.talvirio.sdk.http.HttpClient;
import com.talvirio.sdk.core.request.entity.RequestEntity;
import com.talvirio.sdk.core.request.entity.ResponseEntity;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.entity.KSBaseEntity;

import java.net.SocketTimeoutException;

abstract class AsyncRequest<T extends KSBaseEntity, V extends KSBaseEntity> extends AsyncTask {

    protected String taskId;
    protected String url;
    protected String token;

    public AsyncRequest(String url) {
        this.url = url;
        StringBuilder sb = new StringBuilder();
        // taskId is "Task" plus the current millis plus a number from 100 to 999:
        // Math.random()*900+100, truncated. It is used only as a log key.
        sb.append("Task").append(Long.toString(System.currentTimeMillis()));
        sb.append(Integer.toString((int) (Math.random() * (1000 - 100) + 100)));
        taskId = sb.toString();
    }


    protected abstract ResponseEntity<V> createResult(int errorCode, String string);

    @Override
    protected Object doInBackground(Object[] params) {
        return execute((RequestEntity<T>) params[0]);
    }


    protected abstract String buildRequest(RequestEntity<T> request);

    protected ResponseEntity<V> execute(RequestEntity<T>... params) {
        long startTime = System.currentTimeMillis();
        int errorCode = 0;
        String responeString = "";
        // buildRequest runs outside the try, so any exception it throws is not turned into an
        // error code.
        String request = buildRequest(params[0]);
        try {
            // The URL must start with "GET:" or "POST:" for HttpClient.call to send anything.
            // Otherwise the response is "" with error code 0.
            String url = getUrl();
            AdLogger.logDetail(taskId, url);
            AdLogger.logDetail(taskId, "httpclient,request:" + request);
            responeString = HttpClient.call(url, request, getToken());
        } catch (SocketTimeoutException stoe) {
            errorCode = 1002;
        } catch (Exception e) {
            errorCode = 1001;
        }
        if (responeString != null) {
            AdLogger.logDetail(taskId, "httpclient,response:" + responeString);
        }
        AdLogger.logDetail(taskId, "httpclient,used time:" + (System.currentTimeMillis() - startTime));
        return createResult(errorCode, responeString);
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

}
