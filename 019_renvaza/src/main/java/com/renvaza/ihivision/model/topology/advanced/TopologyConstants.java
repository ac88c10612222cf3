/*
 * Holds a single compile-time boolean, CONNECTION_STATE_OPTIMISTIC, set to false.
 */
package com.renvaza.ihivision.model.topology.advanced;

public interface TopologyConstants {
    public static final boolean CONNECTION_STATE_OPTIMISTIC = false;
}
