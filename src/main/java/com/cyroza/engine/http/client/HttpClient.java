package com.cyroza.engine.http.client;

import com.cyroza.engine.http.request.HttpRequest;
import com.cyroza.engine.http.response.HttpResponse;

import java.io.IOException;

/**
 * The engine's HTTP client.
 */
public interface HttpClient {
    /**
     * The response holds an open connection; close it when done.
     */
    HttpResponse execute(HttpRequest request) throws IOException;
}
