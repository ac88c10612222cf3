package com.renvaza.apps.simulator.common;

/** Is told of the events of a dumper. */
public interface SimulatorEventListener {

    void eventReceived(SimulatorEvent event);
}
