package com.renvaza.ihivision.model;

import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.callback.CallbackReceiver;
import com.renvaza.common.utils.callback.CallbackSender;
import com.renvaza.common.utils.callback.CbReceiverAgedOutException;
import com.renvaza.common.utils.callback.CbReceiverUnregisteredException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.nteventlog.IEventLogger;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.events.Action;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.EventResponse;
import com.renvaza.ihivision.model.corba.events.RemoteEventManager;
import com.renvaza.ihivision.model.corba.events.RemoteEventManagerPOA;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.service.syslog.SyslogMessagesForwarder;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * EventManager service to manage, store and remove Events.
 */
public class EventManager extends RemoteEventManagerPOA implements PropertyChangeListener, Releasable {

    public static final String COSNAME_EVENTMANAGER = IndHiVisionConstants.COSNAME_PREFIX + "EventManager";
    private static final boolean GENERATE_TEST_EVENTS = false;
    private static EventManager instance = null;
    private static final Logger LOGGER = LogHelper.getMyLogger(EventManager.class);
    /**
     * list with the current contents of the EventManager
     */
    private List<Event> eventList = new ArrayList<Event>();
    /**
     * hashtable for fast access
     */
    private Hashtable<Integer, Event> eventsById = new Hashtable<Integer, Event>();
    private List<EventListListener> listeners = new Vector<EventListListener>();
    /**
     * Current key which is used for the next added Event.
     */
    private static int nextInternalKey = 0;
    /**
     * Local listener that is notified of local Event list changes. It
     * forwards the changes to the registered callback receivers.
     */
    private EventListListener localEventListListener;
    private RemoteEventManager masterEventManager;
    /**
     * Event logger to file.
     */
    private EventFileLogger eventLogger;
    private final Object eventLoggerMutex = new Object();
    private final Timer eventLoggerTimer = new Timer("EventManager.EventLoggerCheckTimer");    // periodically tries to resume event logging, if event logger was released meanwhile
    // time interval for periodical event log checks
    private final int eventLoggerCheckPeriod = 600 * 1000;    // check every 10 min
    /**
     * Sends Event or other callback objects to the Callback receivers.
     */
    private CallbackSender<EventResponse> cbSender = new CallbackSender<EventResponse>();
    /**
     * Callback receiver to receive Event CORBA events from another instance, one which handles the Event list.
     */
    private CallbackReceiver cbReceiver = new EventManagerCallbackReceiver();   // only used on slave instance
    private SyslogEventProcessor syslogEventProcessor;  // is set when local instance is master
    private IEventLogger auditLogger;
    private AutoAckEventHandler autoAckEventHandler; // is set when local instance is master
    private IAuthorizedSession authorizedSession;

    public static EventManager instance() {
        return instance;
    }

    public static void createInstance() {
        // An existing instance is kept.
        if (instance == null) {
            setInstance(new EventManager());
        }
    }

    // true if an instance was created
    public static boolean hasInstance() {
        return instance != null;
    }

    public static void setInstance(EventManager inst) {
        // Replaces any current instance, null included.
        instance = inst;
    }

    /**
     * Returns the current key, then increments it. Callers hold the eventList lock. The counter is
     * static, so all instances share it, and setSlave and release reset it.
     */
    private static int getNextKey() {
        return nextInternalKey++;
    }

    @Override
    public void test() {
    }
    private static boolean activeAuditTrailLogger = false;

