/*
 * Puts a value into a WeakReferenceCache, reads it back, and then checks that the cache itself can
 * be garbage collected once the test drops its only strong reference.
 */
package com.renvaza.common.utils;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.ref.WeakReference;

import org.junit.jupiter.api.Test;

class WeakReferenceCacheTest {

    @Test
    void aDiscardedCacheIsCollected() throws Exception {
        WeakReferenceCache<Long, String> cache = new WeakReferenceCache<>();
        String value = "value";
        cache.put(1L, value);
        assertSame(value, cache.get(1L));
        WeakReference<WeakReferenceCache<Long, String>> discarded = new WeakReference<>(cache);
        cache = null;
        // System.gc is only a request, so the test tries up to 50 times, 100 ms apart, before it
        // asserts.
        for (int i = 0; i < 50 && discarded.get() != null; i++) {
            System.gc();
            Thread.sleep(100);
        }
        assertNull(discarded.get());
    }
}
