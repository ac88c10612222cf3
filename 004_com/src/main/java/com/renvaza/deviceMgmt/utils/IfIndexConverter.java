package com.renvaza.deviceMgmt.utils;

import com.renvaza.common.utils.Oid;

/**
 * Translates the interface indexes of an agent into the port names and properties shown to the
 * user, and back.
 */
public interface IfIndexConverter {

    /**
     * @return the interface index of the named port
     */
    int getIfIndex(String portID);

    /**
     * @return the name of the port with the interface index
     */
    String getPortID(int ifIndex);

    String getAlias(int ifIndex);

    /**
     * @return the MAU type of the port
     */
    Oid getMauType(int ifIndex);
}
