/*
 * Batches string key/value records in a PrefEditor and writes them to the DaoManager string cache
 * in one insert-or-replace transaction. Callers open an editor, add records with put or
 * putEntries, then call commit. commit writes only when the changed flag is set, and it moves the
 * write onto AsyncTask.THREAD_POOL_EXECUTOR when called from the main thread. saveToDatabase
 * writes the entries list alone.
 */
package com.ralrilor.app.applock.common.utils;

import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;

import com.ralrilor.app.applock.common.prefs.DBLongCache;
import com.ralrilor.app.applock.common.prefs.DBStringCache;
import com.ralrilor.app.applock.common.prefs.DaoManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrefUtils {
    
    public static final String DEFAULT_FILE_NAME = "NoxAppLock_Sharedpreferences_New";
    
    public static final String COMMONFUN_LIST_KEY = "applock_commonfun_list";
    
    public static final String PERMISSION_RATIONALE_KEY = "key_permission_rationale";
    
    public static final String VIRUS_HAS_NEW_VERSION_KEY = "key_virus_has_newversion";
    
    public static final String VIRUS_UPDATE_SIZE_KEY = "key_virus_updatesize";
    
    /**
     * Throws RuntimeException for a null or empty name rather than falling back to the default
     * file.
     */
    public static PrefEditor openPreferences(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            throw new RuntimeException("fileName is empty");
        }
        return new PrefEditor(fileName);
    }
    
    public static PrefEditor openDefaultPreferences() {
        return new PrefEditor(DEFAULT_FILE_NAME);
    }
    
    public static class PrefEditor {
        
        private final String fileName;
        
        /**
         * Holds records in call order; the same key added twice stays twice in the list.
         */
        private List<DBStringCache> entries = new ArrayList<>();
        
        private List<DBLongCache> pendingEntities = new ArrayList<>();
        
        private Set<String> keys = new HashSet<>();
        
        private boolean hasChanges = false;
        
        public PrefEditor(final String fileName) {
            this.fileName = fileName;
        }
        
        /**
         * A null key or value is ignored and does not mark the editor changed.
         */
        public PrefEditor put(final String key, final String value) {
            if (key != null && value != null) {
                this.hasChanges = true;
                entries.add(new DBStringCache(key, value));
            }
            return this;
        }
        
        /**
         * Only map values are stored, so each DBStringCache must carry its own key; the map keys
         * are ignored.
         */
        public PrefEditor putEntries(final Map<String, DBStringCache> strings) {
            if (!isEmptyMap(strings)) {
                this.hasChanges = true;
                for (Map.Entry<String, DBStringCache> stringEntry : strings.entrySet()) {
                    entries.add(stringEntry.getValue());
                }
            }
            return this;
        }
        
        public PrefEditor putKeys(final Set<String> keys) {
            if (!isEmptySet(keys)) {
                this.hasChanges = true;
                this.keys.addAll(keys);
            }
            return this;
        }
        
        /**
         * On the main thread, the write runs later on a pool thread that reads this same entries
         * list. So commit returns before the data is saved, and the editor should not be changed
         * afterwards. If nothing set the changed flag, nothing is written.
         */
        public void commit() {
            if (hasChanges) {
                if (isMainThread()) {
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            saveToDatabase();
                        }
                    });
                } else {
                    saveToDatabase();
                }
            }
        }
        
        /**
         * Runs synchronously on the calling thread and skips the DAO call when there are no
         * entries.
         */
        public void saveToDatabase() {
            if (!entries.isEmpty()) {
                DaoManager.getInstance().getStringCacheDao().insertOrReplaceInTx(entries);
            }
        }
        
        private boolean isEmptyMap(final Map map) {
            return map == null || map.isEmpty();
        }
        
        private boolean isEmptySet(final Set set) { return set == null || set.isEmpty(); }
        
        private boolean isMainThread() {
            // A thread without a Looper gets null from myLooper and so counts as not the main
            // thread.
            return Looper.getMainLooper() == Looper.myLooper();
        }
        
    }
    
}
