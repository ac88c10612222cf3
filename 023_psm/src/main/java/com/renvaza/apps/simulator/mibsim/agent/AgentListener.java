package com.renvaza.apps.simulator.mibsim.agent;

/** Is told what a simulated agent does; every method gets the agent's id. */
public interface AgentListener {

    /** The dump is loaded. */
    void agentInitialised(int agentId);

    /** The agent answers on its port. */
    void agentStarted(int agentId);

    /** The agent has closed its port. */
    void agentStopped(int agentId);

    /** The agent's data is saved. */
    void dataSaved(int agentId);

    /** The agent has sent a trap. */
    void trapSent(int agentId);

    /** Something went wrong; the event tells what. */
    void agentEventOccoured(AgentEvent event);
}
