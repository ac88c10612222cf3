/*
 * Maps keys to values held only through weak references, so a value can be collected once nothing
 * else refers to it, and get then yields null. Each instance registers a task on one shared daemon
 * timer. Every minute that task drops entries whose referent has been cleared. The task reaches
 * the map through a weak reference and cancels itself once the map is gone.
 */
package com.renvaza.common.utils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WeakReferenceCache<T, V> {
    
    private static final Logger LOGGER = LogHelper.getMyLogger();

    /**
     * One daemon timer thread is shared by every instance, so it doesn't keep the JVM alive.
     */
    private static Timer cleanupTimer = new Timer("WeakReferenceCache cleanup", true);
    private Map<T, WeakReference<V>> cache = Collections.synchronizedMap(new HashMap<T, WeakReference<V>>());

    public WeakReferenceCache() {
        // Each instance adds its own periodic cleanup task to the shared timer. The task holds the
        // map only weakly, so a discarded cache can be collected and its task then cancels itself.
        setupTimer(new WeakReference<Map<T, WeakReference<V>>>(cache));
    }

    public void put(T key, V value) {

        LOGGER.log(Level.FINE, "Adding ({0},{1}) to cache", new Object[]{key, value});
        // Replaces any earlier entry for the same key; only the value is weak, and the key is held
        // strongly until cleanup removes it.
        cache.put(key, new WeakReference<V>(value));
    }

    public V get(T key) {

        // Null here means the key was never put or cleanup already removed it; a present but
        // cleared reference also ends in null below.
        WeakReference<V> _ref = cache.get(key);
        if (_ref != null) {
            return _ref.get();
        }
        return null;
    }

    /**
     * Static so that the anonymous task captures no cache instance, only the weak reference to its
     * map.
     */
    private static <T, V> void setupTimer(final WeakReference<Map<T, WeakReference<V>>> cacheRef) {

        TimerTask _cleanupTask = new TimerTask() {

            @Override
            public void run() {
                Map<T, WeakReference<V>> cache = cacheRef.get();
                if (cache == null) {
                    cancel();
                    return;
                }
                LOGGER.log(Level.FINER, "Running cleanup on cache {0}", this);
                try {
                    Iterator<T> _it = cache.keySet().iterator();
                    while (_it.hasNext()) {
                        T _key = _it.next();
                        if (cache.get(_key).get() == null) {
                            LOGGER.log(Level.FINER, "Removing key {0} from cache", _key);
                            // Removing through the iterator keeps the key-set iteration valid.
                            _it.remove();
                        }
                    }
                } catch (Exception _ex) {
                    LOGGER.log(Level.FINEST, "Exception occurred during cache cleanup: {0}", _ex.getClass().getSimpleName());
                }
            }
        };

        cleanupTimer.schedule(_cleanupTask, 0, 60000L);  // Run every minute
    }
}
