package com.renvaza.common.utils;

import java.util.Collections;
import java.util.Map;

/**
 * Helpers for collections.
 */
public final class CollectionHelper {

    private CollectionHelper() {
    }

    /** The map, guarded so that several threads may use it. */
    public static <K, V> Map<K, V> synchronizedMap(Map<K, V> map) {
        return Collections.synchronizedMap(map);
    }
}
