package com.renvaza.common.utils.collectionstuff;

import java.util.HashMap;
import java.util.Map;

/**
 * A hash map that keeps a second hash map from values to keys, so the backward lookup takes no
 * search. Each value is expected to stand under one key.
 */
public class FastMatchMap<K, V> extends HashMap<K, V> implements ExactMatchMap<K, V> {

    private static final long serialVersionUID = 1L;

    private final Map<V, K> keys = new HashMap<>();

    @Override
    public V put(K key, V value) {
        V old = super.put(key, value);
        if (old != null) {
            keys.remove(old);
        }
        keys.put(value, key);
        return old;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        for (Map.Entry<? extends K, ? extends V> e : m.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }

    @Override
    public V remove(Object key) {
        V old = super.remove(key);
        if (old != null) {
            keys.remove(old);
        }
        return old;
    }

    @Override
    public void clear() {
        super.clear();
        keys.clear();
    }

    @Override
    public K getKey(V value) {
        return keys.get(value);
    }

    @Override
    public void removeValue(V value) {
        K key = keys.remove(value);
        if (key != null) {
            super.remove(key);
        }
    }
}
