/*
 * Stand-in for the QuitNowCache library's cache: an in-memory key/value cache, safe to use from
 * several threads. Values stay until they are replaced or removed (no expiry is used here).
 */
package com.fewlaps.quitnowcache;

import java.util.HashMap;
import java.util.Map;

public class QNCache<T> {

    private final Map<String, T> values = new HashMap<String, T>();

    QNCache() {
    }

    public synchronized void set(String key, T value) {
        values.put(key, value);
    }

    public synchronized T get(String key) {
        return values.get(key);
    }

    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    public synchronized void removeAll() {
        values.clear();
    }
}
