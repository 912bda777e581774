package com.talvirio.sdk.utils;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Wraps a single Location lookup as a Callable, so RedirectUtils can run it on the shared executor
 * and block on the result.
 */
final class RedirectTask implements Callable<String> {
    final String url;
    RedirectTask(String url) {
        this.url=url;
    }

    @Override
    public String call() throws IOException {
         return RedirectUtils.fetchLocation(url) ;
    }
}
