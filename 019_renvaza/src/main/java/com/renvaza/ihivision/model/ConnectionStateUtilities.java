package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.project.ConnectionState;

/**
 * Common utilities for connection states.
 */
public class ConnectionStateUtilities {

    /**
     * Return human readable string for the connection state.
     *
     * @param state connection state to be converted
     * @return string for connection state
     */
    public static String getConnectionStateString(ConnectionState state) {
        // Goes through the numeric value so both overloads always return the same text.
        return getConnectionStateString(state.value());
    }

    /**
     * Return human readable string for the connection state.
     *
     * @param state number of connection state to be converted
     * @return string for connection state
     */
    public static String getConnectionStateString(int state) {
        switch (state) {
            case 0:
                return "CS_INVALID";
            case 1:
                return "CS_UNAVAILABLE";
            case 2:
                return "CS_ACTIVE";
            case 3:
                return "CS_STANDBY";
            case 4:
                return "CS_INACTIVE";
            default:
                // Any value outside 0 to 4 gets this text instead of an exception.
                return "Huh?";
        }
    }
}
