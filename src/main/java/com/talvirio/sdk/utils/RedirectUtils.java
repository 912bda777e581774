package com.talvirio.sdk.utils;

import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.core.util.ExecutorProvider;
import com.talvirio.sdk.error.SdkException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;

public class RedirectUtils {

    /**
     * 读取一次重定向的 Location 地址
     */
    static String fetchLocation(String sourceUrl) throws IOException {
        return requestLocation(sourceUrl);
    }

    /**
     * 获取重定向后的地址
     */
    public static String getRedirectUrl(String sourceUrl, int mutilRedirectTimes) throws SdkException,InterruptedException,ExecutionException {
        if (sourceUrl == null || sourceUrl.equals("")) {
            return sourceUrl;
        }

        String redirectedUrl = sourceUrl;
        String NewUrl =fetchOnExecutor(redirectedUrl);
        AdLogger.log("RedirectUtils", "NewUrl=" + NewUrl);
        int times = 0;

        // For A redirecting to B, then B returning no Location: the first fetch gives B, the loop
        // fetches B again, gets B back, and B is returned.
        while (!redirectedUrl.equals(NewUrl) && NewUrl != null && !NewUrl.equals("")&& !NewUrl.startsWith("market://")) {
            times++;

            redirectedUrl = NewUrl;
            NewUrl = fetchOnExecutor(redirectedUrl);
            AdLogger.log("RedirectUtils", "NewUrl=" + NewUrl);

            // A limit of zero or less disables the check. times counts lookups after the first, so
            // with a limit of 1 the first loop pass throws even if that lookup ended the chain.
            if (mutilRedirectTimes>0&& times >= mutilRedirectTimes) {
                // 超过最大重定向，就直接退出
                throw  new SdkException("max redirect times exceed");
            }
        }

        return NewUrl;
    }

    private static String requestLocation(String url) throws IOException {
        String returnUrl;
        HttpURLConnection conn = (HttpURLConnection) ((new URL(url).openConnection()));
        conn.setInstanceFollowRedirects(false);
        conn.setConnectTimeout(1000);
        conn.setReadTimeout(1000);
        // Reading the header sends the request. With redirects not followed, a 3xx Location stays
        // visible, and the one-second timeouts surface as IOException, which reaches the caller
        // wrapped in ExecutionException.
        String location = conn.getHeaderField("Location");
        if (location != null && !location.equals("")) {
            if (location.startsWith("market://")) {
                return location;
            }
            returnUrl = location;
            if (location.startsWith("/")) {
                final URL redirectUrl = new URL(url);
                int port = redirectUrl.getPort();
                String protocol = redirectUrl.getProtocol();
                returnUrl = protocol + "://" + redirectUrl.getHost();
                if (port > 0 && port != 80) {
                    returnUrl += ":" + port;
                }
                returnUrl += location;
            }
            return returnUrl;
        }
        // No Location returns the input URL, which ends the caller's loop.
        return url;
    }

    private static String fetchOnExecutor(String url) throws InterruptedException, ExecutionException {
         RedirectTask redirectTask=new RedirectTask(url);
          return ExecutorProvider.getExecutor().submit(redirectTask).get();
    }

}
