/*
 * Makes blocking HTTP GET and POST calls and returns the response body as one string. call picks
 * the method from a "GET:" or "POST:" prefix on the address. request opens the connection with
 * fixed timeouts and an optional Cookie header, sends any payload, and makes one extra request
 * when the final URL contains an auth ticket marker. It then reads the body line by line. A static
 * initializer turns keep-alive off when the class loads.
 */
package com.talvirio.sdk.http;

import com.talvirio.sdk.core.util.AdLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {

    static {
        // http.keepAlive is a system-wide property, so this affects every HttpURLConnection in the
        // process, not only the ones made here.
        System.setProperty("http.keepAlive", "false");
    }

    public static String get(String spec, String postData, String token) throws IOException {
        return request("GET", spec, postData, token);
    }

    public static String post(String spec, String postData, String token) throws IOException {
        return request("POST", spec, postData, token);
    }

    /**
     * A value starting with "POST:" has five characters stripped, "GET:" has four. A value with
     * neither prefix returns an empty string without making any request.
     */
    public static String call(String specWithMethod, String postData, String token) throws IOException {
        if (specWithMethod.startsWith("GET:")) {
            return get(specWithMethod.substring(4), postData, token);
        } else if (specWithMethod.startsWith("POST:")) {
            return post(specWithMethod.substring(5), postData, token);
        }
        return "";
    }

    private static String request(String method, String spec, String postData, String token) throws IOException {
        HttpURLConnection conn = null;
        InputStream in = null;
        BufferedReader reader = null;
        try {
            // With a null or empty payload, either method sends a bare request with no query
            // string and no body.
            if (postData == null
                    || "".equals(postData)) {
                conn = openConnection(new URL(spec), token);
                conn.setRequestMethod(method);
                conn.setDoInput(true);
                conn.connect();
            } else if ("GET".equals(method)) {
                conn = openConnection(new URL(spec + "?" + postData), token);
                conn.setRequestMethod(method);
                conn.setDoInput(true);
            } else if ("POST".equals(method)) {
                conn = openConnection(new URL(spec), token);
                conn.setRequestMethod(method);
                // The body is sent as text/plain, and getOutputStream opens the connection
                // implicitly.
                conn.setRequestProperty("content-type", "text/plain");
                conn.setDoOutput(true);
                conn.setDoInput(true);

                PrintWriter out = null;
                try {
                    out = new PrintWriter(conn.getOutputStream());
                    out.write(postData);
                    out.flush();
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            }

            // conn is null only when the payload is non-empty and the method is neither GET nor
            // POST; that case returns "".
            if (conn != null) {
                in = conn.getInputStream();
                // Redirects are followed, so after getInputStream this is the final URL, not
                // necessarily spec.
                URL url = conn.getURL();
                // After landing on an auth ticket page, request that URL once more
                if (url.toString().indexOf("isauth?ticket") > 0) {
                    conn = openConnection(url, token);
                    conn.setRequestMethod(method);
                    conn.setDoInput(true);
                    conn.connect();
                    in = conn.getInputStream();
                }
                reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                // readLine drops line terminators, so lines are joined with no separator, e.g.
                // "a\nb" becomes "ab".
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    buffer.append(line);
                }
                return buffer.toString();
            } else {
                return "";
            }
        } finally {
            try {
                in.close();
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static HttpURLConnection openConnection(URL url, String token) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // Connect and read each time out after 10 seconds. A timeout throws
        // SocketTimeoutException, which AsyncRequest turns into error code 1002.
        urlConnection.setConnectTimeout(10*1000);
        urlConnection.setReadTimeout(10*1000);
        urlConnection.setUseCaches(false);
        urlConnection.setInstanceFollowRedirects(true);
        // The token is sent as the raw Cookie header value, while the log line masks it.
        if (token != null && token.length() > 0) {
            AdLogger.log("NoxHttpClient", "SET:***");
            urlConnection.setRequestProperty("Cookie", token);
        }
        return urlConnection;
    }

}
