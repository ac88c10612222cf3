/*
 * Throttles monitoring and reporting events before they reach EventManager, so that the same event
 * for the same property is not reported again within silentPeriod. Each sendEvent overload looks
 * its event up in a map of last-forwarded timestamps, and drops the event if an equal one was
 * forwarded within silentPeriod. Events count as equal when their owning selector and every field
 * match. Forwarded events become a "${TYPE} ..." message with a severity chosen per type, which is
 * handed to EventManager.instance().addEvent. syncObject guards the lazy creation of the shared
 * instance and every check-then-update on the maps, and a daemon Timer prunes stale entries once
 * setSilentPeriod has scheduled a clean task.
 */
package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class implementes a mechanism that avoids flooding the kernel with event
 * messages from reporting and monitoring. Each event has a reference to the
 * property and a timestamp. If a the same event occurrs for the same property
 * within the silent period following its last occurrence it will be ignored.
 */
public class KernelReportingEventSelector {
	/**
	 * Monitoring event kinds; each carries the key string that toString returns and that
	 * forwardEvent places inside "${...}" at the start of the message.
	 */
	public static enum MonitoringEventType {
		InvalidContainerReferred("EVENT_INVALID_CONTAINER_REFERRED"),
		PollingDisabled("EVENT_POLLING_DISABLED_FOR_PROPERTY"),
		ValueNotUpdated("EVENT_VALUE_NOT_UPDATED_FOR_PROPERTY"),
		MonitoringFailed("EVENT_MONITORING_FAILED"),
		PollingCouldNotBeSet(
				"EVENT_POLLING_COULD_NOT_BE_SET_FOR_PROPERTY"),
		MonitoringServiceMalfunction(
				"EVENT_MONITORINGSERVICE_MALFUNCTION"),
				NonoperationalParentDevice("EVENT_NONOPERATIONAL_PARENT_DEVICE");

		private String stringVal;

		MonitoringEventType(String stringVal) {
			this.stringVal = stringVal;
		}

		@Override
		public String toString() {
			return stringVal;
		}
	}

	/**
	 * Describes one monitoring event and serves as the key in oldMonitoringEvents. Because it is
	 * an inner class, it must be created through a selector, e.g.
	 * KernelReportingEventSelector.instance().new MonitoringEventInfo(). Callers must not change
	 * an info after passing it to sendEvent, because its hash would change and its stored
	 * timestamp could no longer be found.
	 */
	public class MonitoringEventInfo {
		private long monitoredPropertyId = 0;
		private String containerKey = "";
		private String propertyKey = "";
		private MonitoringEventType type = MonitoringEventType.MonitoringServiceMalfunction;
		private String additionalInfo = "";

		public long getMonitoredPropertyId() {
			return monitoredPropertyId;
		}

		public void setMonitoredPropertyId(long monitoredPropertyId) {
			this.monitoredPropertyId = monitoredPropertyId;
		}

		public MonitoringEventType getType() {
			return type;
		}

		public void setType(MonitoringEventType type) {
			this.type = type;
		}

		public String getContainerKey() {
			return containerKey;
		}

		public void setContainerKey(String containerKey) {
			this.containerKey = containerKey;
		}

		public String getPropertyKey() {
			return propertyKey;
		}

		public void setPropertyKey(String propertyKey) {
			this.propertyKey = propertyKey;
		}

		public String getAdditionalInfo() {
			return additionalInfo;
		}

		public void setAdditionalInfo(String additionalInfo) {
			this.additionalInfo = additionalInfo;
		}

		private KernelReportingEventSelector getOuterType() {
			return KernelReportingEventSelector.this;
		}

