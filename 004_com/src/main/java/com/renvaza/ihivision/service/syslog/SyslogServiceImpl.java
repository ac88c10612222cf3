/*
 * Runs a CORBA servant that relays messages to syslog servers over UDP and keeps client
 * connections open. forwardMessage points one syslog4j UDP instance at each destination in turn
 * and sends the message at a level chosen from its event type. addIhvServiceClient narrows a
 * client to an EventListener, adds it to a shared list, confirms the registration through
 * fireEvent, and then holds the request thread until the listener leaves the list. release empties
 * that list, so waiting calls return at their next check.
 */
package com.renvaza.ihivision.service.syslog;

import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceImpl;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.DestinationCorba;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.EventListener;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.EventListenerHelper;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogEventType;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogMessageCorba;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogServicePOA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.productivity.java.syslog4j.Syslog;
import org.productivity.java.syslog4j.SyslogIF;

/**
 * Service which forwards messages to Syslog servers.
 * Each message can be sent to several destinations (host and port).
 * */
public class SyslogServiceImpl extends IndHiVisionServiceImpl {
	
	/**
	 * Name under which the servant is registered: IndHiVisionConstants.COSNAME_PREFIX followed by
	 * "SyslogService".
	 */
	public static final String COSNAME_SYSLOGSERVICE = IndHiVisionConstants.COSNAME_PREFIX+"SyslogService";

	/**
	 * Creates one servant, adds it to releaseSupport as a Releasable, and registers it under
	 * COSNAME_SYSLOGSERVICE.
	 */
	public SyslogServiceImpl(String[] args) {
		super(args);
		SyslogServiceServant servant = new SyslogServiceServant();
		releaseSupport.addReleasable(servant);
	    addServant(servant,COSNAME_SYSLOGSERVICE);
	}

	private class SyslogServiceServant extends SyslogServicePOA implements Releasable {

		/**
		 * Listeners are added, checked, removed and cleared from different request threads, so the
		 * list is wrapped to synchronize each single call.
		 */
		private final List<EventListener> listeners = Collections.synchronizedList(new ArrayList<EventListener>());
		/**
		 * The library's UDP syslog client. Host and port live in its config, so forwardMessage
		 * must set them and send while holding a lock on this object.
		 */
		private final SyslogIF syslog = Syslog.getInstance("udp");

		@Override
		public void test() {
			testBlocked(false);
		}

		@Override
		public void release(ReleaseContext context) {
			// Clearing the list is what ends the blocking addIhvServiceClient calls: each one sees
			// its listener missing within its 10 second wait and returns.
			logger.info("Syslog service releasing " + listeners.size() + " connected Clients");
			listeners.clear();
		}

        /**
         * Registers an event listener in the syslog service and blocks the calling
         * thread as long as the listener stays registered.
         * */
		@Override
		public void addIhvServiceClient(IhvServiceCorbaClient listener) {
			// Block this thread in order to keep the client connected
			Thread.currentThread().setName("Syslogservice:does_nothing");
			// Throws BAD_PARAM if the remote object does not report the EventListener interface,
			// so no listener is added.
			EventListener eventListener = EventListenerHelper.narrow(listener);

			// Membership uses equals, so registering the same reference twice keeps one entry,
			// while both calls still block until it is removed.
			if (!listeners.contains(eventListener)) {
                listeners.add(eventListener);
            }

            // Notify the client that the callbacks are registered
			eventListener.fireEvent(SyslogEventType.SET_SYSLOG_CALLBACKS_REGISTERED, "Syslog Service callbacks registered.");

			// Private monitor used only for the timed wait. Nothing notifies it, so each pass
			// always lasts the full timeout unless the thread is interrupted.
			final Object obj = new Object();
			while(true) {
				if (!listeners.contains(eventListener)) {
					logger.info("Client thread : " + Thread.currentThread().getName()+ " no longer connected, "
							+ listeners.size() + " connected Clients");
					return;
				}
				synchronized (obj) {
					try {
						// Check every 10 sec whether the client is still registered
						obj.wait(10000);
					} catch (InterruptedException e) {
						logger.info("Syslogservice callback interrupted, no longer serving listener");
						// On interruption the loop is left here, and the listener is removed
						// below. The return above skips the removal because the listener is
						// already gone.
						break;
					}
				}
			}

			listeners.remove(eventListener);
		}

		public void initService() throws OperationFailedException {
		}

		@Override
		public void forwardMessage(SyslogMessageCorba messageCorba, DestinationCorba[] destinations) {
			// Sends one copy per destination. For example, two destinations with evType 1 produce
			// two warn calls, each to its own host and port. An empty array sends nothing.
			for(int i = 0; i < destinations.length; i++) {
				// Setting host and port and sending must happen under one lock. Otherwise a
				// concurrent call could change the target between the setPort call and the send.
				synchronized (syslog) {
					syslog.getConfig().setHost(destinations[i].ip);
					syslog.getConfig().setPort(destinations[i].port);

					// event types: 2 = error, 0 = info, 1 = warning
					if (messageCorba.evType == 2) {
						syslog.error(messageCorba.message);
					} else if (messageCorba.evType == 0) {
						syslog.info(messageCorba.message);
					} else if (messageCorba.evType == 1) {
						syslog.warn(messageCorba.message);
					}
				}
			}
		}
	}
}
