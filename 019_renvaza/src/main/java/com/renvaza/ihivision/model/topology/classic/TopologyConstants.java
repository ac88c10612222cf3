package com.renvaza.ihivision.model.topology.classic;

/**
 * Fields here are implicitly public static final. With false, optimistic evaluation is off.
 */
public interface TopologyConstants {

    /**
     * Schalter für eine optimistische Bewertung von Verbindungszuständen.
     */
    boolean CONNECTION_STATE_OPTIMISTIC = false;
}
