/*
 * Lazy singleton that writes string pairs into ContextCache categories named from the app token.
 * put targets the "app" category.
 */
package com.talvirio.sdk.storage;

import com.talvirio.sdk.cache2.ContextCache;
import com.talvirio.sdk.common.context.BaseContext;

public class ConfigStorage {
    private BaseContext context;

    private String prefix;

    private static volatile ConfigStorage instance;

    public ConfigStorage(BaseContext mContext) {
        this.context = mContext;
        prefix = "config_storage_" + this.context.getAppInfo().getToken();
    }

    /**
     * Double-checked locking on the volatile field. The first caller's context decides the token
     * in the prefix for the life of the process.
     */
    public static ConfigStorage getInstance(final BaseContext mContext) {
        if(instance == null) {
            synchronized (ConfigStorage.class) {
                if(instance == null) {
                    instance = new ConfigStorage(mContext);
                }
            }
        }
        return instance;
    }

    public void put(String key, String value) {
        putInCategory("app", key, value);
    }

    /**
     * Example: with token "t" and category "ads", the entry goes to the cache named
     * "config_storage_t_ads".
     */
    public void putInCategory(String category, String key, String value) {
        String categoryName = this.prefix + "_" + category;
        ContextCache.getInstance(context, categoryName).putString(key, value);

    }


}
