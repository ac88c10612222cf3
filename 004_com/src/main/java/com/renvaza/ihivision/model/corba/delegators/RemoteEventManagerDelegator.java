/*
 * Serves the event-manager interface as a CORBA servant. Each request is forwarded to the
 * RemoteEventManager stub held by a private delegator, with arguments and results passed through
 * unchanged. The nested MyDelegator names this object as the servant, narrows references with
 * RemoteEventManagerHelper and checks a stub by calling its test operation. Each forwarding method
 * fetches the stub again on entry, so calls always go to the stub the delegator currently holds.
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

public class RemoteEventManagerDelegator extends RemoteEventManagerPOA implements CorbaStubDelegator<RemoteEventManager> {
	
	/**
	 * Private, so only this class can create it; it supplies the typed pieces that the generic
	 * delegation base needs for RemoteEventManager.
	 */
	private class MyDelegator extends CorbaStubAbstractDelegator<RemoteEventManager> {

		@Override
		public Servant delegatorServant() {
			// Returns the outer object, so the servant handed out is the instance that does the
			// forwarding.
			return RemoteEventManagerDelegator.this; 
		}
	
		@Override
		public RemoteEventManager narrow(org.omg.CORBA.Object obj) {
			return RemoteEventManagerHelper.narrow(obj);
		}
		
		@Override
		public void testStub(RemoteEventManager stub) {
            ((RemoteEventManager)stub).test();
		}

	}
	
	/**
	 * Final and created together with the object, so every call on this servant shares one
	 * delegator.
	 */
	private final MyDelegator delegator = new MyDelegator();
	
	@Override
	public CorbaStubAbstractDelegator<RemoteEventManager> getDelegator() {
		return delegator;
	}

	@Override
	public void test() {
		RemoteEventManager _remoteEventManager = (RemoteEventManager)getDelegator().getStub();
		_remoteEventManager.test();
	}

	@Override
	public Event[] getAllEvents() {
		RemoteEventManager _remoteEventManager = (RemoteEventManager)getDelegator().getStub();
		return _remoteEventManager.getAllEvents();
	}

	@Override
	public void addEvent(Severity severity, Category category, String title,
			String description, String relatedObject, String relatedUser) {
		RemoteEventManager _remoteEventManager = (RemoteEventManager)getDelegator().getStub();
		// No argument is checked here; all six values go to the stub exactly as given.
		_remoteEventManager.addEvent(severity, category, title, description,
				relatedObject, relatedUser);
	}

	@Override
	public void addEventEvent(Event newEvent) {
		RemoteEventManager _remoteEventManager = (RemoteEventManager)getDelegator().getStub();
		_remoteEventManager.addEventEvent(newEvent);
	}

	@Override
	public void addAuditTrailEvent(Severity severity, Category category,
			String title, String description, String relatedObject,
			String relatedUser) {
		RemoteEventManager _remoteEventManager = (RemoteEventManager)getDelegator().getStub();
		// Takes the same arguments as addEvent, but they are sent to the stub's audit-trail
		// operation instead.
		_remoteEventManager.addAuditTrailEvent(severity, category, title, description,
				relatedObject, relatedUser);
	}

	@Override
	public void addAuditTrailEventEvent(Event newEvent) {
		RemoteEventManager _remoteEventManager = (RemoteEventManager)getDelegator().getStub();
		_remoteEventManager.addAuditTrailEventEvent(newEvent);
	}

	@Override
	public void removeEvent(int id) {
		RemoteEventManager _remoteEventManager = (RemoteEventManager)getDelegator().getStub();
		_remoteEventManager.removeEvent(id);
	}

	@Override
	public void removeEvents(int[] ids) {
		RemoteEventManager _remoteEventManager = (RemoteEventManager)getDelegator().getStub();
		// The whole id array goes out in one remote call; an empty array is forwarded, not
		// skipped.
		_remoteEventManager.removeEvents(ids);
	}

	@Override
	public void acknowledgeEvent(int id, String user) {
		RemoteEventManager _remoteEventManager = (RemoteEventManager)getDelegator().getStub();
		_remoteEventManager.acknowledgeEvent(id, user);
	}

	@Override
	public void acknowledgeEvents(int[] ids, String user) {
		RemoteEventManager _remoteEventManager = (RemoteEventManager)getDelegator().getStub();
		// Every id and the user name go out together in one remote call, not in one call per
		// event.
		_remoteEventManager.acknowledgeEvents(ids, user);
	}

	@Override
	public EventResponse[] receiveEvents(String registrationId)
			throws CbReceiverAgedOutCorbaException,
			CbReceiverUnregisteredCorbaException {
		RemoteEventManager _remoteEventManager = (RemoteEventManager)getDelegator().getStub();
		// Both declared callback exceptions come from the stub and propagate unchanged to the
		// caller.
		return _remoteEventManager.receiveEvents(registrationId);
	}

	@Override
	public void stopEvents(String id) {
		RemoteEventManager _remoteEventManager = (RemoteEventManager)getDelegator().getStub();
		// Forwards the id as given; nothing about the registration is tracked in this object.
		_remoteEventManager.stopEvents(id);
	}

}
