/*
 * Forwards RemoteEventManager operations from this local servant to a remote stub held by the
 * inner delegator. Each method calls delegator.getStub() directly and so bypasses callCorba's wait
 * and guard; with no stub attached, a call throws NullPointerException. MyDelegator ties narrowing
 * to RemoteEventManagerHelper and ties the busy marker to this object's field.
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

import org.omg.PortableServer.Servant;

public class RemoteEventManagerDelegator extends RemoteEventManagerPOA   implements CorbaStubDelegator<RemoteEventManager>
{

    /**
     * Only MyDelegator touches this marker, and none of the forwarding methods here go through
     * callCorba.
     */
    private Thread invokedThread;

    private class MyDelegator extends CorbaStubAbstractDelegator<RemoteEventManager>
    {
        @Override
        public Servant delegatorServant()
        {
            return RemoteEventManagerDelegator.this;
        }

        @Override
        public RemoteEventManager narrow(org.omg.CORBA.Object corbaObj)
        {
            return RemoteEventManagerHelper.narrow(corbaObj);
        }

        @Override
        public void testStub(RemoteEventManager stub)
        {
            // The probe calls the remote test directly, so it ignores the busy marker; any runtime
            // exception counts as failure.
            stub.test();
        }

        @Override
        protected Thread invokedThread()
        {
            return RemoteEventManagerDelegator.this.invokedThread;
        }

        @Override
        protected void setInvokedThread(Thread th)
        {
            RemoteEventManagerDelegator.this.invokedThread = th;
        }
    };

    /**
     * One delegator per servant, and it holds this servant's stub.
     */
    private final MyDelegator delegator = new MyDelegator();

    @Override
    public CorbaStubAbstractDelegator<RemoteEventManager> getDelegator()
    {
        return delegator;
    }

    @Override
    public void test()
    {
        delegator.getStub().test();
    }

    @Override
    public Event[] getAllEvents()
    {
        return delegator.getStub().getAllEvents();
    }

    @Override
    public void addEvent(Severity severity, Category category, String user, String source, String componentname, String message)
    {
        // All six values go to the remote manager unchanged; no event is built or stored locally.
        delegator.getStub().addEvent(severity, category, user, source, componentname, message);
    }

    @Override
    public void addEventEvent(Event event)
    {
        delegator.getStub().addEventEvent(event);
    }

    @Override
    public void addAuditTrailEvent(Severity severity, Category category, String user, String source, String componentname, String message)
    {
        delegator.getStub().addAuditTrailEvent(severity, category, user, source, componentname, message);
    }

    @Override
    public void addAuditTrailEventEvent(Event event)
    {
        delegator.getStub().addAuditTrailEventEvent(event);
    }

    @Override
    public void removeEvent(int eventKey)
    {
        delegator.getStub().removeEvent(eventKey);
    }

    @Override
    public void removeEvents(int[] eventKeys)
    {
        // The key array is forwarded as given; an empty array is not filtered out here.
        delegator.getStub().removeEvents(eventKeys);
    }

    @Override
    public void acknowledgeEvent(int eventKey, String user)
    {
        delegator.getStub().acknowledgeEvent(eventKey, user);
    }

    @Override
    public void acknowledgeEvents(int[] eventKeys, String user)
    {
        delegator.getStub().acknowledgeEvents(eventKeys, user);
    }

    @Override
    public EventResponse[] receiveEvents(String registrationId) throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException
    {
        // The callback exceptions for aged-out or unregistered receivers come from the remote call
        // and propagate unchanged.
        return delegator.getStub().receiveEvents(registrationId);
    }

    @Override
    public void stopEvents(String registrationId)
    {
        // The registration id is forwarded as given, with no local bookkeeping.
        delegator.getStub().stopEvents(registrationId);
    }

}
