/*
 * Automatically acknowledges a status-worse event when a matching status-better event for the same
 * GUI container arrives before a deadline. The filter build reads user preferences into an ordered
 * list of component-name regexes, each with a delay. newEvent matches each worse or better event
 * against that list and drops events that match nothing. A matched worse event is stored by
 * guiContainerId with an expiry of its timestamp plus the delay. A matched better event queues a
 * task on a one-thread executor that acknowledges the stored worse event through EventManager if
 * the better event came in time, then drops the trace; a daemon timer purges expired traces every
 * four days.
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
import java.util.regex.Pattern;

/**
 * This class takes care of automatic ack of events.
 */
public class AutoAckEventHandler implements PropertyChangeListener {
  
  /**
   * With one thread, AutoAcknowledgeTask instances run one at a time in the order newEvent
   * submitted them.
   */
  public static final int ACK_EXECUTOR_THREAD_NO = 1;
  /**
   * 2 × 24 × 3600 = 172800 seconds.
   */
  public static final long MAX_AUTO_ACK_INTERVAL_SECONDS = 172800L; //two days
  public static final long MIN_AUTO_ACK_INTERVAL_SECONDS = 1L;

  /**
   * 1000 × 60 × 60 × 24 × 4 = 345,600,000 ms; the constructor uses it as both the first delay and
   * the repeat period of the cleaning timer.
   */
  public static final long CLEANING_DELAY_MSEC = 1000L * 60 * 60 * 24 * 4; //four days
  
  private static final Logger LOGGER = LogHelper.getMyLogger(AutoAckEventHandler.class);

  private final EventManager eventManager;

  /**
   * Order matters: getEventFilterData returns the first pattern that matches. Besides guarding the
   * list, its monitor also guards autoAckPrefsChanged and keeps a whole rebuild atomic with
   * respect to lookups.
   */
  private final List<AutoAckFilterData> filterData;
  /**
   * Holds one trace per guiContainerId, so a second worse event for the same container replaces
   * the first trace before any better event can acknowledge it.
   */
  private final Map<Long, EventFilterTrace> worseEvents;

  private final ExecutorService autoAckExecutorService;

  /**
   * Set when an auto-ack preference arrives and consumed on the update-complete notice; it is only
   * read or written while holding filterData's lock.
   */
  private boolean autoAckPrefsChanged;
  
  private final Timer cleaningOldWorseEventsTimer;

  /**
   * Constructor.
   */
  AutoAckEventHandler(EventManager eventManager) {
    this.eventManager = eventManager;
    // The synchronized wrappers make single calls atomic, but iteration still needs an explicit
    // synchronized block on the wrapper itself, as printFilterInfo and getEventFilterData do.
    filterData = Collections.synchronizedList(new LinkedList<AutoAckFilterData>());
    worseEvents = Collections.synchronizedMap(new HashMap<Long, EventFilterTrace>());
    autoAckExecutorService = Executors.newFixedThreadPool(ACK_EXECUTOR_THREAD_NO);

    // A daemon timer thread does not keep the JVM alive on its own.
    cleaningOldWorseEventsTimer = new Timer("CleaningOldWorseEventsTimer", true);
    // The first purge runs four days after construction and then every four days, so traces that
    // never see a better event are kept at least that long.
    cleaningOldWorseEventsTimer.schedule(new CleaningOldWorseEventsTask(), CLEANING_DELAY_MSEC, CLEANING_DELAY_MSEC);

    init();
  }

  private void init() {
    buildFilterInfo();
    // Registering here lets later preference changes reach propertyChange, which rebuilds the list
    // built just above.
    UserPrefs.instance().addPropertyChangeListener(this);
    LOGGER.info("AutoAckEventHandler initialized");
  }

  private void buildFilterInfo() {
    LOGGER.info("AutoAckEventHandler builds Ack Filter Data");
    // Clearing first makes a rebuild replace the old filters. If the global switch is off the list
    // stays empty, and newEvent then returns at once for every event.
    filterData.clear();
    
    boolean global;
    try {
      global = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_GLOBAL);
    } catch (final NullPointerException e) {
      LOGGER.info("Auto-Acknowledge related preferences are not present; force default values.");
      global = false;
      UserPrefs.instance().setDefaultsV81();
    }

    if (!global) {
      return;
    }

    long millis;
    AutoAckFilterData afd;
    AutoAckFilterData afd1;

