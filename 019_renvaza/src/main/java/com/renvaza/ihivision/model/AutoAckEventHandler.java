/*
 * Automatically acknowledges a "status worse" event when a "status better" event for the same GUI
 * container arrives before a delay set per event category has run out. Events enter through
 * newEvent, which drops any event whose reduced component name matches none of the regular
 * expressions built from user preferences. A worse event leaves a trace in a map keyed by
 * container id; the trace holds the event's internal key and a deadline. A better event is handed
 * to a single-thread executor, which looks up the trace and asks the EventManager to acknowledge
 * the stored worse event. Preference edits are collected through propertyChange and the filter
 * list is rebuilt once an update-complete notice arrives, while a daemon timer drops traces whose
 * deadline has passed.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.gui.eventhistory.ComponentNameProcessor;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Three threads meet here. propertyChange runs on whichever thread fires the UserPrefs events,
 * newEvent runs on its caller's thread, and acknowledgements run on the executor thread. Both
 * shared collections are synchronized wrappers, and their own monitors also guard the compound
 * steps done on them.
 */
public class AutoAckEventHandler implements PropertyChangeListener {

	/**
	 * A single worker runs acknowledge tasks one after another in submission order, so two better
	 * events for the same container never race over the same trace.
	 */
	public static final int ACK_EXECUTOR_THREAD_NO = 1;
	/**
	 * Two days in seconds: 2*24*60*60 = 172800.
	 */
	public final static long MAX_AUTO_ACK_INTERVAL_SECONDS = 2 * 24 * 60 * 60;
	public final static long MIN_AUTO_ACK_INTERVAL_SECONDS = 1;
	/**
	 * Four days in milliseconds: 4*24*60*60*1000 = 345600000. This still fits in an int before it
	 * is widened to long, and it serves as both the first delay and the period of the cleaning
	 * timer.
	 */
	public final static long CLEANING_DELAY_MSEC = 4 * 24 * 60 * 60 * 1000;

	/**
	 * Receives the acknowledge calls made by AutoAcknowledgeTask.
	 */
	private final EventManager eventManager;
	private final ExecutorService autoAckExecutorService;
	/**
	 * Ordered list of component-name patterns with their delays. getEventFilterData returns the
	 * first matching entry, so the insertion order in buildFilterInfo decides which delay applies
	 * when two patterns match. An empty list makes newEvent ignore every event.
	 */
	private final List<AutoAckFilterData> filterData;
	/**
	 * Pending worse events keyed by GUI container id. There is at most one trace per container,
	 * because a later worse event replaces the earlier one.
	 */
	private final Map<Long, EventFilterTrace> worseEvents;

	private static final Logger LOGGER = LogHelper.getMyLogger(AutoAckEventHandler.class);

	/**
	 * Set when any auto-ack preference changes and cleared after the rebuild; it is read and
	 * written only while the filterData monitor is held.
	 */
	private boolean autoAckPrefsChanged;

	/**
	 * Created as a daemon timer, so it does not keep the JVM running.
	 */
	private final Timer cleaningOldWorseEventsTimer; 

	/**
	 * The timer is scheduled before init runs. init registers this object as a preference
	 * listener, so propertyChange can only arrive after the first filter list exists.
	 */
	AutoAckEventHandler(EventManager eventManager) {
		this.eventManager = eventManager;
		this.filterData = Collections.synchronizedList(new LinkedList<AutoAckFilterData>());
		this.worseEvents = Collections.synchronizedMap(new HashMap<Long, EventFilterTrace>());

		autoAckExecutorService = Executors.newFixedThreadPool(ACK_EXECUTOR_THREAD_NO);

		// we need to clean old worse event traces (unmatched better event)
		cleaningOldWorseEventsTimer = new Timer("CleaningOldWorseEventsTimer", true);
		cleaningOldWorseEventsTimer.schedule(new CleaningOldWorseEventsTask(), CLEANING_DELAY_MSEC, CLEANING_DELAY_MSEC);
		init();
	}

	private void init() {
		buildFilterInfo();

		UserPrefs.instance().addPropertyChangeListener(this);
		LOGGER.info("AutoAckEventHandler initialized");
	}

