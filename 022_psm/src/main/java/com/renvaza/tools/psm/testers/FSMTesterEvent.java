package com.renvaza.tools.psm.testers;

import java.util.EventObject;

/**
 * The end of an FSM test; the source is the FSMTester.
 */
public class FSMTesterEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public FSMTesterEvent(FSMTester source) {
        super(source);
    }
}
