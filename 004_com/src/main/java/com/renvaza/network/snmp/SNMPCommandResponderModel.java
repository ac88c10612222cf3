package com.renvaza.network.snmp;

/**
 * The agent side of a {@link CommandResponderChannel}: it answers each received request.
 */
public interface SNMPCommandResponderModel {

    /**
     * @return the response to send, or null to send none
     */
    MIBMessage performRequest(MIBMessage request);
}
