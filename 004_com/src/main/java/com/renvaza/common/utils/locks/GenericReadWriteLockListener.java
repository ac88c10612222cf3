package com.renvaza.common.utils.locks;

/**
 * Told when a thread gives back the last hold it had on a GenericReadWriteLock.
 */
public interface GenericReadWriteLockListener {

    void fullyUnlocked(Thread owner);
}