	/**
	 * Rebuilds the filter list from scratch out of the current preferences. Each enabled category
	 * adds one or two entries. Port categories add one pattern starting at PSM_PORT and one
	 * starting at PSM_MODULE, SNMP adds V1 and V3, and interface and ping categories add one each.
	 * All delays are kept in milliseconds.
	 */
	private void buildFilterInfo() {
		// updating filter data
		LOGGER.info("AutoAckEventHandler builds Ack Filter Data");
		// Clearing first means that a disabled global flag or missing preferences leave the list
		// empty, and newEvent then returns at once.
		filterData.clear();

		boolean ackEnabled;
		try {
			ackEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_GLOBAL);
		} catch (NullPointerException e) {
			LOGGER.info("Auto-Acknowledge related preferences are not present; force default values.");
			ackEnabled = false;
			UserPrefs.instance().setDefaultsV81();
		}

		if (!ackEnabled) {
			return;
		}

		boolean propEnabled;
		String intervalString;
		long delay;

		propEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_PING_REACHABILITY);
		if (propEnabled) {
			intervalString = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_PING_REACHABILITY_INTERVAL);
			// Each category converts its own interval preference string to milliseconds the same
			// way.
			delay = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(intervalString);
			AutoAckFilterData fd = new AutoAckFilterData("PSM_PROTOCOLS/PSM_PROTOCOL Ping/PSM_REACHABILITY", delay, TimeUnit.MILLISECONDS);
			filterData.add(fd);
		}

		propEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_SNMP_REACHABILITY);
		if (propEnabled) {
			intervalString = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_SNMP_REACHABILITY_INTERVAL);
			delay = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(intervalString);
			AutoAckFilterData fd1 = new AutoAckFilterData("PSM_PROTOCOLS/PSM_PROTOCOL SNMP V1/PSM_REACHABILITY", delay, TimeUnit.MILLISECONDS);
			AutoAckFilterData fd2 = new AutoAckFilterData("PSM_PROTOCOLS/PSM_PROTOCOL SNMP V3/PSM_REACHABILITY", delay, TimeUnit.MILLISECONDS);
			filterData.add(fd1);
			filterData.add(fd2);
		}

		propEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_LINK);
		if (propEnabled) {
			intervalString = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_LINK_INTERVAL);
			delay = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(intervalString);
			// matches() must cover the whole reduced name, so this pattern only fits names that
			// begin with PSM_PORT. Ports under a module rely on the second pattern.
			AutoAckFilterData fd1 = new AutoAckFilterData("PSM_PORT.*/PSM_LINK", delay, TimeUnit.MILLISECONDS);
			AutoAckFilterData fd2 = new AutoAckFilterData("PSM_MODULE.*/PSM_PORT.*/PSM_LINK", delay, TimeUnit.MILLISECONDS);
			filterData.add(fd1);
			filterData.add(fd2);
		}

		propEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_IN_LOAD);
		if (propEnabled) {
			intervalString = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_IN_LOAD_INTERVAL);
			delay = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(intervalString);
			AutoAckFilterData fd1 = new AutoAckFilterData("PSM_PORT.*/PSM_IN_LOAD", delay, TimeUnit.MILLISECONDS);
			AutoAckFilterData fd2 = new AutoAckFilterData("PSM_MODULE.*/PSM_PORT.*/PSM_IN_LOAD", delay, TimeUnit.MILLISECONDS);
			filterData.add(fd1);
			filterData.add(fd2);
		}

		propEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_OUT_LOAD);
		if (propEnabled) {
			intervalString = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_OUT_LOAD_INTERVAL);
			delay = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(intervalString);
			AutoAckFilterData fd1 = new AutoAckFilterData("PSM_PORT.*/PSM_OUT_LOAD", delay, TimeUnit.MILLISECONDS);
			AutoAckFilterData fd2 = new AutoAckFilterData("PSM_MODULE.*/PSM_PORT.*/PSM_OUT_LOAD", delay, TimeUnit.MILLISECONDS);
			filterData.add(fd1);
			filterData.add(fd2);
		}

		propEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RING_COUPLING_STATUS);
		if (propEnabled) {
			intervalString = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RING_COUPLING_STATUS_INTERVAL);
			delay = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(intervalString);
			AutoAckFilterData fd1 = new AutoAckFilterData("PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_RINGCPL_STATUS", delay, TimeUnit.MILLISECONDS);
			AutoAckFilterData fd2 = new AutoAckFilterData("PSM_MODULE.*/PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_RINGCPL_STATUS", delay, TimeUnit.MILLISECONDS);
			filterData.add(fd1);
			filterData.add(fd2);
		}

		propEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RING_STATUS);
		if (propEnabled) {
			intervalString = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RING_STATUS_INTERVAL);
			delay = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(intervalString);
			AutoAckFilterData fd1 = new AutoAckFilterData("PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_HIPERRING_STATUS", delay, TimeUnit.MILLISECONDS);
			AutoAckFilterData fd2 = new AutoAckFilterData("PSM_MODULE.*/PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_HIPERRING_STATUS", delay, TimeUnit.MILLISECONDS);
			filterData.add(fd1);
			filterData.add(fd2);
		}

		propEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RSTP_STATUS);
		if (propEnabled) {
			intervalString = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RSTP_STATUS_INTERVAL);
			delay = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(intervalString);
			AutoAckFilterData fd1 = new AutoAckFilterData("PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_RSTP_STATUS", delay, TimeUnit.MILLISECONDS);
			AutoAckFilterData fd2 = new AutoAckFilterData("PSM_MODULE.*/PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_RSTP_STATUS", delay, TimeUnit.MILLISECONDS);
			filterData.add(fd1);
			filterData.add(fd2);
		}

		propEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_STP_STATUS);
		if (propEnabled) {
			intervalString = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_STP_STATUS_INTERVAL);
			delay = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(intervalString);
			AutoAckFilterData fd1 = new AutoAckFilterData("PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_STP_STATUS", delay, TimeUnit.MILLISECONDS);
			AutoAckFilterData fd2 = new AutoAckFilterData("PSM_MODULE.*PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_STP_STATUS", delay, TimeUnit.MILLISECONDS);
			filterData.add(fd1);
			filterData.add(fd2);
		}

		propEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_MSTP_STATUS);
		if (propEnabled) {
			intervalString = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_MSTP_STATUS_INTERVAL);
			delay = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(intervalString);
			AutoAckFilterData fd1 = new AutoAckFilterData("PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_MSTP_STATUS", delay, TimeUnit.MILLISECONDS);
			AutoAckFilterData fd2 = new AutoAckFilterData("PSM_MODULE.*/PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_MSTP_STATUS", delay, TimeUnit.MILLISECONDS);
			filterData.add(fd1);
			filterData.add(fd2);
		}

		propEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_LINK_BACKUP_STATUS);
		if (propEnabled) {
			intervalString = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_LINK_BACKUP_STATUS_INTERVAL);
			delay = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(intervalString);
			AutoAckFilterData fd1 = new AutoAckFilterData("PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_LINK_BACKUP_STATUS", delay, TimeUnit.MILLISECONDS);
			AutoAckFilterData fd2 = new AutoAckFilterData("PSM_MODULE.*/PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_LINK_BACKUP_STATUS", delay, TimeUnit.MILLISECONDS);
			filterData.add(fd1);
			filterData.add(fd2);
		}
		
		propEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_LINK);
		if (propEnabled) {
			intervalString = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_LINK_INTERVAL);
			delay = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(intervalString);
			AutoAckFilterData fd1 = new AutoAckFilterData("PSM_INTERFACES/PSM_INTERFACE/PSM_LINK", delay, TimeUnit.MILLISECONDS);
			filterData.add(fd1);
		}

		propEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_IN_LOAD);
		if (propEnabled) {
			intervalString = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_IN_LOAD_INTERVAL);
			delay = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(intervalString);
			AutoAckFilterData fd1 = new AutoAckFilterData("PSM_INTERFACES/PSM_INTERFACE/PSM_IN_LOAD", delay, TimeUnit.MILLISECONDS);
			filterData.add(fd1);
		}

		propEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_OUT_LOAD);
		if (propEnabled) {
			intervalString = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_OUT_LOAD_INTERVAL);
			delay = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(intervalString);
			AutoAckFilterData fd1 = new AutoAckFilterData("PSM_INTERFACES/PSM_INTERFACE/PSM_OUT_LOAD", delay, TimeUnit.MILLISECONDS);
			filterData.add(fd1);
		}
		// The full listing is produced only when FINEST logging is on, so the list is not iterated
		// otherwise.
		if (LOGGER.isLoggable(Level.FINEST)) {
			printFilterInfo();
		}
		LOGGER.info("Ack Filter Data built by AutoAckEventHandler");
	}

	/**
	 * The list monitor is held while iterating, as a Collections.synchronizedList requires for
	 * iteration.
	 */
	private void printFilterInfo() {
		synchronized (filterData) {
			for (Iterator<AutoAckFilterData> iterator = filterData.iterator(); iterator.hasNext();) {
				AutoAckFilterData entry = iterator.next();
				LOGGER.log(Level.FINEST, " filter entry: {0}", entry);
			}
		}
	}

	/**
	 * Acts only if filters exist, the event is a worse or better status change, and its component
	 * name matches a filter. Better events need a match too, since the lookup happens before the
	 * branch.
	 */
	public void newEvent(Event event) {

		// The lock covers only this check. If the list is rebuilt afterwards, getEventFilterData
		// simply sees the new contents.
		synchronized (filterData) {
			if (filterData.isEmpty()) {
				return;
			}
		}

		if (isStatusChangedEvent(event)) {
			AutoAckFilterData eventFilterData = getEventFilterData(event);
			if (eventFilterData == null) {
				return;
			}

			if (isWorseEvent(event)) {
				if (LOGGER.isLoggable(Level.FINE))
					LOGGER.log(Level.FINE, "handle worse event {0}", event.componentname);
				// The deadline is the worse event's own timestamp plus the filter delay; timestamp
				// 1000 with delay 5000 ms gives 6000. put replaces any earlier trace for this
				// container, so only the newest worse event can be acknowledged.
				worseEvents.put(event.guiContainerId, getEventFilterTrace(eventFilterData, event));
			} else {
				if (LOGGER.isLoggable(Level.FINE))
					LOGGER.log(Level.FINE, "handle better event {0}", event.componentname);
				// submit returns at once, so the caller never waits on the worseEvents lock or on
				// the acknowledge call. A trace stored by an earlier newEvent call is already in
				// the map when this task runs.
				autoAckExecutorService.submit(new AutoAcknowledgeTask(event));
			}
		}
	}

	/**
	 * Preferences change one at a time. Names starting with UserPrefs.autoAck only mark the
	 * filters stale, and the rebuild waits for the update-complete notice, so several edits cost
	 * one rebuild.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().startsWith("UserPrefs.autoAck")) {
			synchronized (filterData) {
				if (LOGGER.isLoggable(Level.FINE))
					LOGGER.log(Level.FINE, "Events auto-acknowledge preferences changed");
				autoAckPrefsChanged = true;
			}
		} else if (evt.getPropertyName().startsWith(UserPrefs.USERPREFS_UPDATE_COMPLETE)) {
			// Rebuilding under the list monitor makes getEventFilterData wait for the finished
			// list instead of matching against a partly filled one.
			synchronized (filterData) {
				if (autoAckPrefsChanged) {
					buildFilterInfo();
					autoAckPrefsChanged = false;
				}
			}
		}
	}

	private boolean isStatusChangedEvent(Event event) {
		return isWorseEvent(event) || isBetterEvent(event);
	}

	private boolean isWorseEvent(Event event) {
		return event.category == Category.EC_STATUS_WORSE;
	}

	private boolean isBetterEvent(Event event) {
		return event.category == Category.EC_STATUS_BETTER;
	}

	/**
	 * Strips the component name with ComponentNameProcessor, then tries each pattern in list order
	 * with a full match. It returns the first hit, or null when nothing matches. Every pattern is
	 * compiled anew on each call.
	 */
	private AutoAckFilterData getEventFilterData(Event event) {
		// if event is mapped to a filtered event component, return the filter data
		// else null

		// remove attribute and enclosment, easy to handle in regexp
		String reducedComponetName = ComponentNameProcessor.processComponentName(event.componentname, true);
		reducedComponetName = ComponentNameProcessor.removeEnclosing(reducedComponetName);

		synchronized (filterData) {
			for (Iterator<AutoAckFilterData>iterator = filterData.iterator(); iterator.hasNext();) {
				AutoAckFilterData autoAckFilterDataItem  = iterator.next();
				Pattern pattern = Pattern.compile(autoAckFilterDataItem.componentNamePattern);
				Matcher matcher = pattern.matcher(reducedComponetName);
				if ( matcher.matches() ) {
					if (LOGGER.isLoggable(Level.FINEST)) {
						LOGGER.log(Level.FINEST, "One event matched {0}", autoAckFilterDataItem.componentNamePattern);
					}
					return autoAckFilterDataItem;
				}
			}
		}
		return null;
	}

	/**
	 * Pairs the worse event's internal key, which is the key acknowledged later, with its
	 * deadline.
	 */
	private EventFilterTrace getEventFilterTrace(AutoAckFilterData eventFilterData, Event event) {
		return new EventFilterTrace(event.internalKey, event.timestamp + eventFilterData.delay);
	}

	/**
	 * Runs on the timer thread and removes every trace whose deadline is earlier than the current
	 * wall-clock time. Containers whose better event never came therefore do not keep entries
	 * indefinitely. Between runs an expired trace stays in the map, but AutoAcknowledgeTask
	 * rejects it by comparing timestamps.
	 */
	private void cleaningOldWorseEvents() {
		long expirationTimestamp = System.currentTimeMillis();
		synchronized (worseEvents) {
			// Removing through the iterator while the map monitor is held keeps the key-set
			// iteration consistent with the removals.
			for (Iterator<Long> gcIdIter = worseEvents.keySet().iterator(); gcIdIter.hasNext();) {
				Long key = gcIdIter.next();
				EventFilterTrace eventFilterTrace = worseEvents.get(key);
				if (eventFilterTrace.ackExpirationTimestamp < expirationTimestamp) {
					if (LOGGER.isLoggable(Level.FINE))
						LOGGER.log(Level.FINE, "Remove worse event trace {0}", eventFilterTrace);
					gcIdIter.remove();
				}
			}
		}
	}

	/**
	 * Lets the Timer call cleaningOldWorseEvents on its own thread.
	 */
	class CleaningOldWorseEventsTask extends TimerTask {
		public void run() {
			cleaningOldWorseEvents();
		}
	}

	/**
	 * Carries one better event to the single acknowledge thread.
	 */
	class AutoAcknowledgeTask implements Runnable {
		private final Event event;

		public AutoAcknowledgeTask(Event event) {
			this.event = event;
		}

		/**
		 * Scans the traces for the better event's container. If the better event's timestamp is
		 * before the trace deadline, the stored worse event is acknowledged; the trace is removed
		 * in either case. With a deadline of 6000, a better event at 4000 acknowledges, while one
		 * at 7000 only removes the trace.
		 */
		public void run() {
			synchronized (worseEvents) {
				for (Iterator<Long> gcIdIter = worseEvents.keySet().iterator(); gcIdIter.hasNext();) {
					boolean exit=false;
					Long key = gcIdIter.next();
					if (event.guiContainerId == key) {
						EventFilterTrace eventFilterTrace = worseEvents.get(key);
						if (event.timestamp < eventFilterTrace.ackExpirationTimestamp) {
							LOGGER.log(Level.INFO, "Trigger Ack event with internal key {0}", event.internalKey);
							// Acknowledges the stored worse event's key, not the better event's,
							// under the name in the user.name system property. The log line above
							// reports the better event's key.
							eventManager.acknowledgeEvent(eventFilterTrace.eventInternalKey, System.getProperty("user.name"), true, true);
							exit=true;
						}
						// The trace is also removed when the better event comes too late, so a
						// later better event for this container finds nothing to acknowledge.
						gcIdIter.remove();
					}
					// Keys are unique, so at most one entry can match. The loop stops after an
					// acknowledgement but goes on scanning after a late match.
					if (exit) {
						break;
					}
				}
			}
		}
	}
}
