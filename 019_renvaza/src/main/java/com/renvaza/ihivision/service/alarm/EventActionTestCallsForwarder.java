/*
 * Declares a forwarder that can launch an event action test for a given DummyEventAction.
 */
package com.renvaza.ihivision.service.alarm;

import com.renvaza.ihivision.model.corba.project.DummyEventAction;
import com.renvaza.ihivision.service.kernel.CallsForwarder;

public interface EventActionTestCallsForwarder extends CallsForwarder {
    public void launchEventActionTest(DummyEventAction dummyEventAction);
}