		/**
		 * Every field, including additionalInfo, plus the owning selector feeds the hash, so two
		 * events that differ only in additionalInfo are throttled separately.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((containerKey == null) ? 0 : 
				containerKey.hashCode());
			// Folds the 64-bit id into the hash by XORing its high and low halves, the same scheme
			// as Long.hashCode; the cast trims the sum back to int.
			result = (int) (prime * result + (monitoredPropertyId ^ (monitoredPropertyId >>> 32)));
			result = prime * result
					+ ((propertyKey == null) ? 0 : propertyKey.hashCode());
			result = prime * result
					+ ((additionalInfo == null) ? 0 : additionalInfo.hashCode());
			result = prime * result
					+ ((type == null) ? 0 : type.hashCode());
			return result;
		}

		/**
		 * Compares the same fields as hashCode, one by one; a null field equals only a null field.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			MonitoringEventInfo other = (MonitoringEventInfo) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (containerKey == null) {
				if (other.containerKey != null)
					return false;
			} else if (!containerKey.equals(other.containerKey))
				return false;
			if (monitoredPropertyId != other.monitoredPropertyId)
				return false;
			if (propertyKey == null) {
				if (other.propertyKey != null)
					return false;
			} else if (!propertyKey.equals(other.propertyKey))
				return false;
			if (additionalInfo == null) {
				if (other.additionalInfo != null)
					return false;
			} else if (!additionalInfo.equals(other.additionalInfo))
				return false;
			if (type == null) {
				if (other.type != null)
					return false;
			} else if (!type.equals(other.type))
				return false;
			return true;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("MonitoringEventInfo{monitoredPropertyId=");
			builder.append(monitoredPropertyId);
			builder.append("containerKey=");
			builder.append(containerKey);
			builder.append("propertyKey=");
			builder.append(propertyKey);
			builder.append("type=");
			builder.append(type);
			builder.append("additionalInfo=");
			builder.append(additionalInfo);
			builder.append('}');
			return builder.toString();
		}
	}

	/**
	 * Reporting event kinds; toString yields the key that forwardEvent wraps in "${...}".
	 */
	public enum ReportingEventType {
		ReportSuccessfullyCreated("EVENT_REPORT_SUCCESSFULLY_CREATED"),
		ReportCreationFailed("EVENT_REPORT_CREATION_FAILED"),
		ReportingServiceMalfunction("EVENT_REPORTINGSERVICE_MALFUNCTION");

		private String stringVal;

		ReportingEventType(String stringVal) {
			this.stringVal = stringVal;
		}

		@Override
		public String toString() {
			return stringVal;
		}
	}

	/**
	 * Describes one reporting event and is the key in oldReportingEvents. Like
	 * MonitoringEventInfo, it needs an enclosing selector instance, and its equality uses all
	 * three fields plus that selector.
	 */
	public class ReportingEventInfo {
		private String reportDefinitionName = "";
		private ReportingEventType type = 
				ReportingEventType.ReportingServiceMalfunction;
		private String additionalInfo = "";

		public String getReportDefinitionName() {
			return reportDefinitionName;
		}

		public void setReportDefinitionName(String reportDefinitionName) {
			this.reportDefinitionName = reportDefinitionName;
		}

		public ReportingEventType getType() {
			return type;
		}

		public void setType(ReportingEventType type) {
			this.type = type;
		}

		public String getAdditionalInfo() {
			return additionalInfo;
		}

		public void setAdditionalInfo(String additionalInfo) {
			this.additionalInfo = additionalInfo;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime
					* result
					+ ((reportDefinitionName == null) ? 0 : reportDefinitionName.hashCode());
			result = prime * result + ((type == null) ? 0 : type.hashCode());
			result = prime * result
					+ ((additionalInfo == null) ? 0 : additionalInfo.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ReportingEventInfo other = (ReportingEventInfo) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (reportDefinitionName == null) {
				if (other.reportDefinitionName != null)
					return false;
			} else if (!reportDefinitionName.equals(other.reportDefinitionName))
				return false;
			if (additionalInfo == null) {
				if (other.additionalInfo != null)
					return false;
			} else if (!additionalInfo.equals(other.additionalInfo))
				return false;
			if (type == null) {
				if (other.type != null)
					return false;
			} else if (!type.equals(other.type))
				return false;
			return true;
		}

		private KernelReportingEventSelector getOuterType() {
			return KernelReportingEventSelector.this;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("ReportingEventInfo{reportDefinitionName=");
			builder.append(reportDefinitionName);
			builder.append("type=");
			builder.append(type);
			builder.append("additionalInfo=");
			builder.append(additionalInfo);
			builder.append('}');
			return builder.toString();
		}
	}

	private static KernelReportingEventSelector instance;
	/**
	 * Shared lock for creating the instance, for both throttle maps, for silentPeriod updates and
	 * for cleaning.
	 */
	private static final Object syncObject = new Object();
	/**
	 * 1000 * 60 * 60 = 3,600,000 ms, i.e. one hour; the same window drives both repeat suppression
	 * and the cleanup age.
	 */
	private long silentPeriod = 1000 * 60 * 60;
	/**
	 * While false, ReportSuccessfullyCreated events skip throttling entirely.
	 */
	private boolean reportCreatedFilterEnabled = false;

