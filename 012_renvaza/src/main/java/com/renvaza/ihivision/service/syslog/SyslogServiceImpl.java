/*
 * Publishes a CORBA syslog servant under COSNAME_SYSLOGSERVICE that forwards messages to remote
 * syslog receivers and holds client callback registrations. The servant sets up two named syslog4j
 * instances, "tls" and "customUdp", once at construction. forwardMessage queues one send task per
 * destination on a single-thread executor, so sends happen one at a time, with a 500 ms pause
 * after each. addIhvServiceClient registers a listener, confirms the registration to it, then
 * keeps the calling request thread polling until release clears the listener list or the thread is
 * interrupted.
 */
package com.renvaza.ihivision.service.syslog;

import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.IndHiVisionConstants;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import org.productivity.java.syslog4j.Syslog;
import org.productivity.java.syslog4j.SyslogIF;
import org.productivity.java.syslog4j.impl.net.udp.UDPNetSyslogConfig;
import org.productivity.java.syslog4j.util.SyslogUtility;

public class SyslogServiceImpl extends IndHiVisionServiceImpl
{
	public static final String COSNAME_SYSLOGSERVICE = IndHiVisionConstants.COSNAME_PREFIX + "SyslogService";	

	public SyslogServiceImpl(final String[] args)
	{
		super(args);
		final SyslogServiceServant syslogServant = new SyslogServiceServant();
		// Registered as releasable so that its release method can stop the executor and clear
		// listeners, which also frees the request threads waiting in addIhvServiceClient.
		releaseSupport.addReleasable(syslogServant);
		addServant(syslogServant, COSNAME_SYSLOGSERVICE);
	}

	//------------------------------------------------------------------------

	private class SyslogServiceServant extends SyslogServicePOA implements Releasable
	{
		/**
		 * Synchronized because add, contains, remove, clear and size are called from several CORBA
		 * request threads and from release.
		 */
		private final List<EventListener> listeners = Collections.synchronizedList(new ArrayList<EventListener>());
		/**
		 * Stays null if setup throws, and forwardMessage then drops every message.
		 */
		private ExecutorService transportService;

		public SyslogServiceServant() {
			// If either instance creation throws, the executor is never created, so a setup
			// failure disables all forwarding rather than only one transport.
			try {
				SSLTCPNetSyslogCustomConfig tlsConfig = new SSLTCPNetSyslogCustomConfig();
				tlsConfig.setPersistentConnection(false);
				tlsConfig.setCacheHostAddress(false);
				tlsConfig.setReuseAddress(false);
				Syslog.createInstance("tls", tlsConfig);
				UDPNetSyslogConfig customUdpConfig = new UDPNetSyslogConfig();
				customUdpConfig.setCacheHostAddress(false);
				Syslog.createInstance("customUdp", customUdpConfig);
				// A single worker runs tasks in submission order, so the 500 ms sleep spaces out
				// every message across all destinations. Three destinations take about 1.5 s.
				transportService = Executors.newSingleThreadExecutor();
			} catch (Throwable t) {
				logger.log(Level.SEVERE, "Syslog service setup failed, messages will not be forwarded", t);
			}
		}

		@Override
		public void test()
		{
			SyslogServiceImpl.this.testBlocked(false);
		}

		//------------------------------------------------------------------------

		@Override
		public void release(ReleaseContext context)
		{
			// shutdown lets already queued sends finish but rejects new ones. Clearing the list
			// makes each waiting addIhvServiceClient loop return within its next 10-second poll.
			logger.info("Syslog service releasing " + listeners.size() + " connected Clients");
			if(transportService != null) {
				transportService.shutdown();
			}
			listeners.clear();
		}

		//------------------------------------------------------------------------

		@Override
		public void addIhvServiceClient(IhvServiceCorbaClient serviceClient)
		{
			Thread.currentThread().setName("Syslogservice:does_nothing");
			final EventListener listener = EventListenerHelper.narrow(serviceClient);
			// The contains check keeps a listener from being added twice when the same reference
			// registers again.
			if (!listeners.contains(listener))
			{
				listeners.add(listener);
			}

			listener.fireEvent(SyslogEventType.SET_SYSLOG_CALLBACKS_REGISTERED, "Syslog Service callbacks registered.");
			// Nothing ever notifies this local object, so wait(10000) acts as a 10-second poll of
			// the listener list.
			final Object waitForever = new Object();
			do
			{
				if (!listeners.contains(listener))
				{
					logger.info("Client thread : " + Thread.currentThread().getName() + " no longer connected, " + listeners.size() + " connected Clients");
					return;
				}

				synchronized (waitForever)
				{
					try
					{
						waitForever.wait(10000);
					}
					catch (InterruptedException e)
					{
						logger.info("Syslogservice callback interrupted, no longer serving listener");
						// Interruption leaves the loop and removes the listener below. The earlier
						// return skips removal because the listener is already gone.
						break;
					}
				}
			} while (true);

			listeners.remove(listener);
		}

		@Override
		public void forwardMessage(SyslogMessageCorba data, DestinationCorba[] dest) {
			if(transportService == null) {
				return;
			}
			// Each destination gets its own queued task, and the per-destination fields are copied
			// into finals that the lambda captures.
			for(final DestinationCorba destination : dest) {
				final int transportType = destination.transport;
				final int formatType = destination.format;
				final int port = destination.port;
				final String ip = destination.ip;
				Runnable sendMessageTask = () -> { 
					SyslogIF syslog;
					// Transport 1 selects the TLS instance, and every other value, including 0,
					// uses the UDP instance.
					switch (transportType) {
						case 0: 
							syslog = Syslog.getInstance("customUdp");
							break;
						case 1:
							syslog = Syslog.getInstance("tls");
							break;
						default:
							syslog = Syslog.getInstance("customUdp"); 
							break;
					}
					// Host and port are written into the shared named instance's config on every
					// send. With the single worker, only one task changes it at a time.
					syslog.getConfig().setHost(ip);
					syslog.getConfig().setPort(port);
					// Format 0 sends the local name and timestamp with the plain message. Format 1
					// sends jsonMessage without them. Any other value, such as 2, sends the plain
					// message without them.
					syslog.getConfig().setSendLocalName(formatType == 0);
					syslog.getConfig().setSendLocalTimestamp(formatType == 0);
					String message;
					switch(formatType) {
						case 1: message = data.jsonMessage;
								break;
						default: message = data.message;
								 break;
					}
					// evType 0, 1 and 2 map to info, warn and error. Any other value logs nothing,
					// but the task still flushes and sleeps.
					switch (data.evType) {
						case 0: syslog.info(message);
								break;
						case 1: syslog.warn(message);
								break;
						case 2: syslog.error(message);
								break;
					}
					syslog.flush();
					// give the message time to be delivered before the next one is sent
					SyslogUtility.sleep(500);
				};
				transportService.execute(sendMessageTask);
			}
		}
	}
}
