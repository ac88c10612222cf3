/*
 * Acts as a CORBA servant for RemoteEventManager and relays every operation to a
 * RemoteEventManager stub obtained from a private inner delegator. Event queries, additions,
 * removals and acknowledgements reach the stub with their arguments in the same order, and the
 * stub's results are returned as given. The polling pair receiveEvents/stopEvents works on a
 * caller-supplied registrationId. Nothing is buffered or kept here, so any state lives behind the
 * stub.
 */
package com.renvaza.ihivision.model.corba.delegators;

import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.EventResponse;
import com.renvaza.ihivision.model.corba.events.RemoteEventManager;
import com.renvaza.ihivision.model.corba.events.RemoteEventManagerHelper;
import com.renvaza.ihivision.model.corba.events.RemoteEventManagerPOA;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.utils.corbastubdelegation.CorbaStubAbstractDelegator;
import com.renvaza.ihivision.utils.corbastubdelegation.CorbaStubDelegator;

import org.omg.PortableServer.Servant;

public class RemoteEventManagerDelegator extends RemoteEventManagerPOA  implements CorbaStubDelegator<RemoteEventManager>{

    /**
     * Kept private, so outside code reaches it only as a CorbaStubAbstractDelegator through
     * getDelegator.
     */
    private class MyDelegator extends CorbaStubAbstractDelegator<RemoteEventManager> {

        @Override
        public Servant delegatorServant() {
            return RemoteEventManagerDelegator.this;
        }

        @Override
        public RemoteEventManager narrow(org.omg.CORBA.Object corbaObj) {
            // Uses the generated helper to convert a raw object reference into a typed
            // RemoteEventManager before it is used as the stub.
            return RemoteEventManagerHelper.narrow(corbaObj);
        }

        @Override
        public void testStub(RemoteEventManager stub) {
            // The probe calls the remote test operation; a failure surfaces as whatever exception
            // the stub raises.
            stub.test();
        }
    }

    /**
     * Bound to this servant instance when it is constructed and final afterwards, so getDelegator
     * always returns this object.
     */
    private final MyDelegator delegator = new MyDelegator();

    @Override
    public CorbaStubAbstractDelegator<RemoteEventManager> getDelegator() {
        return delegator;
    }

    @Override
    public void test() {
        delegator.getStub().test();
    }

    @Override
    public Event[] getAllEvents() {
        return delegator.getStub().getAllEvents();
    }

    @Override
    public void addEvent(Severity severity, Category category, String user, String source, String componentName, String message) {
        // The six fields are forwarded in the same order; this class does no checking or
        // defaulting of the severity, category or strings.
        delegator.getStub().addEvent(severity,category,user,source,componentName,message);
    }

    @Override
    public void addEventEvent(Event event) {
        // The variant that takes a whole Event, forwarded as given and not rebuilt from separate
        // fields.
        delegator.getStub().addEventEvent(event);
    }

    @Override
    public void addAuditTrailEvent(Severity severity, Category category, String user, String source, String componentName, String message) {
        delegator.getStub().addAuditTrailEvent(severity,category,user,source,componentName,message);
    }

    @Override
    public void addAuditTrailEventEvent(Event event) {
        delegator.getStub().addAuditTrailEventEvent(event);
    }

    @Override
    public void removeEvent(int eventKey) {
        delegator.getStub().removeEvent(eventKey);
    }

    @Override
    public void removeEvents(int[] eventKeys) {
        // The whole key array goes to the stub in one remote call rather than one removeEvent call
        // per key.
        delegator.getStub().removeEvents(eventKeys);
    }

    @Override
    public void acknowledgeEvent(int eventKey, String user) {
        delegator.getStub().acknowledgeEvent(eventKey,user);
    }

    @Override
    public void acknowledgeEvents(int[] eventKeys, String user) {
        delegator.getStub().acknowledgeEvents(eventKeys,user);
    }

    @Override
    public EventResponse[] receiveEvents(String registrationId) throws
            CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException {
        // The two callback exceptions come from the stub and pass through uncaught.
        return delegator.getStub().receiveEvents(registrationId);
    }

    @Override
    public void stopEvents(String registrationId) {
        delegator.getStub().stopEvents(registrationId);
    }

}