	/**
	 * Maps each distinct event to the time in ms when it was last forwarded.
	 */
	private Map<MonitoringEventInfo, Long> oldMonitoringEvents;
	private Map<ReportingEventInfo, Long> oldReportingEvents;

	/**
	 * Daemon timer (the true argument), so it never keeps the JVM alive; it is created once and
	 * reused by every setSilentPeriod call.
	 */
	private final Timer cleaner;
	/**
	 * Null until setSilentPeriod is first called, so map entries are not pruned before then.
	 */
	TimerTask cleanTask;

	private KernelReportingEventSelector() {
		oldMonitoringEvents = Collections
				.synchronizedMap(new HashMap<MonitoringEventInfo, Long>());
		oldReportingEvents = Collections
				.synchronizedMap(new HashMap<ReportingEventInfo, Long>());
		cleaner = new Timer(true);
	}

	/**
	 * Double-checked locking: the outer null check avoids taking the lock once the instance
	 * exists, and the inner check stops two threads that both saw null from each creating an
	 * instance.
	 */
	public static KernelReportingEventSelector instance() {
		if (instance == null) {
			synchronized (syncObject) {
				if (instance == null) {
					instance = new KernelReportingEventSelector();
				}
			}
		}
		return instance;
	}

	/**
	 * Forwards the event unless an equal one was forwarded no more than silentPeriod ago. With the
	 * default one hour, the first event at t=0 is forwarded and stored. An equal event at
	 * t=1,800,000 is dropped without touching the timestamp. One at t=3,600,001 is forwarded and
	 * resets the timestamp. Dropped events therefore never extend the window.
	 */
	public void sendEvent(MonitoringEventInfo info) {
		Long now = System.currentTimeMillis();
		// Lookup and update happen under one lock, so two threads sending equal events at the same
		// moment cannot both treat them as new.
		synchronized (syncObject) {
			if (oldMonitoringEvents.containsKey(info)) {

				// The difference must strictly exceed silentPeriod, so an equal event exactly
				// 3,600,000 ms later is still dropped.
				if ((now - oldMonitoringEvents.get(info)) > silentPeriod) {
					oldMonitoringEvents.put(info, now);
				} else {
					return;
				}
			} else {
				oldMonitoringEvents.put(info, now);
			}
		}

		// Forwarding runs outside the lock, so the EventManager call never holds syncObject.
		forwardEvent(info);
	}

	public void sendEvent(ReportingEventInfo info) {

		// Unless the filter is enabled, success events are neither checked against nor recorded in
		// oldReportingEvents.
		if (info.getType() == ReportingEventType.ReportSuccessfullyCreated &&
				!reportCreatedFilterEnabled) {
			forwardEvent(info);
			return;
		}

		Long now = System.currentTimeMillis();
		synchronized (syncObject) {
			if (oldReportingEvents.containsKey(info)) {

				Long old = oldReportingEvents.get(info);
				if ((now - old) > silentPeriod) {
					oldReportingEvents.put(info, now);
				} else {
					return;
				}
			} else {
				oldReportingEvents.put(info, now);
			}
		}

		forwardEvent(info);

	}

