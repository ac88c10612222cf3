package com.renvaza.ihivision.model;

import com.renvaza.ihivision.psm.Agent;

/**
 * Is told when an agent becomes reachable or unreachable over a protocol, such as an SNMP
 * version.
 */
public interface ReachabilityListener
{
    void reachabilityChanged(Agent agent, String protocol, boolean reachable);
}
