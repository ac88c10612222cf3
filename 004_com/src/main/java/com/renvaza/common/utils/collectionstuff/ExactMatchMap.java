package com.renvaza.common.utils.collectionstuff;

import java.util.Map;

/**
 * A map that can also be read backwards: the key that holds a value equal to the given one.
 */
public interface ExactMatchMap<K, V> extends Map<K, V> {

    /** The key mapped to the value, or null when no key holds it. */
    K getKey(V value);

    /** Removes every entry that holds the value. */
    void removeValue(V value);
}
