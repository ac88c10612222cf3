package com.renvaza.tools.psm.testers;

import java.util.EventListener;

/**
 * Told when the FSM test is done.
 */
public interface FSMTesterEventListner extends EventListener {

    void eventFSMTesterReceived(FSMTesterEvent evt);
}
