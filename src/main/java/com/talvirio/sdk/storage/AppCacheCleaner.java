/*
 * Lazy singleton that releases the "_app" ContextCache category under a prefix built from the app
 * token.
 */
package com.talvirio.sdk.storage;

import com.talvirio.sdk.cache2.ContextCache;
import com.talvirio.sdk.common.context.BaseContext;

public class AppCacheCleaner {
    private BaseContext context;

    private String prefix;

    private static volatile AppCacheCleaner instance;

    public AppCacheCleaner(BaseContext mContext) {
        this.context = mContext;
        // This is the same prefix shape ConfigStorage builds, so clearAppCache releases the
        // category that ConfigStorage.put writes.
        prefix = "config_storage_" + this.context.getAppInfo().getToken();
    }

    /**
     * Double-checked locking on the volatile field. The first caller's context fixes the prefix,
     * and later arguments are ignored.
     */
    public static AppCacheCleaner getInstance(final BaseContext mContext) {
        if(instance == null) {
            synchronized (AppCacheCleaner.class) {
                if(instance == null) {
                    instance = new AppCacheCleaner(mContext);
                }
            }
        }
        return instance;
    }

    public void clearAppCache() {
        ContextCache.release(prefix + "_app");
    }


}
