package com.renvaza.common.utils.concentrator;

import com.renvaza.common.utils.EventConcentrateListener;

/**
 * Collects single events and hands them on to its listener in batches.
 */
public interface EventConcentrator {

    void setConcentrateListener(EventConcentrateListener listener);

    void addEvent(Object event);

    void addEvents(Object[] events);

    /** Stops the thread that delivers the batches. */
    void shutdown();
}
