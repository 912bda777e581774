/*
 * Keeps one process-wide figure for the cache bytes that can be cleaned, built from a
 * CleanFileHelper scan. refreshCacheSize starts a scan and gives the helper a completion callback,
 * and that callback calls updateCacheSize to store the sum. getCacheSize returns the last stored
 * sum, which is 0 until a scan has finished.
 */
package com.ralrilor.app.applock.module.setting.cache;

import com.ralrilor.app.applock.bean.CleanType;
import com.ralrilor.app.applock.module.phoneclean.helper.CleanFileHelper;

public class CacheSizeManager {

    /**
     * The holder class is loaded only on the first getInstance call, so the single instance is
     * created lazily, and the JVM's class initialization creates it exactly once.
     */
    private static class InstanceHolder {
        private final static CacheSizeManager INSTANCE = new CacheSizeManager();
    }

    private long cacheSize = 0;

    private CacheSizeManager() {
    }

    public static CacheSizeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    /**
     * 更新缓存大小
     */
    public void refreshCacheSize() {
        final CleanFileHelper helper = new CleanFileHelper(1);
        helper.scanCache();
        helper.setCleanCallback(new CleanFileHelper.CleanCompleteListener() {
            @Override
            public void onCleanFinished() {
                updateCacheSize(helper);
            }
        });
    }

    /**
     * 根据扫描结果更新缓存大小
     */
    public void updateCacheSize(CleanFileHelper helper) {
        long systemCacheSize = 0;
        long phoneCleanSize = 0;

        if (helper.systemCacheItem != null) {
            systemCacheSize = systemCacheSize + helper.systemCacheItem.size;
        }

        CleanType cleanType = helper.getJunkType();
        if(null!=cleanType) {
            phoneCleanSize = phoneCleanSize + cleanType.totalSize;
        }

        // For example, a system cache item of 2,000 bytes and a junk total of 500 give 2,500. A
        // missing part counts as 0, and the result replaces the previous total rather than adding
        // to it.
        cacheSize = systemCacheSize + phoneCleanSize;
    }

}
