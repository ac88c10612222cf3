package com.renvaza.apps.simulator.mibsim.agent;

/** The states of a simulated agent. */
public enum AgentState {
    /** created, no dump loaded */
    New,
    /** dump loaded, not answering */
    Initialised,
    /** answering on its port */
    Started,
    /** port closed */
    Stopped
}
