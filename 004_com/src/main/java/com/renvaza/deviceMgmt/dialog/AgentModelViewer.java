package com.renvaza.deviceMgmt.dialog;

import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;

/**
 * A view of the data of one agent.
 */
public interface AgentModelViewer {

    void setAgent(AgentModel agent) throws AttributeNotDefinedException;

    /**
     * Loads the data from the agent.
     */
    void load();

    /**
     * Shows the data already loaded.
     */
    void showValues();
}