	/**
	 * Builds the message text for a monitoring event and reports it with a severity chosen by
	 * type.
	 */
	private void forwardEvent(MonitoringEventInfo info) {
		String logInfo = "";
		StringBuilder builder = new StringBuilder();
		switch (info.getType()) {
		case InvalidContainerReferred:
			// A key already in "${...}" form is appended as is; any other key gets wrapped. For
			// example, container "c1" with key "TEMP" and type ValueNotUpdated gives
			// "${EVENT_VALUE_NOT_UPDATED_FOR_PROPERTY} c1 - ${TEMP}".
			if (info.getPropertyKey().startsWith("${")) {
				builder.append("${");
				builder.append(info.getType().toString());
				builder.append("} ");
				builder.append(info.containerKey);
				builder.append(" - ");
				builder.append(info.getPropertyKey());
				logInfo = builder.toString();
			} else {
				builder.append("${");
				builder.append(info.getType().toString());
				builder.append("} ");
				builder.append(info.containerKey);
				builder.append(" - ");
				builder.append("${");
				builder.append(info.getPropertyKey());
				builder.append("}");
				logInfo = builder.toString();
			}
			// Each call passes the OS user from the user.name system property and the fixed source
			// "EVENT_KERNEL"; the arguments are positional for EventManager.addEvent.
			EventManager.instance().addEvent(
					Severity.ES_ERROR,
					Category.EC_REPORTING, System.getProperty("user.name"),
					"EVENT_KERNEL", "", logInfo, "");
			return;
		case PollingDisabled:
			if (info.getPropertyKey().startsWith("${")) {
				builder.append("${");
				builder.append(info.getType().toString());
				builder.append("} ");
				builder.append(info.containerKey);
				builder.append(" - ");
				builder.append(info.getPropertyKey());
				logInfo = builder.toString();
			} else {
				builder.append("${");
				builder.append(info.getType().toString());
				builder.append("} ");
				builder.append(info.containerKey);
				builder.append(" - ");
				builder.append("${");
				builder.append(info.getPropertyKey());
				builder.append("}");
				logInfo = builder.toString();
			}
			EventManager.instance().addEvent(
					Severity.ES_ERROR,
					Category.EC_REPORTING, System.getProperty("user.name"),
					"EVENT_KERNEL", "", logInfo, "");
			return;
		case ValueNotUpdated:
			if (info.getPropertyKey().startsWith("${")) {
				builder.append("${");
				builder.append(info.getType().toString());
				builder.append("} ");
				builder.append(info.containerKey);
				builder.append(" - ");
				builder.append(info.getPropertyKey());
				logInfo = builder.toString();
			} else {
				builder.append("${");
				builder.append(info.getType().toString());
				builder.append("} ");
				builder.append(info.containerKey);
				builder.append(" - ");
				builder.append("${");
				builder.append(info.getPropertyKey());
				builder.append("}");
				logInfo = builder.toString();
			}
			// ValueNotUpdated is the only monitoring type reported as a warning; every other case
			// reports ES_ERROR.
			EventManager.instance().addEvent(
					Severity.ES_WARNING,
					Category.EC_REPORTING, System.getProperty("user.name"),
					"EVENT_KERNEL", "", logInfo, "");
			return;
		case PollingCouldNotBeSet:
			if (info.getPropertyKey().startsWith("${")) {
				builder.append("${");
				builder.append(info.getType().toString());
				builder.append("} ");
				builder.append(info.containerKey);
				builder.append(" - ");
				builder.append(info.getPropertyKey());
				logInfo = builder.toString();
			} else {
				builder.append("${");
				builder.append(info.getType().toString());
				builder.append("} ");
				builder.append(info.containerKey);
				builder.append(" - ");
				builder.append("${");
				builder.append(info.getPropertyKey());
				builder.append("}");
				logInfo = builder.toString();
			}
			EventManager.instance().addEvent(
					Severity.ES_ERROR,
					Category.EC_REPORTING, System.getProperty("user.name"),
					"EVENT_KERNEL", "", logInfo, "");
			return;
		// This case and MonitoringServiceMalfunction ignore the container and property keys and
		// wrap additionalInfo instead, giving "${TYPE} : ${info}".
		case MonitoringFailed:
			builder.append("${");
			builder.append(info.getType().toString());
			builder.append("} : ");
			builder.append("${");
			builder.append(info.getAdditionalInfo());
			builder.append("}");
			logInfo = builder.toString();
			EventManager.instance().addEvent(
					Severity.ES_ERROR,
					Category.EC_REPORTING, System.getProperty("user.name"),
					"EVENT_KERNEL", "", logInfo, "");
			return;
		case MonitoringServiceMalfunction:
			builder.append("${");
			builder.append(info.getType().toString());
			builder.append("} : ");
			builder.append("${");
			builder.append(info.getAdditionalInfo());
			builder.append("}");
			logInfo = builder.toString();
			EventManager.instance().addEvent(Severity.ES_ERROR,
					Category.EC_REPORTING, System.getProperty("user.name"),
					"EVENT_KERNEL", "", logInfo, "");
			return;
		case NonoperationalParentDevice:
			if (info.getPropertyKey().startsWith("${")) {
				builder.append("${");
				builder.append(info.getType().toString());
				builder.append("} ");
				builder.append(info.containerKey);
				builder.append(" - ");
				builder.append(info.getPropertyKey());
				logInfo = builder.toString();
			} else {
				builder.append("${");
				builder.append(info.getType().toString());
				builder.append("} ");
				builder.append(info.containerKey);
				builder.append(" - ");
				builder.append("${");
				builder.append(info.getPropertyKey());
				builder.append("}");
				logInfo = builder.toString();
			}
			EventManager.instance().addEvent(
					Severity.ES_ERROR,
					Category.EC_REPORTING, System.getProperty("user.name"),
					"EVENT_KERNEL", "", logInfo, "");
			return;
		// A constant added to MonitoringEventType without its own case lands here and produces no
		// event, although sendEvent has already recorded its timestamp.
		default:
			break;
		}
	}

