/*
 * Turns a connection state, given as a ConnectionState or as its int value, into the name of its
 * constant for display or logging; the object form delegates through value() to the int form.
 */
package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.project.ConnectionState;

public class ConnectionStateUtilities {
    
    public static String getConnectionStateString(ConnectionState connectionState){
        return getConnectionStateString(connectionState.value());
    }
    
    
    public static String getConnectionStateString(int connectionState){
        // Values matching none of the five constants fall through the switch and return this
        // marker text.
        String connectionStateString = "Huh?";
        switch (connectionState) {
            case ConnectionState._CS_INVALID:
                connectionStateString = "CS_INVALID";
                break;
            case ConnectionState._CS_UNAVAILABLE:
                connectionStateString = "CS_UNAVAILABLE";
                break;
            case ConnectionState._CS_ACTIVE:
                connectionStateString = "CS_ACTIVE";
                break;
            case ConnectionState._CS_STANDBY:
                connectionStateString = "CS_STANDBY";
                break;
            case ConnectionState._CS_INACTIVE:
                connectionStateString = "CS_INACTIVE";
                break;
        }
        return connectionStateString;
        
    }
    
}
