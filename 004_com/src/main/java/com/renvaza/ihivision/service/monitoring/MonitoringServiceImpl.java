/*
 * Runs the monitoring CORBA service. A servant registered under the monitoring name receives
 * client calls, stores the two client callbacks (an event listener and a value provider) in this
 * object's fields, and delegates recording setup to RecordingManager and data queries to
 * PersistenceManager. Setting the project identifier runs initService once: it starts the DB check
 * timer, points PersistenceManager at the project's database and hands this object to
 * RecordingManager. RecordingManager's timer thread then pulls values through requestValues and
 * reports through fireEvent, which forward to the registered callbacks.
 */
package com.renvaza.ihivision.service.monitoring;

import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfo;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;
import com.renvaza.ihivision.model.corba.reporting.PropertyDataSet;
import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceImpl;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListener;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListenerHelper;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringServicePOA;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.PropertyValue;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.ValueProvider;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.ValueProviderHelper;

import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;

import org.omg.CORBA.BAD_PARAM;

public class MonitoringServiceImpl extends IndHiVisionServiceImpl {
	static public final String MONITORINGSERVICE_NAME = "MonitoringService";
	static public final String COSNAME_MONITORINGSERVICE = IndHiVisionConstants.COSNAME_PREFIX + MONITORINGSERVICE_NAME;

	private EventListener listener;
	private ValueProvider provider;
	private String projectId;
	private Timer dbCheckTimer;
	private TimerTask dbCheckTask;

	public MonitoringServiceImpl(String[] args) {
		super(args);

		MonitoringServiceServant servant = new MonitoringServiceServant();
		// Registering the servant with release support lets release clear the callbacks, which
		// also ends the blocking wait loops in the registration methods.
		releaseSupport.addReleasable(servant);
		addServant(servant, COSNAME_MONITORINGSERVICE);
	}

	/**
	 * Guards dbCheckTask so start and stop calls from different threads see one consistent task.
	 */
	private final Object dbCheckLock = new Object();

	//--- called from RecordingManager thread---
	public PropertyValue[] requestValues(long[] monitoredPropertyIds) throws OperationFailedException {
		return provider.requestValues(monitoredPropertyIds);
	}

	public void fireEvent(MonitoringEventType type, long id, String msg) {
		listener.fireEvent(type, id, msg);
	}

	/**
	 * The order matters: PersistenceManager must have its data source before RecordingManager is
	 * given this service, because RecordingManager's timer saves values through
	 * PersistenceManager. Any failure in the database setup reaches the client as
	 * OperationFailedException with the original message.
	 */
	private void initService() throws OperationFailedException {
		startChecking();

		try {
			// set projectID, so PersistenceManager uses the project's database
			PersistenceManager.getInstance().init(projectId);
		} catch (Exception ex) {
			throw new OperationFailedException(ex.getMessage());
		}
		RecordingManager.getInstance().setMonitoringService(this);
	}

	/**
	 * called from initService(): scheduling timertask
	 */
	protected void startChecking() {
		synchronized (dbCheckLock) {
			// The null check keeps one task at a time, so repeated calls while a task exists do
			// nothing. The task first runs after 2000 ms and then every 2000 ms.
			if (dbCheckTask == null) {
				dbCheckTask = new TimerTask() {
					@Override
					public void run() {
						performDBCheck();
					}
				};
				getDbCheckTimer().schedule(dbCheckTask, 2000, 2000);
			}
		}
	}

	/**
	 * cancelling timertask
	 */
	protected void stopChecking() {
		synchronized (dbCheckLock) {
			if (dbCheckTask != null) {
				// Only the task is cancelled; the timer thread stays, so startChecking can
				// schedule a new task on it.
				dbCheckTask.cancel();
				dbCheckTask = null;
			}
		}
	}

	protected Timer getDbCheckTimer() {
		// Created lazily on first use; startChecking reaches it while holding dbCheckLock. A timer
		// built this way runs on a non-daemon thread.
		if (dbCheckTimer == null) {
			dbCheckTimer = new Timer("DB Check Timer");
		}
		return dbCheckTimer;
	}

	void performDBCheck() {
	}

	/**
	 * Client-facing CORBA servant whose methods work on the outer service's fields.
	 * callbacksRegistered tracks which of the two callbacks have arrived, using 1 and 2 so that
	 * both together give 3.
	 */
	private class MonitoringServiceServant extends MonitoringServicePOA implements Releasable {
		private static final int NO_CALLBACK_REGISTERED = 0;
		private static final int EVENT_CALLBACK_REGISTERED = 1;
		private static final int VALUE_PROVIDER_REGISTERED = 2;
		private static final int BOTH_CALLBACKS_REGISTERED = EVENT_CALLBACK_REGISTERED + VALUE_PROVIDER_REGISTERED; // 3;
		private int callbacksRegistered;
		private boolean initFlag = false;

		public MonitoringServiceServant() {
			super();
		}

		/**
		 * Clearing both fields makes the wait loops in the registration methods exit at their next
		 * 10 s timeout check.
		 */
		public void release(ReleaseContext context) {
			listener = null;
			provider = null;
		}

		public void test() {
			testBlocked(false);
		}

