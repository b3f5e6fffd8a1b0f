/*
 * Lazily creates one process-wide LruCache of arbitrary keys and values; callers get it through
 * getInstance and read or write the returned cache directly.
 */
package app.security.util;

import android.support.v4.util.LruCache;

public class MemoryCache {
    private LruCache<Object, Object> cache = new LruCache<Object, Object>(5242880);
    private static MemoryCache instance;

    public static MemoryCache getInstance() {
        if (instance == null) {
            instance = new MemoryCache();
        }

        return instance;
    }

    private MemoryCache() {

    }

    public LruCache<Object, Object> getCache() {
        return cache;
    }
}
