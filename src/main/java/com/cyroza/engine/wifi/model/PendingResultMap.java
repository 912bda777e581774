package com.cyroza.engine.wifi.model;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thread-safe map for pending probe results during Wi-Fi scanning.
 * ARP results use keys of the form "arp_" + host key.
 */
public final class PendingResultMap {

    private final Map entries;

    public PendingResultMap() {
        this.entries = new ConcurrentHashMap();
    }

    // Removes and returns the value for the given key, or null if absent
    public final String take(String key) {
        return (String) entries.remove(key);
    }

    public final void clear() {
        entries.clear();
    }

    // Stores the value for the given key; ignored if already present
    public final void add(String key, String value) {
        if (!entries.containsKey(key)) {
            entries.put(key, value);
        }
    }

    // Removes all entries with key starting with prefix and returns them
    // with the first four characters of each key stripped
    public final Map drainByPrefix(String prefix) {
        if (entries.isEmpty()) {
            // This empty map is immutable, so callers must not put into it.
            return Collections.emptyMap();
        }
        Map result = new HashMap();
        for (String key : (Set<String>) entries.keySet()) {
            if (!TextUtils.isEmpty(key) && key.startsWith(prefix)) {
                String value = (String) entries.remove(key);
                // A null here means a concurrent drain took the entry first.
                if (value != null) {
                    // Four characters are stripped whatever the prefix: "arp_wlan0" becomes
                    // "wlan0".
                    result.put(key.substring(4), value);
                }
            }
        }
        return result;
    }
}