		public void setProperties(MonitoredPropertyCorba[] property) throws OperationFailedException {
			try {
				RecordingManager.getInstance().setProperties(property);
			} catch (SQLException ex) {
				throw new OperationFailedException(ex.getLocalizedMessage());
			}
		}

		public void addIhvServiceClient(IhvServiceCorbaClient cbk) {
			// The client object is first narrowed to EventListener; BAD_PARAM means it is not one,
			// so ValueProvider is tried next, and an object of neither type is rejected. Either
			// registration call blocks this request thread until release or interruption.
			try {
				EventListener eventListener = EventListenerHelper.narrow(cbk);
				registerEventCallback(eventListener);
			} catch (BAD_PARAM ex) {
				try {
					ValueProvider valueProvider = ValueProviderHelper.narrow(cbk);
					registerValueProviderCallback(valueProvider);
				} catch (BAD_PARAM ex1) {
					throw new UnsupportedOperationException("Not supported yet.");
				}
			}
		}

		private void registerValueProviderCallback(ValueProvider valueProvider) {
			Thread.currentThread().setName("Monitoringservice_value_provider:does_nothing");
			provider = (valueProvider);
			Object monitor = new Object();
			callbackRegistered(VALUE_PROVIDER_REGISTERED);
			// Keeps the CORBA request thread busy for as long as a provider is set, waking every
			// 10 s to recheck. monitor is local, so only the timeout ends each wait.
			while (provider != null) {
				synchronized (monitor) {
					try {
						monitor.wait(10000);
					} catch (InterruptedException ex) {
						logger.info("Monitoringservice value provider callback interrupted, no longer serving listener");
						return;
					}
				}
			}
		}

		private void registerEventCallback(EventListener eventListener) {
			Thread.currentThread().setName("Monitoringservice:does_nothing");
			listener = (eventListener);
			Object monitor = new Object();
			callbackRegistered(EVENT_CALLBACK_REGISTERED);
			while (listener != null) {
				synchronized (monitor) {
					try {
						monitor.wait(10000);
					} catch (InterruptedException ex) {
						logger.info("Monitoringservice callback interrupted, no longer serving listener");
						return;
					}
				}
			}
		}

		/**
		 * Synchronized because each callback registers on its own blocking request thread.
		 * Example: an event listener arriving first moves the state from 0 to 1, and the provider
		 * then moves it from 1 to 3 and fires the registered event. A repeat of the same callback
		 * leaves the state unchanged, and once the state is 3 the early return keeps the event
		 * from firing again.
		 */
		private synchronized void callbackRegistered(int whichCallback) {
			switch (callbacksRegistered) {
				case NO_CALLBACK_REGISTERED:
					callbacksRegistered = whichCallback;
					break;
				case EVENT_CALLBACK_REGISTERED:
					if (whichCallback == VALUE_PROVIDER_REGISTERED) {
						callbacksRegistered = BOTH_CALLBACKS_REGISTERED;
					}
					break;
				case VALUE_PROVIDER_REGISTERED:
					if (whichCallback == EVENT_CALLBACK_REGISTERED) {
						callbacksRegistered = BOTH_CALLBACKS_REGISTERED;
					}
					break;
				case BOTH_CALLBACKS_REGISTERED:
					return;
				default:
					break;
			}
			if (callbacksRegistered == BOTH_CALLBACKS_REGISTERED) {
				notifyCallbacksRegistered();
			}
		}

		private void notifyCallbacksRegistered() {
			// Sent through the event listener, which is already set here because
			// registerEventCallback stores it before calling callbackRegistered.
			fireEvent(MonitoringEventType.MET_MONITORING_CALLBACKS_REGISTERED, 0, "Monitoring Service callbacks registered.");
		}

		public PropertyDataSet[] getPropertyData(long[] monitoredPropertyIds, long fromTimestamp, long toTimestamp) throws OperationFailedException {
			PropertyDataSet[] retValue = null;
			try {
				retValue = PersistenceManager.getInstance().getPropertyData(monitoredPropertyIds, fromTimestamp, toTimestamp);
			} catch (SQLException e) {
				throw new OperationFailedException(e.getLocalizedMessage());
			}
			return retValue;
		}

		public void addProperties(MonitoredPropertyCorba[] property) throws OperationFailedException {
			for (MonitoredPropertyCorba recordingProperty : property) {
				RecordingManager.getInstance().addProperty(recordingProperty);
			}
		}

		public void setProjectIdentifier(String projectIdentifier) throws OperationFailedException {
			// Only the first successful call initialises. initFlag is set after initService
			// returns, so a call that failed with OperationFailedException can be retried, while
			// later calls with another identifier are ignored.
			if (!this.initFlag) {
				projectId = projectIdentifier;
				initService();
				this.initFlag = true;
			}
		}

		public String[] getClosestValue(ClosestPropertyValueInfo[] closestPropertyValueInfo, boolean incidentEvent) throws OperationFailedException {
			try {
				return PersistenceManager.getInstance().getClosestValue(closestPropertyValueInfo, incidentEvent);
			} catch (SQLException e) {
				throw new OperationFailedException(e.getMessage());
			}
		}
	}
}
