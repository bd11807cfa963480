/*
 * A process-wide static LRU cache holding at most two objects under non-empty string keys; every
 * get or put logs the hit, put and size counts.
 */
package com.baidu.android.collection.managers.data;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.baidu.android.collection_common.util.LogHelper;

public class CollectionCache
{
    /**
     * With the default entry size of one, the limit of 2 means two entries; a third key evicts the
     * least recently used one.
     */
    private static final LruCache<String, Object> mCache = new LruCache<String, Object>(2);

    public static Object get(String key)
    {
        Object value = null;
        // An empty or null key returns null without touching the cache or its counters.
        if (!TextUtils.isEmpty(key))
        {
            log();
            value = mCache.get(key);
        }
        return value;
    }

    public static Object put(String key, Object value)
    {
        Object result = null;
        // Empty keys and null values are ignored; otherwise it returns the value the key held
        // before, or null.
        if (!TextUtils.isEmpty(key) && value != null)
        {
            log();
            result = mCache.put(key, value);
        }
        return result;
    }

    public static void log()
    {
        String tag = CollectionCache.class.getSimpleName();
        int hitCount = mCache.hitCount();
        int putCount = mCache.putCount();
        int size = mCache.size();
        int maxSize = mCache.maxSize();
        LogHelper.log(tag, "hitCount: " + hitCount + ", putCount: " + putCount + ", size: " + size
                + ", maxSize: " + maxSize);
    }
}