    /**
     * Makes this instance the one that owns the list. The forwarding listener, the preference
     * listener and file logging are set up only on the first call. The syslog processor and the
     * auto-ack handler are replaced on every call. The handler gets the static instance, which is
     * not necessarily this object.
     */
    public void setMaster(SyslogMessagesForwarder forwarder, IEventLogger auditTrailLogger) {
        this.syslogEventProcessor = new SyslogEventProcessor(forwarder);
        this.autoAckEventHandler = new AutoAckEventHandler(instance);

        // forward local Event list changes to callback receivers
        if (this.localEventListListener == null) {

            this.localEventListListener = new EventListListener() {

                @Override
                public void eventsInserted(Event[] events) {
                    // Each local change becomes one EventResponse for all registered receivers.
                    // Removals carry indices and keys, acknowledgements carry only keys, and
                    // processCB maps them back on the other side.
                    cbSender.sendCB(new EventResponse(Action.EA_ADDED, events, new int[0], new int[0]));
                }

                @Override
                public void eventsRemoved(int[] eventKeys, int[] indices) {
                    cbSender.sendCB(new EventResponse(Action.EA_REMOVED, new Event[0], indices, eventKeys));
                }

                @Override
                public void eventsAcknowledged(int[] eventKeys) {
                    cbSender.sendCB(new EventResponse(Action.EA_ACKNOWLEDGED, new Event[0], new int[0], eventKeys));
                }
            };

            this.addEventListListener(this.localEventListListener);
            UserPrefs.instance().addPropertyChangeListener(this);
            this.setFileLoggingEnabled(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED), UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_PATH));
        }

        this.auditLogger = auditTrailLogger;
    }

    /**
     * Called on device service slave GUI. Stores master EventManager reference and register callback receiver.
     *
     * @param masterEventManager
     * @param authorizedSession
     * @throws Exception
     */
    public void setSlave(RemoteEventManager masterEventManager, IAuthorizedSession authorizedSession) throws Exception {
        // A slave writes no event log file, so any open logger is released first.
        this.setFileLoggingEnabled(false, null);
        this.masterEventManager = masterEventManager;
        if (this.cbReceiver == null) {
            this.cbReceiver = new EventManagerCallbackReceiver();
        }
        this.authorizedSession = authorizedSession;

        // Clearing first drops events from a previous session. The key counter is then reset and
        // recalculated from the master's list.
        this.setInitialEventList(new Event[0]); // clear existing Events

        // reset key counter; it is recalculated from the master Event list
        EventManager.nextInternalKey = 0;

        Event[] events = masterEventManager.getAllEvents();
        // store master Event list in local Event list
        this.setInitialEventList(events);

        // The handler prints the aged-out message and rethrows every throwable.
        cbReceiver.register(new CallbackReceiver.ExceptionHandler() {
            @Override
            public void handleThrowable(Throwable th) throws Throwable {
                if (th instanceof CbReceiverAgedOutCorbaException) {
                    System.err.println(((CbReceiverAgedOutCorbaException) th).message);
                }
                throw th;
            }
        });
    }

    /**
     * enable or disable file logging.
     * @param enable
     * @param logDirStr
     */
    private void setFileLoggingEnabled(boolean enable,
            String logDirStr) {
        this.setFileLoggingEnabled(enable, logDirStr, true);
    }

    /**
     * Enables or disables file logging of Events.
     *
     * @param enable
     * @param logDirStr
     * @param disableLogging If true, Event logging to file will be disabled by
     * setting the associated user preference if it could not be enabled; false
     * means, it will not be disabled explicitly by this method
     */
    private void setFileLoggingEnabled(final boolean enable,
            String logDirStr,
            final boolean disableLogging) {
        try {
            synchronized (this.eventLoggerMutex) {
                // Enabling while a logger exists, or disabling while none exists, does nothing. A
                // null or empty directory falls back to the default event log directory.
                if (enable && this.eventLogger == null) {
                    if (logDirStr == null || logDirStr.isEmpty()) {
                        logDirStr = IndHiVisionConstants.EVENT_LOG_DIR();
                    }
                    this.eventLogger = new EventFileLogger(logDirStr);
                } else if (!enable && this.eventLogger != null) {
                    this.eventLogger.release(ReleaseContext.NORMAL);
                    this.eventLogger = null;
                }
            }
        } catch (final Exception ex) {
            // The preference change and the warning event run later on the AWT event thread. By
            // then eventLogger is null, so the warning is not written to the file.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (disableLogging) {
                        // disable logging of Events to file if it must be disabled on exception
                        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED, new Boolean(false));
                    }
                    String msg = "${EVENT_LOG_ACTIVATION_FAILED}: ";
                    if (ex instanceof FileNotFoundException) {
                        msg += "${EVENT_LOG_ACTIVATION_FILENOTFOUND}: " + ex.getMessage();
                    } else if (ex instanceof IllegalArgumentException) {
                        msg += "${EVENT_LOG_ACTIVATION_FILENOTWRITABLE}: " + ex.getMessage();
                    } else {
                        msg += ex.toString();
                    }
                    EventManager.this.addEvent(Severity.ES_WARNING, Category.EC_APP_INFO, System.getProperty("user.name"), "EVENT_KERNEL", "", msg);
                }
            });
            this.eventLogger = null;
            ex.printStackTrace();
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
        }
    }

    /**
     * Starts task to check every now and then whether file logging for Events was disabled and if it is then try to
     * enable it again.
     */
    private void startEventLoggerCheckTask() {
        // First runs after one period and then once per period, 600000 ms or 10 minutes. Each
        // IOException in logEvent schedules another such task on the same timer.
        this.eventLoggerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    synchronized (EventManager.this.eventLoggerMutex) {
                        if (EventManager.this.eventLogger == null && UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED)) {
                            try {
                                EventManager.LOGGER.info("Trying to enable event logging");
                                // Retries with disableLogging false, so a failed retry leaves the
                                // preference on and the task keeps trying. Java monitors are
                                // reentrant, so the nested lock on eventLoggerMutex does not block
                                // this thread.
                                EventManager.this.setFileLoggingEnabled(true,
                                        UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_PATH),
                                        false); // don't disable Event logging permanently
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                            }
                        }
                    }
                    // The task stops once a logger exists or the preference has been switched off.
                    if (EventManager.this.eventLogger != null || !UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED)) {
                        this.cancel();   // stop timer     // JAVADOC: "This may be called repeatedly; the second and subsequent calls have no effect."
                        LOGGER.info("EventLoggerCheckTask ends");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                }
            }
        }, this.eventLoggerCheckPeriod, this.eventLoggerCheckPeriod);
    }

    /**
     * On a write error, the logger is released and set to null under the mutex, so later events
     * skip the file until logging is enabled again. An IOException schedules a retry task; any
     * other error switches the preference off. Both steps and the warning event run later on the
     * AWT event thread.
     */
    private void logEvent(final Event event) {
        synchronized (this.eventLoggerMutex) {
            if (this.eventLogger != null) {
                try {
                    this.eventLogger.writeEvent(event);
                } catch (final Exception ex) {
                    EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (ex instanceof IOException) {
                                    // Once release has cancelled the timer, scheduling throws
                                    // IllegalStateException, which the catch below logs.
                                    EventManager.this.startEventLoggerCheckTask();    // try again later to write to file; hopefully IOException exists only temporarily
                                } else {
                                    UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED, new Boolean(false)); // do not try to write Events to file any further
                                }
                            } catch (Exception ex1) {
                                ex1.printStackTrace();
                                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex1));
                            }
                            try {
                                String msg = "${EVENT_LOG_LOGGING_FAILED}: ";
                                if (ex instanceof IOException) {
                                    msg += "${EVENT_LOG_LOGGING_IOERROR}";
                                } else {
                                    msg += ex.toString();
                                }
                                EventManager.this.addEvent(Severity.ES_WARNING, Category.EC_APP_INFO, System.getProperty("user.name"), "EVENT_KERNEL", "", msg);
                            } catch (Exception ex1) {
                                ex1.printStackTrace();
                                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex1));
                            }
                        }
                    });
                    try {
                        this.eventLogger.release(ReleaseContext.NORMAL);
                    } catch (Throwable _t) {
                        ;
                    }
                    this.eventLogger = null;

                    ex.printStackTrace();
                    LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                }
            }
        }
    }

    /**
     * Frees instance allocated resources.
     *
     * @param context
     */
    @Override
    public void release(ReleaseContext context) {
        // The callback receiver is unregistered only when the release context does not report
        // SaveNotPossible. Unregister errors are only logged. After release, the lists, references
        // and static instance are null, so the object cannot be used again. The key counter is
        // reset to 0.
        try {
            if (this.cbReceiver != null && !context.containsInfrastructureState(ReleaseContext.InfrastructureState.SaveNotPossible)) {
                this.cbReceiver.unregister(new CallbackReceiver.ExceptionHandler() {
                    @Override
                    public void handleThrowable(Throwable th) throws Throwable {
                        LOGGER.info(ExceptionUtilities.getExceptionStringWithCauses(th));
                    }
                });
            }
        } catch (Throwable _t) {
            ;
        }
        nextInternalKey = 0;
        this.eventsById = null;
        this.eventList = null;
        this.listeners = null;
        this.localEventListListener = null;
        this.masterEventManager = null;
        this.cbReceiver = null;

        synchronized (this.eventLoggerMutex) {
            try {
                this.eventLogger.release(context);
            } catch (Throwable _t) {
                ;
            }
            this.eventLogger = null;
        }
        try {
            this.eventLoggerTimer.cancel();
        } catch (Throwable _t) {
            ;
        }
        instance = null;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        LOGGER.finest("start");
        if (evt.getPropertyName().equals(UserPrefs.PROPERTY_MAX_NUM_EVENTS)) {
            this.removeExcessEvents();
        } else if (evt.getPropertyName().equals(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED)) {
            this.setFileLoggingEnabled(
                    ((Boolean) evt.getNewValue()).booleanValue(),
                    UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_PATH));
        } else if (evt.getPropertyName().equals(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_PATH)) {
            // The path change closes the current logger first, because enabling does nothing while
            // a logger exists. The new logger opens in the new directory only if logging is on.
            this.setFileLoggingEnabled(false, null);
            this.setFileLoggingEnabled(
                    UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED),
                    (String) evt.getNewValue());
        }
        LOGGER.finest("end");
    }

    /**
     * Returns null for an unknown key. The map holds the same objects as eventList.
     */
    public Event findEvent(int internalKey) {
        Event ret;
        synchronized (this.eventList) {
            ret = this.eventsById.get(internalKey);
        }
        return ret;
    }

    /**
     * called when local instance gets the Event list from master instance.
     *
     * @param events
     */
    public synchronized void setInitialEventList(Event[] events) {
        this.eventsById = new Hashtable<Integer, Event>();
        for (int i = 0; i < events.length; i++) {
            this.eventsById.put(new Integer(events[i].internalKey), events[i]);
            if (events[i].internalKey >= EventManager.nextInternalKey) {
                EventManager.nextInternalKey = events[i].internalKey + 1;
            }
        }
        this.eventList = new ArrayList<Event>(Arrays.asList(events));
        Collections.sort(this.eventList, new EventComparator());

        this.fireEventsInserted(events);
    }

    @Override
    public void acknowledgeEvent(int eventKey, String username) {
        this.acknowledgeEvent(eventKey, username, false);
    }

    public void acknowledgeEvent(int eventKey, String username, boolean addAckEvent) {
        this.acknowledgeEvent(eventKey, username, addAckEvent, false);
    }

    void acknowledgeEvent(int eventKey, String username, boolean addAckEvent, boolean acknowledgedByApplication) {
        Vector<Integer> events = new Vector<Integer>();
        events.add(eventKey);
        this.acknowledgeEvents(events, username, addAckEvent, acknowledgedByApplication);
    }

    /**
     * Collects the keys of unacknowledged events from a copy of the list. They are acknowledged
     * with an acknowledge event added, while the lock on the list is held.
     */
    public void acknowledgeAllEvents(String username) {
        List<Integer> eventsToAck = new ArrayList<Integer>();
        synchronized (this.eventList) {
            Iterator<Event> it = new ArrayList<Event>(this.eventList).iterator();
            while (it.hasNext()) {
                Event event = it.next();
                if (!event.acknowledged) {
                    eventsToAck.add(event.internalKey);
                }
            }
            this.acknowledgeEvents(eventsToAck, username);
        }
    }

    public void acknowledgeEvents(List eventKeys, String username) {
        this.acknowledgeEvents(eventKeys, username, true);
    }

    public void acknowledgeEvents(List eventKeys, String username, boolean addAckEvent) {
        this.acknowledgeEvents(eventKeys, username, addAckEvent, false);
    }

    /**
     * Without a master reference, the events are acknowledged here. Otherwise the keys go to the
     * master as an int array. An empty list sends nothing, and addAckEvent and
     * acknowledgedByApplication are not sent.
     */
    public void acknowledgeEvents(List eventKeys, String username, boolean addAckEvent, boolean acknowledgedByApplication) {
        if (this.masterEventManager == null) {
            this.acknowledgeEventsLocal(eventKeys, username, addAckEvent, acknowledgedByApplication);
        } else {
            if (eventKeys.size() > 0) {
                int[] ekeys = new int[eventKeys.size()];
                for (int i = 0; i < ekeys.length; i++) {
                    ekeys[i] = (Integer) eventKeys.get(i);
                }
                this.masterEventManager.acknowledgeEvents(ekeys, username);
            }

        }

    }

    private void acknowledgeEventsLocal(List eventKeys, String username, boolean addAckEvent) {
        this.acknowledgeEventsLocal(eventKeys, username, addAckEvent, false);
    }

    /**
     * All database writes share one transaction, ended in finally. Three kinds of key are skipped:
     * keys not in the list, events marked as deleted in the database, and events already
     * acknowledged. A key repeated in the list is therefore written and reported once.
     */
    private void acknowledgeEventsLocal(List eventKeys, String username, boolean addAckEvent, boolean acknowledgedByService) {
        Vector<Event> changedEvents = new Vector<Event>();
        try {
            if (HiVisionModel.instance() != null) {
                HiVisionModel.instance().getDbConnection().transactionBegin();
            }
            Event event;
            int eventKey;
            for (Iterator it = eventKeys.iterator(); it.hasNext();) {
                eventKey = (Integer) it.next();
                event = this.findEvent(eventKey);
                if (event == null) {
                    // event is not in the list
                } else if (event.dbDeleted) {
                    LOGGER.log(Level.INFO, "##### ##### ##### object already deleted in db: event: {0}", event);
                } else if (!event.acknowledged) {
                    // don't try to acknowledge event again if it was already acknowledged
                    event.acknowledged = true;
                    if (HiVisionModel.instance() != null) {
                        HiVisionModel.instance().getDbConnection().writeDbEvent(event);
                    }
                    changedEvents.add(event);
                }
            }
        } finally {
            if (HiVisionModel.instance() != null) {
                HiVisionModel.instance().getDbConnection().transactionEnd();
            }
        }
        // Listeners get only the keys whose state changed in this call.
        if (changedEvents.size() > 0) {
            int[] changedKeys = new int[changedEvents.size()];
            for (int i = 0; i < changedKeys.length; i++) {
                changedKeys[i] = changedEvents.get(i).internalKey;
            }
            this.fireEventsAcknowledged(changedKeys);
        }
        // With no changed events, addAcknowledgeEvent builds an empty string and adds nothing.
        if (addAckEvent) {
            this.addAcknowledgeEvent(changedEvents, username, acknowledgedByService);
        }
    }

    /**
     * Builds a compact key list for the acknowledge message. It walks the list from its end and
     * merges ascending consecutive keys into ranges, leaving out events with severity value 0. For
     * the list order [7, 5, 4, 3] the walk sees 3, 4, 5, 7 and yields "3-5,7". For [5, 4, 3] it
     * yields "3-5". If every event is left out, the string stays empty and no event is added.
     */
    protected void addAcknowledgeEvent(List events, String username, boolean acknowledgedByService) {
        Event e;
        String s = "";
        int lastId = -1;
        int intStart = -1;
        // build string with all event keys which should be acknowledged
        for (int i = events.size() - 1; i >= 0; i--) {
            e = (Event) events.get(i);
            // write only events that are not info
            if (e.severity.value() != 0) {
                if (lastId == -1) {
                    // first grouped Event
                    s += "" + e.internalKey;
                    lastId = e.internalKey;
                    intStart = lastId;
                } else {
                    boolean last = i == 0;
                    if (e.internalKey == lastId + 1) {
                        // are following
                        lastId = e.internalKey;
                        // A run that reaches index 0 is closed here, because no later element is
                        // left to close it.
                        if (last) {
                            // close this group
                            s += "-" + e.internalKey;
                        }
                    } else {
                        // is not sequential then close group
                        if (lastId != intStart) {
                            // The previous run gets an end only when it spans more than one key,
                            // so a single key appears without a range.
                            s += "-" + lastId;
                        }

                        // and open next group
                        s += "," + e.internalKey;
                        lastId = e.internalKey;
                        intStart = lastId;
                    }
                }
            }
        }

        if (s.length() > 0) {
            if (acknowledgedByService) {
                // write message with all Event keys
                this.addEvent(Severity.ES_INFO, Category.EC_ACKNOWLEDGE_EVENT, username, "EVENT_KERNEL", "", "${EVENT_SERVICE_ACKNOWLEDGED_SEVERE_EVENTS}: " + s);
            } else {
                // write message with all Event keys
                this.addEvent(Severity.ES_INFO, Category.EC_ACKNOWLEDGE_EVENT, username, "EVENT_GUI", "", "${EVENT_USER_ACKNOWLEDGED_SEVERE_EVENTS}: " + s);
            }
        }
    }

    /**
     * Add an Event to the Event queue.
     *
     * @param severity
     * @param category
     * @param user
     * @param source
     * @param componentname
     * @param message
     * @param callingActionName
     * @param guiContainerId 0 if not set
     * @param modelContainerId 0 if not set
     */
    public void addEvent(Severity severity, Category category, String user, String source, String componentname, String message, String callingActionName, long guiContainerId, long modelContainerId) {
        EventManager.this.addEvent(new Event(false, 0, -1, severity, category, 0, user, source, componentname, message, "", "", false, callingActionName, guiContainerId, modelContainerId));
    }

    /**
     * Add an Event to the Event queue.
     *
     * @param severity
     * @param category
     * @param user
     * @param source
     * @param componentname
     * @param message
     * @param callingActionName
     * @param guiContainerId 0 if not set
     */
    public void addEvent(Severity severity, Category category, String user, String source, String componentname, String message, String callingActionName, long guiContainerId) {
        EventManager.this.addEvent(new Event(false, 0, -1, severity, category, 0, user, source, componentname, message, "", "", false, callingActionName, guiContainerId, 0));
    }

    /**
     * Add an Event to the Event queue.
     *
     * @param severity
     * @param category
     * @param user
     * @param source
     * @param componentname
     * @param message
     * @param callingActionName
     */
    public void addEvent(Severity severity, Category category, String user, String source, String componentname, String message, String callingActionName) {
        this.addEvent(new Event(false, 0, -1, severity, category, 0, user, source, componentname, message, "", "", false, callingActionName, 0, 0));
    }

    /**
     * Add an Event to the Event queue. Similar to other Event methods but sets specified container IDs.
     *
     * @param severity
     * @param category
     * @param user
     * @param source
     * @param componentname
     * @param message
     * @param guiContainerId 0 if not set
     * @param modelContainerId 0 if not set
     */
    public void addEvent(Severity severity, Category category, String user, String source, String componentname, String message, long guiContainerId, long modelContainerId) {
        this.addEvent(new Event(false, 0, -1, severity, category, 0, user, source, componentname, message, "", "", false, "", guiContainerId, modelContainerId));
    }

    public void addEvent(Severity severity, Category category, String user, String source, String componentname, String message, String oldData, String newData, long guiContainerId, long modelContainerId) {
        this.addEvent(new Event(false, 0, -1, severity, category, 0, user, source, componentname, message, oldData, newData, false, "", guiContainerId, modelContainerId));
    }

    public void addEvent(Severity severity, Category category, String user, String source, String componentname, String message, long guiContainerId, long modelContainerId, long timestamp) {
        this.addEvent(new Event(false, 0, -1, severity, category, timestamp, user, source, componentname, message, "", "", false, "", guiContainerId, modelContainerId));
    }

    /**
     * Add an Event to the Event queue. Similar to other Event methods but sets specified container IDs.
     *
     * @param severity
     * @param category
     * @param user
     * @param source
     * @param componentname
     * @param message
     * @param guiContainerId 0 if not set
     */
    public void addEvent(Severity severity, Category category, String user, String source, String componentname, String message, long guiContainerId) {
        this.addEvent(new Event(false, 0, -1, severity, category, 0, user, source, componentname, message, "", "", false, "", guiContainerId, 0));
    }

    @Override
    public void addEvent(Severity severity, Category category, String user, String source, String componentname, String message) {
        this.addEvent(new Event(false, 0, -1, severity, category, 0, user, source, componentname, message, "", "", false, "", 0, 0));
    }

    @Override
    public void addAuditTrailEvent(Severity severity, Category category, String user, String source, String componentname, String message) {
        this.addAuditTrailEvent(new Event(false, 0, -1, severity, category, 0, user, source, componentname, message, "", "", false, "", 0, 0));
    }

    /**
     * On an instance without a master, severity values 0, 1 and 2 go to info, warn and error, and
     * any other value to info. An instance with a master forwards the event instead. The event is
     * dropped when its severity is null, or when there is no master and no audit logger.
     */
    public void addAuditTrailEvent(Event event) {
        if (this.masterEventManager == null && event.severity != null && this.auditLogger != null) {
            switch (event.severity.value()) {
                case 0:
                    this.auditLogger.info(event.message);
                    break;
                case 1:
                    this.auditLogger.warn(event.message);
                    break;
                case 2:
                    this.auditLogger.error(event.message);
                    break;
                default:
                    this.auditLogger.info(event.message);
            }
        } else if (this.masterEventManager != null && event.severity != null) {
            this.masterEventManager.addAuditTrailEventEvent(event);
        }

    }

    @Override
    public void addAuditTrailEventEvent(Event event) {
        // Forwarded audit events are dropped unless the static flag was set through
        // setActiveAuditTrailLogger.
        if (!isActiveAuditTrailLogger()) {
            return;
        }
        this.addAuditTrailEvent(event);
    }

    /**
     * In the model's static mode the event is dropped without any effect. Without a master
     * reference it is added here; otherwise it is forwarded.
     */
    public void addEvent(Event event) {
        if (HiVisionModel.instance() != null && HiVisionModel.instance().isStaticMode()) {
            return;
        }
        if (this.masterEventManager == null) {
            // add event locally
            synchronized (this.eventList) {
                // The overloads pass -1 as a key placeholder. A non-negative key, for example one
                // assigned elsewhere, is kept.
                if (event.internalKey < 0) {
                    event.internalKey = EventManager.getNextKey();
                }
                // A timestamp of 0 stands for the current time, also when passed to the overload
                // that takes a timestamp.
                if (event.timestamp == 0) {
                    event.timestamp = System.currentTimeMillis();
                }

                // Syslog processing sees the event before its source is changed and before it is
                // stored.
                if (this.syslogEventProcessor != null) {
                    this.syslogEventProcessor.processEvent(event);
                }

                // try to remove the IP address from the device description
                event.source = Device.removeIpAddressFromEventDeviceDescription(event.source);

                // Returns false when the key is already in the list. The event is then written
                // neither to the database nor to the log file. The nested lock on eventList is
                // taken by the same thread, so it does not block.
                boolean added = this.addEventFromDb(event);
                if (added) {
                    if (HiVisionModel.instance() != null) {
                        try {
                            // The event is written to the database only after it is in the list,
                            // and the eventList lock is still held during the write.
                            HiVisionModel.instance().getDbConnection().transactionBegin();
                            HiVisionModel.instance().getDbConnection().writeDbEvent(event);
                        } finally {
                            HiVisionModel.instance().getDbConnection().transactionEnd();
                        }
                    }
                    try {
                        this.logEvent(event);
                    } catch (Exception ex) {  // catch further exceptions; info msg was already written by corresponding method
                        ex.printStackTrace();
                        LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                    }
                }
            }

            // Auto acknowledgement runs after the lock on the list is released and after listeners
            // were notified. Its failures do not undo the insert.
            try {
                if (this.autoAckEventHandler != null) {
                    this.autoAckEventHandler.newEvent(event);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            }
        } else {
            // set user session if Event should have this
            if (Category.EC_USER_ACTIVITY == event.category) {
                // For user activity, the component name is always replaced by the session id
                // stored in setSlave. A non-empty name is logged before it is lost.
                if (!event.componentname.isEmpty()) {
                    LOGGER.log(Level.WARNING, "{0} was replaced by user session id", event.componentname);
                }
                event.componentname = this.authorizedSession.getSessionId();
            }
            // The event is not put into the local list here. It reaches that list only when the
            // master reports it through the callback receiver.
            this.masterEventManager.addEventEvent(event); // value of internal key will be set on master
        }

    }

    /**
     * Add Event from database to the unified Event list if it was not already
     * added.
     *
     * @param event Event
     * @return true if Event was added, or false if it was already in the list
     */
    public boolean addEventFromDb(Event event) {
        // Inserts at index 0 so the list stays newest first. It also raises nextInternalKey past
        // the key, so later local keys do not collide with keys from the database or the master.
        // Listeners are told of the insert before excess events are trimmed, so they may see an
        // insert followed by the removal of the tail.
        synchronized (this.eventList) {
            if (this.findEvent(event.internalKey) == null) {
                this.eventList.add(0, event);
                this.eventsById.put(new Integer(event.internalKey), event);
                if (event.internalKey >= EventManager.nextInternalKey) {
                    EventManager.nextInternalKey = event.internalKey + 1;
                }

                this.fireEventInserted(event);
                this.removeExcessEvents();
                return true;
            }
            return false;
        }
    }

    /**
     * Does nothing without a model instance. Otherwise it removes from the tail, the lowest keys,
     * until the size fits the limit. A limit of 0 or less empties the list. Each removal goes
     * through removeEventsLocal, also on a slave, so the local list shrinks.
     */
    private void removeExcessEvents() {
        if (HiVisionModel.instance() == null) {
            return;
        }
        // remove excess Events
        synchronized (this.eventList) {
            int numMax = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAX_NUM_EVENTS);
            while (this.eventList.size() > numMax) {
                Event lastEvent = this.eventList.get(this.eventList.size() - 1);
                this.removeEventsLocal(Collections.singletonList(lastEvent.internalKey));
            }
        }
    }

    @Override
    public void removeEvent(int eventKey) {
        Vector<Integer> v = new Vector<Integer>();
        v.add(new Integer(eventKey));
        this.removeEvents(v);
    }

    public void removeAllEvents() {
        List l;
        synchronized (this.eventList) {
            // the keys are copied because the list changes in this.removeEventsLocal()
            l = new ArrayList<Integer>();
            for (Event e : this.eventList) {
                l.add(e.internalKey);
            }
        }
        this.removeEvents(l);
    }

    public void removeEvents(List eventKeys) {
        if (this.masterEventManager == null) {
            // remove Events locally
            this.removeEventsLocal(eventKeys);
        } else {
            // remove Events on service
            int[] ekeys = new int[eventKeys.size()];
            for (int i = 0; i < ekeys.length; i++) {
                ekeys[i] = (Integer) eventKeys.get(i);
            }
            this.masterEventManager.removeEvents(ekeys);
        }
    }

    public void removeEventsLocal(List eventKeys) {
        Vector<Integer> ev = new Vector<Integer>();
        Vector<Integer> iv = new Vector<Integer>();
        // All database deletions share one transaction, which is ended in finally even if a
        // deletion throws.
        try {
            if (HiVisionModel.instance() != null) {
                HiVisionModel.instance().getDbConnection().transactionBegin();
            }
            synchronized (this.eventList) {
                // Iterates over a copy of the key list, so the caller's list may change meanwhile.
                // Unknown keys are skipped and produce no notification.
                Iterator it = new Vector<Integer>(eventKeys).iterator();
                while (it.hasNext()) {
                    int eventKey = (Integer) it.next();
                    Event event = this.findEvent(eventKey);
                    if (event != null) {
                        // The index is taken before the removal, so each index is relative to the
                        // list as left by the earlier removals in this call. With the list [9, 8,
                        // 7] and the keys 9 then 7, key 9 is reported at 0 and the list becomes
                        // [8, 7]. Key 7 is then reported at 1, so listeners must apply the indices
                        // in the given order.
                        int idx = this.eventList.indexOf(event);
                        this.eventList.remove(event);
                        this.eventsById.remove(new Integer(event.internalKey));
                        ev.add(new Integer(event.internalKey));
                        iv.add(new Integer(idx));
                        if (HiVisionModel.instance() != null) {
                            HiVisionModel.instance().getDbConnection().deleteDbEvent(event);
                        }
                    }
                }
            }
        } finally {
            if (HiVisionModel.instance() != null) {
                HiVisionModel.instance().getDbConnection().transactionEnd();
            }
        }
        // Listeners are told only after the transaction has ended, and only when at least one
        // event was removed.
        if (ev.size() > 0) {
            int[] indices = new int[iv.size()];
            for (int i = 0; i < indices.length; i++) {
                indices[i] = iv.elementAt(i).intValue();
            }
            int[] ekeys = new int[ev.size()];
            for (int i = 0; i < ekeys.length; i++) {
                ekeys[i] = ev.get(i).intValue();
            }
            this.fireEventsRemoved(ekeys, indices);
        }
    }

    /**
     * Returns the internal list itself, not a copy. Callers that iterate it should hold its lock,
     * as the methods here do.
     */
    public List<Event> getAllEventsList() {
        return this.eventList;
    }

    @Override
    public Event[] getAllEvents() {
        // The result is a new array holding the same Event objects.
        List<Event> events = this.getAllEventsList();
        return events.toArray(new Event[events.size()]);
    }

    public synchronized void addEventListListener(EventListListener listener) {
        synchronized (this.listeners) {
            // A listener that is already registered is not added again.
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }

        }
    }

    public synchronized void removeEventListListener(EventListListener listener) {
        this.listeners.remove(listener);
    }

    private void fireEventInserted(Event event) {
        Event[] events = new Event[]{event};
        this.fireEventsInserted(events);
    }

    private void fireEventsInserted(Event[] events) {
        EventListListener listener;
        // Iterates over a copy, so a listener may add or remove listeners while being notified. An
        // exception from one listener is printed, and the remaining listeners are still notified.
        for (Iterator<EventListListener> it = new Vector<EventListListener>(listeners).iterator(); it.hasNext();) {
            listener = it.next();
            try {
                listener.eventsInserted(events);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    private void fireEventsRemoved(int[] eventKeys, int[] indices) {
        EventListListener listener;
        for (Iterator<EventListListener> it = new Vector<EventListListener>(listeners).iterator(); it.hasNext();) {
            listener = it.next();
            try {
                listener.eventsRemoved(eventKeys, indices);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    private void fireEventsAcknowledged(int[] eventKeys) {
        EventListListener listener;
        for (Iterator<EventListListener> it = new Vector<EventListListener>(listeners).iterator(); it.hasNext();) {
            listener = it.next();
            try {
                listener.eventsAcknowledged(eventKeys);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void acknowledgeEvents(int[] eventKeys, String username) {
        List<Integer> eList = new ArrayList<Integer>();
        for (int i = 0; i < eventKeys.length; i++) {
            eList.add(new Integer(eventKeys[i]));
        }
        this.acknowledgeEvents(eList, username);
    }

    @Override
    public void addEventEvent(Event event) {
        this.addEvent(event);
    }

    @Override
    public void removeEvents(int[] eventKeys) {
        List<Integer> keyList = new ArrayList<Integer>();
        for (int i = 0; i < eventKeys.length; i++) {
            keyList.add(new Integer(eventKeys[i]));
        }
        this.removeEvents(keyList);
    }

    /**
     * Interruption and NullPointerException both yield an empty array. Aged-out and unregistered
     * receivers map to their CORBA exceptions, so the remote receiver can tell them apart.
     */
    @Override
    public EventResponse[] receiveEvents(String registrationId) throws CbReceiverAgedOutCorbaException,
            CbReceiverUnregisteredCorbaException {
        try {
            return this.cbSender.receiveCB(registrationId).toArray(new EventResponse[0]);
        } catch (InterruptedException ex) {
        } catch (NullPointerException ex) {
        } catch (CbReceiverAgedOutException ex) {
            throw new CbReceiverAgedOutCorbaException(ex.getMessage());
        } catch (CbReceiverUnregisteredException ex) {
            throw new CbReceiverUnregisteredCorbaException(ex.getMessage());
        }
        return new EventResponse[0];
    }

    public String toPrintableString() {
        StringBuffer ret = new StringBuffer();
        ret.append("Events:").append("\n");
        synchronized (this.eventList) {
            for (int i = 0; i < this.eventList.size(); i++) {
                Event event = this.eventList.get(i);
                ret.append("Event: ").append("InternalKey: ").append(event.internalKey).append("\n");
                ret.append(" ").append("Severity: ").append(event.severity.value()).append("\n");
                ret.append(" ").append("Category: ").append(event.category.value()).append("\n");
                ret.append(" ").append("Timestamp: ").append(event.timestamp).append("\n");
                ret.append(" ").append("UserName: ").append(event.userName).append("\n");
                ret.append(" ").append("Source: ").append(event.source).append("\n");
                ret.append(" ").append("Componentname: ").append(event.componentname).append("\n");
                ret.append(" ").append("Message: ").append(event.message).append("\n");
                ret.append(" ").append("Acknowledged: ").append(event.acknowledged).append("\n");
                ret.append(" ").append("CallingActionName: ").append(event.callingActionName).append("\n");
                ret.append(" ").append("GuiContainerId: ").append(event.guiContainerId).append("\n");
                ret.append(" ").append("ModelContainerId: ").append(event.modelContainerId).append("\n");
            }
        }
        return ret.toString();
    }

    @Override
    public void stopEvents(String registrationId) {
        this.cbSender.unregisterCallbackReceiver(registrationId);
    }

    /**
     * Used on a slave. It pulls responses from the master and applies them only through local
     * methods that do not forward back to the master.
     */
    class EventManagerCallbackReceiver extends CallbackReceiver<EventResponse> {

        @Override
        protected EventResponse[] receiveCBImpl(String registrationId) throws Exception {
            return EventManager.this.masterEventManager.receiveEvents(registrationId);
        }

        @Override
        protected void processCB(EventResponse[] events) {
            for (int k = 0; k < events.length; k++) {
                EventResponse event = events[k];

                // Each response is handled on its own, so a failure in one does not stop the rest.
                try {
                    switch (event.action.value()) {
                        case 0: {
                            LOGGER.fine("EventManagerEventCallbackReceiver eventsInserted " + event.events.length);
                            for (int i = 0; i < event.events.length; i++) {
                                try {
                                    EventManager.this.addEventFromDb(event.events[i]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                // continue --> all other Events should be also written
                                }
                            }
                        } break;
                        case 1: {
                            LOGGER.fine("EventManagerEventCallbackReceiver eventsAcknowledged " + event.eventKeys.length);
                            try {
                                List<Integer> keyList = new ArrayList<Integer>();
                                for (int i = 0; i < event.eventKeys.length; i++) {
                                    keyList.add(new Integer(event.eventKeys[i]));
                                }
                                // addAckEvent is false, so no second acknowledge message is added
                                // here.
                                EventManager.this.acknowledgeEventsLocal(keyList, null, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            // continue --> all other Events should be also acknowledged
                            }
                        } break;
                        case 2: {
                            LOGGER.fine("EventManagerEventCallbackReceiver eventsRemoved " + event.eventKeys.length);
                            try {
                                List<Integer> keyList = new ArrayList<Integer>();
                                for (int i = 0; i < event.eventKeys.length; i++) {
                                    keyList.add(new Integer(event.eventKeys[i]));
                                }
                                EventManager.this.removeEventsLocal(keyList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            // continue --> all other Events should be also removed
                            }
                            break;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        protected void unregisterImpl(String registrationId) throws Exception {
            // Asks the master to drop this registration.
            EventManager.this.masterEventManager.stopEvents(registrationId);
        }
    }

    class EventComparator implements Comparator<Event> {

        @Override
        public int compare(Event o1, Event o2) {
            // Orders by internalKey, highest first, so the newest event leads. This matches
            // addEventFromDb inserting at index 0 and lets removeExcessEvents trim the oldest
            // events from the tail.
            return o2.internalKey - o1.internalKey;
        }
    }

    /**
     * Determine whether the Events-Table should display a "No Data Available"
     * image or not. In case of IP Device, it is based on gui root device rather
     * than the whole board
     *
     * @param gui gui whose image is going to be updated
     * @return true if the gui is in an IP Device whose root device is
     * unmanaged (which means that a "No Data Available" image should be
     * shown), false otherwise
     */
    public static boolean isIPDeviceUnManaged(GuiContainerImpl gui) {
        // Returns false when the check fails.
        try {
            if (gui.isInIpDevice() && !gui.getUserModelStatus().getModelContainer().getRootDevice().isManaged()) {
                return true;
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception: {0}", e.toString());
            return false;
        }
        return false;
    }

    /**
     * Determine whether the Events-Table should display a "No Data Available"
     * image or not. In case of IP Device, it is based on gui root device rather
     * than the whole board
     *
     * @param gui gui whose image is going to be updated
     * @return true if the gui is in an IP Device whose root device is deleted
     * or if the check fails (which means that a "No Data Available" image
     * should be shown), false otherwise
     */
    public static boolean isIPDeviceDeleted(GuiContainerImpl gui) {
        // Returns true when the check fails, unlike isIPDeviceUnManaged, so a failed check shows
        // the image.
        try {
            if (gui.isInIpDevice() && gui.getUserModelStatus().getModelContainer().getRootDevice().isDeleted()) {
                return true;
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception: {0}", e.toString());
            return true;
        }
        return false;
    }

    /**
     * Determine whether the Events-Table should display a "No Data Available"
     * image or not.
     *
     * @param mc ModelContainer whose image is going to be updated
     * @return true if it is IP device and it's root is deleted
     */
    public static boolean isIPDeviceDeleted(ModelContainer mc) {
        // check if backing IP device has been deleted
        if (mc.isIpDevice() && mc.getRootDevice().isDeleted()) {
            return true;
        }
        return false;
    }
    public static boolean isActiveAuditTrailLogger() {
        return activeAuditTrailLogger;
    }

    public static void setActiveAuditTrailLogger(boolean isActive) {
        activeAuditTrailLogger = isActive;
    }

}