	/**
	 * Failure and success messages append the report definition name unwrapped, while a
	 * malfunction wraps additionalInfo in "${...}". Success is reported as ES_INFO and the other
	 * two types as ES_ERROR.
	 */
	private void forwardEvent(ReportingEventInfo info) {
		switch (info.getType()) {
		case ReportCreationFailed:
			EventManager
			.instance()
			.addEvent(
					Severity.ES_ERROR,
					Category.EC_REPORTING,
					System.getProperty("user.name"),
					"EVENT_KERNEL",
					"",
					"${" + info.getType().toString() + "} : "
							+ info.getReportDefinitionName(), "");
			return;
		case ReportingServiceMalfunction:
			EventManager
			.instance()
			.addEvent(
					Severity.ES_ERROR,
					Category.EC_REPORTING,
					System.getProperty("user.name"),
					"EVENT_KERNEL",
					"",
					"${" + info.getType().toString() + "} : ${"
							+ info.getAdditionalInfo() + "}", "");
			return;
		case ReportSuccessfullyCreated:
			EventManager
			.instance()
			.addEvent(
					Severity.ES_INFO,
					Category.EC_REPORTING,
					System.getProperty("user.name"),
					"EVENT_KERNEL",
					"",
					"${" + info.getType().toString() + "} : "
							+ info.getReportDefinitionName(), "");
		// ReportSuccessfullyCreated falls through to here, and the break ends the method with no
		// further effect.
		default:
			break;
		}
	}

	/**
	 * Replaces the window and restarts cleaning. The old task is cancelled and a fresh one is
	 * built, because a TimerTask cannot be scheduled again once cancelled. The new task first runs
	 * after 1000 ms and then every 2 * silentPeriod; for example, 60,000 gives a run every 120,000
	 * ms. Timer rejects a period that is not positive, so silentPeriod must be above zero.
	 */
	public void setSilentPeriod(long silentPeriod) {
		synchronized (syncObject) {
			this.silentPeriod = silentPeriod;
			if (cleanTask != null) {
				cleanTask.cancel();
				cleanTask = null;
			}
			cleanTask = new CleanTask();
			cleaner.scheduleAtFixedRate(cleanTask, 1000, 2 * this.silentPeriod);
		}
	}

	/**
	 * Affects only calls to sendEvent made afterwards.
	 */
	public void setReportCreatedFilterEnabled(boolean enabled) {
		reportCreatedFilterEnabled = enabled;
	}

	/**
	 * Drops entries older than silentPeriod, since they would no longer suppress anything, which
	 * keeps both maps from growing without bound. The isEmpty checks outside the lock only skip
	 * needless locking.
	 */
	private void cleanOld() {
		Long now = System.currentTimeMillis();

		if (!oldMonitoringEvents.isEmpty()) {
			synchronized (syncObject) {
				Iterator<MonitoringEventInfo> iter = oldMonitoringEvents
						.keySet().iterator();
				while (iter.hasNext()) {
					MonitoringEventInfo info = iter.next();
					if ((now - oldMonitoringEvents.get(info)) > silentPeriod) {
						// Removing through the keySet iterator deletes the entry from the backing
						// map; holding syncObject keeps sendEvent from changing the map during the
						// walk.
						iter.remove();
					}
				}
			}
		}

		if (!oldReportingEvents.isEmpty()) {
			synchronized (syncObject) {
				Iterator<ReportingEventInfo> iter = oldReportingEvents.keySet()
						.iterator();
				while (iter.hasNext()) {
					ReportingEventInfo info = iter.next();
					if ((now - oldReportingEvents.get(info)) > silentPeriod) {
						iter.remove();
					}
				}
			}
		}
	}

	/**
	 * Runs cleanOld on the cleaner timer's thread at each scheduled tick.
	 */
	class CleanTask extends TimerTask {
		@Override
		public void run() {
			cleanOld();
		}
	}
}
