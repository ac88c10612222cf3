/*
 * Adds a process-wide cache of parsed run lists keyed by the source string, so each distinct
 * string is parsed once. Entries are evicted oldest first, with keyOrder recording insertion
 * order, and every access locks compareDataCache. Instances built from equal strings share one
 * list object.
 */
package com.renvaza.common.components.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CachedAlphaNumericCompareData extends AlphaNumericCompareData
{
    public final static int DEFAULT_CACHE_SIZE = 100000;
    private static int cacheSize = DEFAULT_CACHE_SIZE;
    private static final Map<String, List<Comparable>> compareDataCache = new HashMap<String, List<Comparable>>();
    private static final List<String> keyOrder = new ArrayList<String>();

    public CachedAlphaNumericCompareData(String data)
    {
        super(data);
    }

    @Override
    protected void parse()
    {
        synchronized (compareDataCache)
        {
            // Holding the lock across lookup, parse and store keeps two threads from parsing and
            // inserting the same key at once.
            sortValues = getCachedData(data);
            if (sortValues == null)
            {
                super.parse();
                cacheData(data, sortValues);
            }
        }
    }

    private static List<Comparable> getCachedData(final String key)
    {
        synchronized (compareDataCache)
        {
            return compareDataCache.get(key);
        }
    }
    
    public static void setCacheSize(int size)
    {
        synchronized (compareDataCache)
        {
            // Only shrinking trims at once; growing just lets later inserts keep more entries.
            if (size < cacheSize)
            {
                trimCache(size);
            }
            cacheSize = size;
        }
    }

    private static void cacheData(final String key, final List<Comparable> value)
    {
        synchronized (compareDataCache)
        {
            if (compareDataCache.containsKey(key))
            {
                return;
            }
            // Evicts to one below the limit before adding, so the cache holds at most cacheSize
            // entries when that is at least 1; with 0, trimCache(-1) empties it and the new entry
            // still stays.
            trimCache(cacheSize - 1);
            compareDataCache.put(key, value);
            keyOrder.add(key);
        }
    }

    private static void trimCache(final int targetSize)
    {
        synchronized (compareDataCache)
        {
            while (keyOrder.size() > targetSize && !keyOrder.isEmpty())
            {
                String key = keyOrder.remove(0);
                compareDataCache.remove(key);
            }
        }
    }
}
