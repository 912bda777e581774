/*
 * Checks whether HTTP traffic on the current Wi-Fi is redirected or altered. It requests
 * configured addresses with redirects off and reads the status code, the Location header and
 * chosen response headers. detectMitm runs up to five rounds of checkMitmResponse using the
 * wifi.mitm.rule setting, follows a redirect only when it points at the rule's own addresses, and
 * falls back to the controller's probe when a round is inconclusive. Every request goes through
 * createConnection, which charges the time already spent since one start time against the
 * configured budgets. checkSubstituteUrl separately classifies a response from the probe URL by
 * status code, redirect target and a fixed Content-MD5 value.
 */
package com.cyroza.engine.net.probe;

import android.text.TextUtils;

import com.cyroza.engine.http.client.DefaultHttpClient;
import com.cyroza.engine.http.client.HttpClient;
import com.cyroza.engine.http.config.HttpConfig;
import com.cyroza.engine.http.request.HttpRequest;
import com.cyroza.engine.http.response.HttpHeader;
import com.cyroza.engine.http.response.HttpResponse;
import com.cyroza.engine.net.wifi.WifiNetworkInfo;
import com.cyroza.engine.net.wifi.WifiTimeoutConfig;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.wifi.model.CancelableResult;
import com.cyroza.engine.wifi.model.EndpointConfig;
import com.cyroza.engine.wifi.model.ScanController;
import com.cyroza.engine.wifi.model.ScanInfo;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class MitmProbe {
    /**
     * Each pattern gets a rule URL through String.format. The first accepts the URL alone or with
     * one trailing slash; the second accepts the URL, an optional slash, a literal question mark
     * and a query of non-space characters.
     */
    private static final String[] urlPatterns = { "^%s[/]?$", "^%s[/]?(\\?)(\\S)+" };

    /**
     * Subtracts the milliseconds elapsed since startTime, a System.nanoTime value, in full from
     * the connect timeout and by half from the read and DNS timeouts, and returns null once any of
     * them reaches zero. With the defaults of 10000, 5000 and 5000 and 3000 ms elapsed, they
     * become 7000, 3500 and 3500. Redirects are off so callers can read Location themselves.
     */
    public static HttpClient createConnection(WifiTimeoutConfig config, long startTime)
    {
        int timeUse = (int)TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
        int cTimeout = config.getMitmTimeout() - timeUse;  //连接超时
        int rTimeout = config.getMitmReadTimeout() - timeUse / 2;  //读取超时
        int dTimeout = config.getMitmDnsTimeout() - timeUse / 2;  //dns 超时
        if(cTimeout <=0 || rTimeout <= 0 || dTimeout <= 0){
            return null;
        } else {
            HttpConfig httpConfig = new HttpConfig();
            httpConfig.setOption("CONNECT_TIMEOUT", cTimeout);
            httpConfig.setOption("READ_TIMEOUT", rTimeout);
            httpConfig.addHeader("Connection", config.isHttpConnectionClose()? "Close":"Keep-Alive");
            httpConfig.setDnsTimeout(dTimeout);
            httpConfig.setFollowRedirects(false);
            DefaultHttpClient client = new DefaultHttpClient(httpConfig);
            return client;
        }
    }

    //检测替代地址: 请求固定地址，根据返回码、重定向地址和 Content-MD5 判断网络状态
    public static CancelableResult checkSubstituteUrl
    (
            WifiTimeoutConfig config,
            String tag,
            long startTime,
            int times
    ) throws IOException
    {
        CancelableResult ret = new CancelableResult();
        ret.begin();
        HttpResponse response = null;
        boolean available = true;
        try{
            HttpClient client = createConnection(config, startTime);
            // Null here, rather than a failed result, means the time budget was already spent.
            if(client == null){
                return null;
            }
            String cUrl = config.getProbeUrl();
            response = client.execute(new HttpRequest(cUrl));
            logRequest(response, tag);
            ret.setResponse(response);

            int resCode = ret.getResponseCode();
            // The code read from the response replaces the one ret reported after setResponse; if
            // reading it throws, that earlier value is kept.
            try{
                resCode = response.getResponseCode();
            }catch (IOException e){
                e.printStackTrace();
            }

            ret.setResponseCode(resCode);
            // Codes above 400 return at once as failed, before the redirect checks and without
            // setAvailable being called; 400 itself goes on.
            if(resCode > 400){
                ret.markFailed();
                return ret;
            }
            boolean httpsRedirect = false;
            String headLocation = getHeaderValue(response, "Location");
            if(!TextUtils.isEmpty(headLocation)){
                // A redirect back under the probe URL is retried with one fewer attempt on the
                // same startTime, so recursion stops when times reaches 0 or the budget runs out.
                // The nested result is returned, and this response is closed afterwards by the
                // finally block.
                if (headLocation.startsWith(cUrl) && times > 0){
                    return checkSubstituteUrl(config, tag, startTime, times -1);
                }
                // A Location that starts with the probe URL with http: turned into https: counts
                // as an HTTPS upgrade.
                if(!TextUtils.isEmpty(headLocation) && headLocation.startsWith(cUrl.replaceFirst("^http:", "https:"))){
                    httpsRedirect = true;
                }
            }
            ret.setFiltered(httpsRedirect);
            ret.setLevel(0);
            ret.setLabel(headLocation);

            Object[] logArgs = new Object[2];
            logArgs[0] = Integer.valueOf(times);
            logArgs[1] = Integer.valueOf(resCode);
            // A 200 is accepted only with the expected Content-MD5, which gives level 2 and
            // matched. Any other 200 stays level 0 and unmatched, and is available only after an
            // HTTPS upgrade redirect.
            if( resCode == 200){
                if ("35EfAVH57wIdQQtL5QYJcg==".equals(getHeaderValue(response, "Content-MD5"))){
                    Logger.debug(tag, "%d no redirection!", Integer.valueOf(times));
                    ret.setLevel(2);
                    ret.setMatched(available);
                }else{
                    ret.setLevel(0);
                    ret.setMatched(false);
                    String format = "%d testSubstituteUrl, but no redirection";
                    Object[] formatArgs = new Object[1];
                    formatArgs[0] = Integer.valueOf(times);
                    Logger.warn(tag, format, formatArgs);
                    available = httpsRedirect;
                }
            }else if(resCode != 400){
                if(!httpsRedirect){
                    String format = "testSubstituteUrl responseCode = %s";
                    Object[] formatArgs = new Object[1];
                    formatArgs[0] = Integer.valueOf(resCode);
                    Logger.warn(tag, format, formatArgs);
                }
                available = httpsRedirect;
            }
        } finally {
            if (response != null) {
                response.close();
            }
        }
        ret.setAvailable(available);
        return ret;
    }

    //请求规则地址，根据返回码与返回头判断是否存在中间人
    private static ScanInfo checkMitmResponse
    (
            EndpointConfig rule,
            WifiTimeoutConfig config,
            WifiNetworkInfo wifiNetworkInfo,
            String tag,
            long startTime
    ) throws IOException
    {
        if (wifiNetworkInfo.isWifiEnabled() && wifiNetworkInfo.isWifiConnected())  //wifi 可用，且已经连接了
        {
            // Gives null when Wi-Fi is off or disconnected or the budget is spent. Otherwise it
            // gives a ScanInfo labelled with the Location header: matched and complete when a 200
            // carries a header matching the rule, and level 10 for an unmatched 200 or any 4xx.
            ScanInfo ret = null;

            String url;
            HttpClient client = createConnection(config, startTime);  //创建连接
            if (client == null) {
                return null;
            }
            ret = new ScanInfo();
            url = rule.getId();

            boolean matched = false;
            HttpResponse response = null;
            try {
                response = client.execute(new HttpRequest(url));
                int resCode = 0;
                resCode = response.getResponseCode();  //获取return code
                String locHeader = getHeaderValue(response, "Location");  //返回head:Location (重定向地址)
                ret.setLabel(locHeader);  //记录重定向地址

                Object[] logArgs = new Object[2];
                logArgs[0] = url;
                logArgs[1] = resCode;
                logRequest(response, tag);
                switch (resCode)
                {
                    case 200:  //返回头中的值匹配规则，即认为存在中间人
                        if(response != null){
                            // The rule's extra names the header and its signature is the text
                            // sought; if either is empty, nothing is compared and the 200 counts
                            // as unmatched.
                            String headerName = rule.getExtra();
                            String httpContent = rule.getSignature();
                            if(!TextUtils.isEmpty(headerName) && !TextUtils.isEmpty(httpContent)){
                                String[] arrValue;
                                List headLst;  //记录HTTP:返回的heads
                                if (response != null && !TextUtils.isEmpty(headerName) && !(headLst = response.getHeaders(headerName)).isEmpty()) {
                                    int hCount = headLst.size();
                                    arrValue = new String[hCount];
                                    for (int i = 0; i < hCount; i++) {
                                        arrValue[i] = ((HttpHeader) headLst.get(i)).getValue();
                                    }
                                } else {
                                    arrValue = new String[0];
                                }
                                // The rule's version selects one of the four comparisons below,
                                // and any other version never matches. With version 2 and
                                // signature abc, a value abcdef matches.
                                int matchType = rule.getVersion();
                                int valueCount = arrValue.length;
                                for(int i = 0; i< valueCount; i++){  //其中之一满足了就是了
                                    String value = arrValue[i];
                                    if(!TextUtils.isEmpty(value)){
                                        boolean valueMatches = false;
                                        switch (matchType){
                                            case 1:  //包含 httpContent
                                                valueMatches = value.contains(httpContent);
                                                break;
                                            case 2:  //以 httpContent 开头
                                                valueMatches = value.startsWith(httpContent);
                                                break;
                                            case 3:  //以 httpContent 结尾
                                                valueMatches = value.endsWith(httpContent);
                                                break;
                                            case 4:  //全等于 httpContent
                                                valueMatches = value.equals(httpContent);
                                                break;
                                        }
                                        if(valueMatches){
                                            matched = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // A match returns early, without setting a level.
                        if(matched){
                            ret.setMatched(true);
                            ret.setComplete(true);
                            return ret;
                        }
                        Logger.error(tag, "need test!");
                        ret.setMatched(false);
                        ret.setLevel(10);
                        break;
                    // 404 and every other 4xx get level 10; other codes keep the default level so
                    // detectMitm can examine their Location.
                    case 404:
                        ret.setLevel(10);
                        break;
                    default:
                        if(resCode >= 400 && resCode < 500)  //4xx 视为异常
                        {
                            ret.setLevel(10);
                        }
                        break;
                }
            } finally {
                if (response != null) {
                    response.close();
                }
            }
            return ret;
        } else {
            return null;
        }
    }

    /**
     * Returns null when Wi-Fi is unavailable or the budget is spent. For level 10, or for a
     * response without Location that isn't complete, it returns the controller's probe result,
     * which is given the full MITM timeout rather than what remains; a complete one is returned as
     * it is. Redirects end as complete results with level 0, except one matching the rule's URLs,
     * which starts another round at that address.
     */
    public static ScanInfo detectMitm
    (
            WifiTimeoutConfig config,
            WifiNetworkInfo wifiNetworkInfo,
            String tag,
            ScanController timer
    ) throws IOException
    {
        EndpointConfig mitmRule = new EndpointConfig((String)config.getConfig("wifi.mitm.rule"));  //从配置中读取规则
        ScanInfo res = null;
        long startTime = timer.getStartNanos();
        int times = 0;
        while(times < 5){
            int urlMatch = 0;  //记录 url匹配结果
            res = checkMitmResponse(mitmRule, config, wifiNetworkInfo, tag, startTime);
            if( res == null ){
                return null;
            }
            if( res.getLevel() == 10){  //返回异常状态，改用备用检测
                return timer.probe(config.getMitmTimeout(), config);
            }
            String nLocation = res.getLabel();  //HTTP:返回包中的重定向地址
            if (TextUtils.isEmpty(nLocation)){  //HTTP: 不是重定向包
                if (res.isComplete()){
                    return res;
                }
                return timer.probe(config.getMitmTimeout(), config);
            }
            // Any target starting with https is taken as an upgrade and marked filtered.
            if (nLocation.startsWith("https")){
                res.setLevel(0);
                res.setFiltered(true);
            }else{
                String cUrl = mitmRule.getHttpUrl();
                String httpUrl = mitmRule.getHttpsUrl();
                if (!TextUtils.isEmpty(cUrl) && !TextUtils.isEmpty(httpUrl) && !TextUtils.isEmpty(nLocation)){
                    // When the HTTP URL has a trailing slash, the last character is dropped from
                    // both URLs because the patterns add an optional slash. replace turns every
                    // https in the HTTPS URL into http, so the Location can be matched against
                    // either form.
                    if (cUrl.endsWith("/")) {
                        httpUrl = httpUrl.substring(0, httpUrl.length() - 1).replace("https", "http");
                        cUrl = cUrl.substring(0, cUrl.length() - 1);
                    } else {
                        httpUrl = httpUrl.replace("https", "http");
                    }
                    String[] tmpUrl = new String[]{ cUrl, httpUrl };  //tmpUrl[0] 原始url, tmpUrl[1] https改成http
                    boolean patternMatched = false;
                    if(urlPatterns != null && urlPatterns.length != 0){
                        // Patterns run in order, each against the HTTP URL before the converted
                        // HTTPS URL; the first full match of nLocation ends both loops.
                        for(String pattern : urlPatterns){
                            for (int i = 0; i < 2; i++) {
                                String canonicalUrlPattern = String.format(pattern, tmpUrl[i]);
                                if (Pattern.matches(canonicalUrlPattern, nLocation)) {  //规范化url比较
                                    patternMatched = true;
                                    urlMatch = 1;
                                    break;
                                }
                            }
                            if(patternMatched){
                                break;
                            }
                        }
                    }
                }
                // setRetries counts the redirects followed; the rule is rebuilt around nLocation
                // so the next round requests it.
                if(urlMatch != 0){  //url 匹配，按新地址重试
                    res.setRetries(times + 1);
                    mitmRule = new EndpointConfig(mitmRule, nLocation);  //改变规则地址
                    times++;
                    continue;
                }
                res.setLevel(0);  //url 不匹配
            }
            res.setComplete(true);
            return res;
        }
        // Reached only after five matching redirects in a row, returning the last result without
        // marking it complete.
        return res;
    }

    /**
     * First header of that name, or null for a null response or when no such header exists.
     */
    public static String getHeaderValue(HttpResponse response, String name)
    {
        if(response == null)
        {
            return null;
        }
        List<HttpHeader> hds = response.getHeaders(name);
        if(hds.isEmpty()){
            return null;
        }else{
            return hds.get(0).getValue();
        }
    }
    private static void logRequest(HttpResponse response, String tag)
    {
        Object[] logArgs = new Object[2];
        logArgs[0] = response;
        logArgs[1] = tag;
    }
}
