package com.renvaza.common.utils;

/**
 * Receives the events that an event concentrator collected, as one batch.
 */
public interface EventConcentrateListener {

    void processConcentratedEvents(Object[] events);
}
