/*
 * Serves CORBA requests to start external commands and relays each command's status changes to
 * registered clients. The constructor creates one servant, gives it to the release support and
 * registers it under COSNAME_ALARMSERVICE. A client's addIhvServiceClient call adds its listener
 * to a shared synchronized list and stays open while that listener remains listed. startExecutable
 * runs an ActionRunner thread whose reports come back through executableFinished and go out to
 * every listed listener. Emptying the list on release ends all held registration calls.
 */
package com.renvaza.ihivision.service.alarm;

import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmServicePOA;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListener;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListenerHelper;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListenerOperations;
import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceImpl;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Service implementation that starts executables for alarms.
 */
public class AlarmServiceImpl extends IndHiVisionServiceImpl {

	/**
	 * Name to register at the corba naming service
	 */
	public static final String COSNAME_ALARMSERVICE = IndHiVisionConstants.COSNAME_PREFIX + "AlarmService";

	/**
	 * @param args . @ see {@link IndHiVisionServiceImpl}
	 */
	public AlarmServiceImpl(String[] args) {
		super(args);

		AlarmServiceServant alarmService = new AlarmServiceServant();
		// add servant to be released
		releaseSupport.addReleasable(alarmService);
		// add servant to corba
		addServant(alarmService, COSNAME_ALARMSERVICE);
	}


	//
	// Nested classes
	//

	private class AlarmServiceServant extends AlarmServicePOA implements Releasable, ExecutableListenerOperations {

		/**
		 * Shared by the CORBA request threads and the runner threads; the synchronized wrapper
		 * covers single calls, and fireExeEvent iterates over a copy instead of the list itself.
		 */
		private final List<ExecutableListener> listeners = Collections
				.synchronizedList(new ArrayList<ExecutableListener>());

		/**
		 * Constructor
		 */
		public AlarmServiceServant() {
		}

		@Override
		public void release(ReleaseContext context) {
			logger.info("Alarmservice releasing " + listeners.size() + " connected Clients");
			// Clearing the list makes each blocked addIhvServiceClient call see its listener gone
			// at its next 10-second check and return.
			listeners.clear();
		}

		@Override
		public void test() {
			testBlocked(false);
		}

		@Override
		public void addIhvServiceClient(IhvServiceCorbaClient cl) {
			ExecutableListener listener = ExecutableListenerHelper.narrow(cl);
			Thread.currentThread().setName("Alarmservice:does_nothing");

			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
			// Nothing notifies this local monitor, so each wait runs its full 10 seconds unless
			// the thread is interrupted.
			Object obj = new Object();
			// block the calling thread, checking every 10 seconds whether the
			// listener is still registered
			while (listeners.contains(listener)) {
				synchronized (obj) {
					try {
						obj.wait(10000);
					} catch (InterruptedException e) {
						logger.info("Alarm service callback interrupted, no longer serving listener");
						break;
					}
				}
			}
			// Needed after an interrupt, when the listener may still be in the list.
			listeners.remove(listener);
		}

		@Override
		public synchronized void startExecutable(int id, String name, String[] cmd, int retries,
				int timeout, String triggerName) {
			// Passing this servant as the listener routes every status report of the runner
			// through executableFinished to all clients; the call returns as soon as the thread
			// has started.
			ActionRunner runer = new ActionRunner(id, name, cmd, retries, timeout, this, triggerName);
			Thread thread = new Thread(runer, "Alarmservice:Actionrunner");
			thread.start();
		}

		private void fireExeEvent(int id, final String name, final CompletionStatus status, final int exitCode, final String triggerName) {

			// A listener whose call throws is removed, which also ends its held registration call.
			for (ExecutableListener l : new ArrayList<ExecutableListener>(listeners)) {
				try {
					l.executableFinished(id, name, status, exitCode, triggerName);
				} catch (Exception e) {
					listeners.remove(l);
					e.printStackTrace();
				}
			}
		}

		@Override
		public void executableFinished(int id, String name, CompletionStatus status, int exitCode, String triggerName) {
			fireExeEvent(id, name, status, exitCode, triggerName);
		}

	}
}
