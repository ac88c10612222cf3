/*
 * Both backward operations compare with Objects.equals, so null values can be found and removed
 * too.
 */
package com.renvaza.common.utils.collectionstuff;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A small mapping of values in insertion order; the backward lookup searches the entries.
 */
public class ValueMapping<K, V> extends LinkedHashMap<K, V> implements ExactMatchMap<K, V> {

    private static final long serialVersionUID = 1L;

    @Override
    public K getKey(V value) {
        // Returns the first match in insertion order; for example, with {a=1, b=1}, getKey(1)
        // gives a.
        for (Map.Entry<K, V> e : entrySet()) {
            if (Objects.equals(e.getValue(), value)) {
                return e.getKey();
            }
        }
        return null;
    }

    @Override
    public void removeValue(V value) {
        // Removing through the values iterator drops the whole entry from the map, and every
        // matching entry goes, not only the first.
        for (Iterator<V> it = values().iterator(); it.hasNext();) {
            if (Objects.equals(it.next(), value)) {
                it.remove();
            }
        }
    }
}
