/*
 * The in-memory part of the object cache: the kept objects by their cache key, each with the time
 * it was stored, so that entries older than a given age can be dropped. It is what the disk cache
 * writes as JSON and reads back (Jackson uses the bean accessors).
 */
package com.is.android.data.local.cachedmanager;

import java.util.LinkedHashMap;
import java.util.Map;

public class ObjectCachedManagerMemCache<T extends ObjectCachable> {

    private Map<String, T> items = new LinkedHashMap<>();

    private Map<String, Long> storedAt = new LinkedHashMap<>();

    public synchronized void put(T item, long now) {
        items.put(item.getCacheKey(), item);
        storedAt.put(item.getCacheKey(), now);
    }

    public synchronized T get(String key) {
        return items.get(key);
    }

    public synchronized void remove(String key) {
        items.remove(key);
        storedAt.remove(key);
    }

    // Drops every entry stored before now - maxAgeMillis.
    public synchronized void evictOlderThan(long maxAgeMillis, long now) {
        for (String key : new java.util.ArrayList<>(storedAt.keySet())) {
            Long at = storedAt.get(key);
            if (at == null || now - at > maxAgeMillis) {
                remove(key);
            }
        }
    }

    public synchronized Map<String, T> getItems() {
        return items;
    }

    public synchronized void setItems(Map<String, T> items) {
        this.items = items;
    }

    public synchronized Map<String, Long> getStoredAt() {
        return storedAt;
    }

    public synchronized void setStoredAt(Map<String, Long> storedAt) {
        this.storedAt = storedAt;
    }
}