    //PSM_PROTOCOLS/PSM_PROTOCOL Ping/PSM_REACHABILITY
    if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_PING_REACHABILITY)) {
      String pngIntervalString = UserPrefs.instance()
              .getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_PING_REACHABILITY_INTERVAL);
      // Each preference holds an interval string that BeanTimeIntervalEditor turns into
      // milliseconds; that number becomes the filter's delay.
      millis = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(pngIntervalString);

      // Patterns are Java regexes matched with matches() against the whole processed component
      // name, so an entry without wildcards only accepts that exact name.
      afd = new AutoAckFilterData("PSM_PROTOCOLS/PSM_PROTOCOL Ping/PSM_REACHABILITY", millis, TimeUnit.MILLISECONDS);

      //add to filterData
      filterData.add(afd);
    }

    //PSM_PROTOCOLS/PSM_PROTOCOL SNMP V1/PSM_REACHABILITY
    //PSM_PROTOCOLS/PSM_PROTOCOL SNMP V3/PSM_REACHABILITY
    if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_SNMP_REACHABILITY)) {
      String snmpIntervalString = UserPrefs.instance()
              .getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_SNMP_REACHABILITY_INTERVAL);
      millis = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(snmpIntervalString);

      afd = new AutoAckFilterData("PSM_PROTOCOLS/PSM_PROTOCOL SNMP V1/PSM_REACHABILITY", millis, TimeUnit.MILLISECONDS);
      // The SNMP V1 and V3 entries share one enable flag and one interval.
      afd1 = new AutoAckFilterData("PSM_PROTOCOLS/PSM_PROTOCOL SNMP V3/PSM_REACHABILITY", millis,
              TimeUnit.MILLISECONDS);
      
      //add to filterData
      filterData.add(afd);
      filterData.add(afd1);
    }

    //PSM_PORT.*/PSM_LINK
    //PSM_MODULE.*/PSM_PORT.*/PSM_LINK
    if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_LINK)) {
      String portIntervalString = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_LINK_INTERVAL);
      millis = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(portIntervalString);

      // The pair covers ports with and without a leading module segment. For example, "PSM_PORT
      // 3/PSM_LINK" matches the first pattern. "PSM_MODULE 1/PSM_PORT 3/PSM_LINK" fails the first,
      // because matches() needs the name to start with PSM_PORT, and is caught by the second.
      afd = new AutoAckFilterData("PSM_PORT.*/PSM_LINK", millis, TimeUnit.MILLISECONDS);
      afd1 = new AutoAckFilterData("PSM_MODULE.*/PSM_PORT.*/PSM_LINK", millis, TimeUnit.MILLISECONDS);
      //add to filterData
      filterData.add(afd);
      filterData.add(afd1);
    }

    //PSM_PORT.*/PSM_IN_LOAD
    //PSM_MODULE.*/PSM_PORT.*/PSM_IN_LOAD
    if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_IN_LOAD)) {
      String portIntervalString = UserPrefs.instance()
              .getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_IN_LOAD_INTERVAL);
      millis = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(portIntervalString);

      afd = new AutoAckFilterData("PSM_PORT.*/PSM_IN_LOAD", millis, TimeUnit.MILLISECONDS);
      afd1 = new AutoAckFilterData("PSM_MODULE.*/PSM_PORT.*/PSM_IN_LOAD", millis, TimeUnit.MILLISECONDS);

      //add to filterData
      filterData.add(afd);
      filterData.add(afd1);
    }

    //PSM_PORT.*/PSM_OUT_LOAD
    //PSM_MODULE.*/PSM_PORT.*/PSM_OUT_LOAD
    if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_OUT_LOAD)) {
      String portIntervalString = UserPrefs.instance()
              .getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_OUT_LOAD_INTERVAL);
      millis = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(portIntervalString);

      afd = new AutoAckFilterData("PSM_PORT.*/PSM_OUT_LOAD", millis, TimeUnit.MILLISECONDS);
      afd1 = new AutoAckFilterData("PSM_MODULE.*/PSM_PORT.*/PSM_OUT_LOAD", millis, TimeUnit.MILLISECONDS);

      //add to filterData
      filterData.add(afd);
      filterData.add(afd1);
    }

    //PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_RINGCPL_STATUS
    //PSM_MODULE.*/PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_RINGCPL_STATUS
    if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RING_COUPLING_STATUS)) {
      String portIntervalString = UserPrefs.instance()
              .getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RING_COUPLING_STATUS_INTERVAL);
      millis = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(portIntervalString);

      afd = new AutoAckFilterData("PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_RINGCPL_STATUS", millis,
              TimeUnit.MILLISECONDS);
      afd1 = new AutoAckFilterData("PSM_MODULE.*/PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_RINGCPL_STATUS", millis,
              TimeUnit.MILLISECONDS);

      //add to filterData
      filterData.add(afd);
      filterData.add(afd1);
    }

    //PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_HIPERRING_STATUS
    //PSM_MODULE.*/PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_HIPERRING_STATUS
    if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RING_STATUS)) {
      String redundancyIntervalString = UserPrefs.instance()
              .getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RING_STATUS_INTERVAL);
      millis = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(redundancyIntervalString);

      afd = new AutoAckFilterData("PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_HIPERRING_STATUS", millis,
              TimeUnit.MILLISECONDS);
      afd1 = new AutoAckFilterData("PSM_MODULE.*/PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_HIPERRING_STATUS", millis,
              TimeUnit.MILLISECONDS);

      //add to filterData
      filterData.add(afd);
      filterData.add(afd1);
    }

    //PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_RSTP_STATUS
    //PSM_MODULE.*/PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_RSTP_STATUS
    if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RSTP_STATUS)) {
      String redundancyIntervalString = UserPrefs.instance()
              .getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RSTP_STATUS_INTERVAL);
      millis = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(redundancyIntervalString);

      afd = new AutoAckFilterData("PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_RSTP_STATUS", millis,
              TimeUnit.MILLISECONDS);
      afd1 = new AutoAckFilterData("PSM_MODULE.*/PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_RSTP_STATUS", millis,
              TimeUnit.MILLISECONDS);
      
      //add to filterData
      filterData.add(afd);
      filterData.add(afd1);
    }

    //PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_STP_STATUS
    //PSM_MODULE.*PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_STP_STATUS
    if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_STP_STATUS)) {
      String redundancyIntervalString = UserPrefs.instance()
              .getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_STP_STATUS_INTERVAL);
      millis = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(redundancyIntervalString);

      afd = new AutoAckFilterData("PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_STP_STATUS", millis,
              TimeUnit.MILLISECONDS);
      afd1 = new AutoAckFilterData("PSM_MODULE.*PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_STP_STATUS", millis,
              TimeUnit.MILLISECONDS);

      //add to filterData
      filterData.add(afd);
      filterData.add(afd1);
    }

    //PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_MSTP_STATUS
    //PSM_MODULE.*/PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_MSTP_STATUS
    if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_MSTP_STATUS)) {
      String redundancyIntervalString = UserPrefs.instance()
              .getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_MSTP_STATUS_INTERVAL);
      millis = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(redundancyIntervalString);

      afd = new AutoAckFilterData("PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_MSTP_STATUS", millis,
              TimeUnit.MILLISECONDS);
      afd1 = new AutoAckFilterData("PSM_MODULE.*/PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_MSTP_STATUS", millis,
              TimeUnit.MILLISECONDS);

      //add to filterData
      filterData.add(afd);
      filterData.add(afd1);
    }

    //PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_LINK_BACKUP_STATUS
    //PSM_MODULE.*/PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_LINK_BACKUP_STATUS
    if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_LINK_BACKUP_STATUS)) {
      String redundancyIntervalString = UserPrefs.instance()
              .getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_LINK_BACKUP_STATUS_INTERVAL);
      millis = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(redundancyIntervalString);

      afd = new AutoAckFilterData("PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_LINK_BACKUP_STATUS", millis,
              TimeUnit.MILLISECONDS);
      afd1 = new AutoAckFilterData("PSM_MODULE.*/PSM_PORT.*/PSM_PORT_REDUNDANCY/PSM_PORT_LINK_BACKUP_STATUS", millis,
              TimeUnit.MILLISECONDS);

      //add to filterData
      filterData.add(afd);
      filterData.add(afd1);
    }

    //PSM_INTERFACES/PSM_INTERFACE/PSM_LINK
    if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_LINK)) {
      String intfIntervalString = UserPrefs.instance()
              .getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_LINK_INTERVAL);
      millis = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(intfIntervalString);

      // The interface entries have no wildcard, so only this exact path matches, and there is no
      // module-prefixed variant.
      afd = new AutoAckFilterData("PSM_INTERFACES/PSM_INTERFACE/PSM_LINK", millis, TimeUnit.MILLISECONDS);

      //add to filterData
      filterData.add(afd);
    }

    //PSM_INTERFACES/PSM_INTERFACE/PSM_IN_LOAD
    if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_IN_LOAD)) {
      String intfIntervalString = UserPrefs.instance()
              .getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_IN_LOAD_INTERVAL);
      millis = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(intfIntervalString);

      afd = new AutoAckFilterData("PSM_INTERFACES/PSM_INTERFACE/PSM_IN_LOAD", millis, TimeUnit.MILLISECONDS);

      //add to filterData
      filterData.add(afd);
    }

    //PSM_INTERFACES/PSM_INTERFACE/PSM_OUT_LOAD
    if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_OUT_LOAD)) {
      String intfIntervalString = UserPrefs.instance()
              .getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_OUT_LOAD_INTERVAL);
      millis = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(intfIntervalString);

      afd = new AutoAckFilterData("PSM_INTERFACES/PSM_INTERFACE/PSM_OUT_LOAD", millis, TimeUnit.MILLISECONDS);

      //add to filterData
      filterData.add(afd);
    }

    // Checking the level first avoids taking the list lock and walking the list when FINEST output
    // would be discarded anyway.
    if (LOGGER.isLoggable(Level.FINEST)) {
      printFilterInfo();
    }
    
    LOGGER.info("Ack Filter Data built by AutoAckEventHandler");
  }

  private void printFilterInfo() {
    // Iterating a synchronized list needs its lock to be held, or a concurrent rebuild could fail
    // the iteration.
    synchronized (filterData) {
      for (AutoAckFilterData afd : filterData) {
        LOGGER.log(Level.FINEST, " filter entry: {0}", afd);
      }
    }
  }

  /**
   * This events triggers the automatic acknowledge of status events, using timestamps.
   *
   * Status "Worse" events are recorded together with their expiration time ((Worse event's timestamp)+interval).
   *
   * Status "Better" events trigger the acknowledging tasks related to the corresponding status "Worse event".
   */
  public void newEvent(Event event) {
    // The lock is released after this check, so the list can be rebuilt before the lookup below;
    // getEventFilterData takes the lock again for its own scan.
    synchronized (filterData) {
      if (filterData.isEmpty()) {
        return;
      }
    }
    
    // Events of any other category are ignored.
    if (isStatusChangedEvent(event)) {
      // A better event must also match a filter before a task is queued, even though the
      // acknowledgement uses the delay stored with the worse event.
      AutoAckFilterData filterDataTmp = getEventFilterData(event);
      if (filterDataTmp == null) {
        return;
      }
      
      if (isWorseEvent(event)) {
        LOGGER.log(Level.FINE, "handle worse event {0}", event.componentname);
        // put replaces any earlier trace under the same guiContainerId. The trace keeps the worse
        // event's internalKey, which is what is later acknowledged.
        worseEvents.put(event.guiContainerId, getEventFilterTrace(filterDataTmp, event));
      } else {
        LOGGER.log(Level.FINE, "handle better event {0}", event.componentname);
        // The calling thread returns without waiting for the acknowledgement; the single executor
        // thread does the map lookup and the EventManager call.
        autoAckExecutorService.submit(new AutoAcknowledgeTask(event));
      }
    }
  }

  /**
   * Handles changes on the auto-acknowledge filters properties and re-builds filter data when they are changed.
   *
   * It applies the change only if the complete update property is received; this avoids to have race condition between
   * this object and the object responsible of retrieving preferences. This way when the time comes to create the new
   * filter the correct information ar surely there.
   */
  @Override
  public void propertyChange(final PropertyChangeEvent event) {
    // An auto-ack preference only marks a pending change. The rebuild waits for the
    // update-complete notice, so every related preference has been stored before the filter build
    // reads them.
    if (event.getPropertyName().startsWith("UserPrefs.autoAck")) {
      synchronized (filterData) {
        LOGGER.log(Level.FINE, "Events auto-acknowledge preferences changed");
        autoAckPrefsChanged = true;
      }
    } else if (event.getPropertyName().startsWith(UserPrefs.USERPREFS_UPDATE_COMPLETE)) {
      // The rebuild runs under the list's lock, so a lookup in getEventFilterData cannot run while
      // the list is half rebuilt.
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

  private AutoAckFilterData getEventFilterData(Event event) {
    // The raw component name goes through two ComponentNameProcessor steps before matching, so the
    // patterns are written against the processed form, not the name as received.
    String compoName =  ComponentNameProcessor.processComponentName(event.componentname, true);
    compoName = ComponentNameProcessor.removeEnclosing(compoName);

    //search in list for component name
    synchronized (filterData) {
      for (AutoAckFilterData filterDataItem : filterData) {
        // A new Pattern is compiled for each entry on each event, and the scan stops at the first
        // match in list order.
        if (Pattern.compile(filterDataItem.componentNamePattern).
                matcher(compoName).matches()) {
          
          if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.log(Level.FINEST, "One event matched {0}", filterDataItem.componentNamePattern);
          }
          return filterDataItem;
        }
      }
    }

    return null;
  }

  private EventFilterTrace getEventFilterTrace(AutoAckFilterData afd, Event event) {
    // The expiry is the worse event's timestamp plus the filter's delay in milliseconds. For
    // example, timestamp 1,000,000 with a 30,000 ms delay gives an expiry of 1,030,000.
    return new EventFilterTrace(event.internalKey, (event.timestamp + afd.delay));
  }

  private void cleaningOldWorseEvents() {
    // Expiries are compared with the current wall-clock time, so any trace whose deadline has
    // passed is dropped, even if its better event never came.
    long now = System.currentTimeMillis();
    // Locking the synchronized map itself makes the whole scan atomic with respect to put in
    // newEvent and to AutoAcknowledgeTask, which both use the same monitor. it.remove is the legal
    // way to delete entries while iterating.
    synchronized (worseEvents){
      Iterator<Long> it = worseEvents.keySet().iterator();
      while (it.hasNext()) {
        Long key = it.next();
        EventFilterTrace trace = worseEvents.get(key);
        if (trace.ackExpirationTimestamp < now) {
          if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "Remove worse event trace {0}", trace);
          }
          it.remove();
        }
      }
    }
  }

  /**
   * Timer task removing the 'worse event' traces whose ack expiration time has passed.
   */
  class CleaningOldWorseEventsTask extends TimerTask {

    @Override
    public void run() {
      // Runs on the timer's own thread, not the executor thread, so the map lock is what keeps it
      // apart from acknowledgement tasks.
      cleaningOldWorseEvents();
    }

  }

  /**
   * Automatically cause acknowledge of the status "worse" event, if the related "better" event was received.
   */
  class AutoAcknowledgeTask implements Runnable {

    /**
     * The better event whose guiContainerId selects which stored worse trace to acknowledge.
     */
    private final Event event;

    public AutoAcknowledgeTask(Event event) {
      this. event = event;
    }

    /**
     * This task finds out which older event triggered is referenced by the actually received event, then verifies the
     * timestamp of this received event:
     *
     * If the actual received event happened before the 'timestampStatusJustBetter+delay' then it is handled, so need
     * to acknowledge at the PSM the older triggered (worse) event.
     *
     */
    @Override
    public void run() {
      // The map lock is held for the whole scan and the acknowledgement call, so newEvent's put
      // and the cleaning task wait until this task finishes.
      synchronized (worseEvents) {
        boolean ackDone = false;

        for (Iterator<Long> it = worseEvents.keySet().iterator(); it.hasNext();) {
          Long cmpguiContIdAtSender = it.next();
          if (event.guiContainerId == cmpguiContIdAtSender) {
            EventFilterTrace trace = worseEvents.get(cmpguiContIdAtSender);
            // The comparison is strict. With an expiry of 1,030,000, a better event stamped
            // 1,029,999 triggers the acknowledgement, while one stamped 1,030,000 does not.
            if(event.timestamp < trace.ackExpirationTimestamp) {
              //then do ack and remove entry
              LOGGER.log(Level.INFO, "Trigger Ack event with internal key {0}", event.internalKey);
              // Acknowledges the stored worse event's key, not the better event's key, and passes
              // the JVM's user.name system property as the user.
              eventManager.acknowledgeEvent(trace.eventInternalKey,
                      System.getProperty("user.name"), true, true);
              ackDone = true;
            }
            // The trace is removed whether or not it was acknowledged, so a late better event
            // consumes it, and a later better event finds nothing to acknowledge.
            it.remove();
          }

          // Leaves the scan once an acknowledgement is done; map keys are unique, so no other
          // entry can match this container.
          if (ackDone) {
            break;
          }
        }
      }
    }

  }

}
