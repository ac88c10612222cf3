/*
 * A simulator event that also carries the id of the agent it comes from, and toString puts
 * "agent", that id and a colon before the inherited text.
 */
package com.renvaza.apps.simulator.mibsim.agent;

import com.renvaza.apps.simulator.common.SimulatorEvent;

/** An error or message of a simulated agent. */
public class AgentEvent extends SimulatorEvent {

    private final int agentId;

    public AgentEvent(int agentId, int type, String message, Throwable cause) {
        super(type, message, cause);
        this.agentId = agentId;
    }

    public int getAgentId() {
        return agentId;
    }

    @Override
    public String toString() {
        return "agent " + agentId + ": " + super.toString();
    }
}
