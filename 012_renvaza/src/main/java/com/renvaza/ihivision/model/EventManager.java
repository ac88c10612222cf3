/*
 * Keeps the application's events in memory, highest key first, with an index by key, and runs in
 * one of two roles. With no master set, the object is the master. There addEvent assigns keys and
 * timestamps, writes each new event to the database and to an optional event file, and trims the
 * list to the user's maximum. Each insert, acknowledgement and removal is fired to listeners, one
 * of which queues it for remote slaves that poll receiveEvents. After setSlave, add, acknowledge,
 * remove and audit calls go to the remote master, and the callback receiver applies the master's
 * changes to the local copy through addEventFromDb, acknowledgeEventsLocal and removeEventsLocal.
 * Preference changes switch file logging and the size limit, a timer retries file logging after
 * write errors, and release ends the statically held instance.
 */
package com.renvaza.ihivision.model;

import com.google.gson.Gson;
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
 * Serves as the CORBA servant that slaves call through the RemoteEventManagerPOA base, and as a
 * listener of user preference changes.
 */
public class EventManager extends RemoteEventManagerPOA implements
		PropertyChangeListener,Releasable {
    public static final String COSNAME_EVENTMANAGER = IndHiVisionConstants.COSNAME_PREFIX + "EventManager";
    private static final boolean GENERATE_TEST_EVENTS = false;
	/**
	 * Single shared instance. createInstance fills it only when it is empty, setInstance
	 * overwrites it unconditionally, and release sets it back to null.
	 */
	private static EventManager instance = null;
	private static final Logger LOGGER = LogHelper.getMyLogger(EventManager.class);

	public static EventManager instance() {
		return instance;
	}

	/**
	 * Does nothing when an instance already exists; once release has cleared the field, a call
	 * creates a fresh manager.
	 */
	public static void createInstance() {
        if (instance == null) {
            setInstance(new EventManager());
        }
	}
	
	public static boolean hasInstance()
	{
		return instance != null;
	}
	
	public static void setInstance(EventManager inst)
	{
		instance = inst;
	}

	//alle Events
	private List<Event> eventList = new ArrayList<Event>();
	/**
	 * Index from internal key to event, kept in step with eventList by the initial-list, add and
	 * remove paths; findEvent reads only this map.
	 */
	private Hashtable<Integer, Event> eventsById = new Hashtable<Integer, Event>();
	/**
	 * A Vector, so single add and remove calls are synchronized; the fire methods iterate a copy
	 * so listeners may unregister during dispatch.
	 */
	private List<EventListListener> listeners = new Vector<EventListListener>();

	/**
	 * Static, so it is shared by every EventManager object. It holds one more than the highest key
	 * seen, and setSlave and release reset it to 0.
	 */
	private static int nextInternalKey = 0;

    /**
     * Created once by setMaster; its non-null value is what stops a second setMaster call from
     * registering the listener and preference handler twice.
     */
    private EventListListener localEventListListener;
    
	/**
	 * Null means this object is the master and handles events locally. When setSlave sets it, add,
	 * acknowledge, remove and audit calls go to the remote master instead.
	 */
	private RemoteEventManager masterEventManager;
	
	private EventFileLogger eventLogger;
	/**
	 * Guards eventLogger in setFileLoggingEnabled, logEvent, the retry task and release.
	 */
	private final Object eventLoggerMutex = new Object();
    /**
     * A java.util.Timer whose thread is not a daemon; release cancels it.
     */
    private final Timer eventLoggerTimer = new Timer("EventManager.EventLoggerCheckTimer");
    /**
     * 1000*60*10 = 600000 ms, used both as the first delay and as the period of the retry task.
     */
    private final int eventLoggerCheckPeriod = 1000*60*10; // time between two tries to enable event logging

    /**
     * Queues EventResponse batches that remote slaves fetch through receiveEvents; it is fed by
     * the local listener that setMaster creates.
     */
    private CallbackSender<EventResponse> cbSender = new CallbackSender<EventResponse>();
	/**
	 * Polls the master and applies its changes; setSlave registers it and release unregisters it.
	 */
	private CallbackReceiver cbReceiver = new EventManagerCallbackReceiver();
	private SyslogEventProcessor syslogEventProcessor;
	private IEventLogger auditLogger;
    private AutoAckEventHandler autoAckEventHandler;
    private final Gson gson = new Gson();
    /**
     * Session of a slave; its id replaces the component name of category 9 events before they go
     * to the master.
     */
    private IAuthorizedSession authorizedSession;

	public void test()
	{
    }
    /**
     * Sets up the master role. The syslog processor and the auto-acknowledge handler are replaced
     * on each call, and the handler is built with the static instance. The listener, the
     * preference registration and the file logging setup run only on the first call.
     */
    public void setMaster(SyslogMessagesForwarder forwarder, IEventLogger auditTrailLogger) {
        syslogEventProcessor = new SyslogEventProcessor(forwarder);
        autoAckEventHandler = new AutoAckEventHandler(instance);
        if ( localEventListListener == null ) {
			// Turns each local list change into an EventResponse for the callback sender. Inserts
			// carry the events, removals carry keys plus their former indices, and
			// acknowledgements carry keys only; unused arrays are empty, never null.
			localEventListListener = new EventListListener ()
		    {
		        public void eventsInserted (com.renvaza.ihivision.model.corba.events.Event[] events)
		        {
		            cbSender.sendCB(new EventResponse(Action.EA_ADDED, events, new int[0], new int[0]));
		        }

		        public void eventsRemoved (int[] eventKeys, 
		        		int[] indices) {
		            cbSender.sendCB(new EventResponse(Action.EA_REMOVED, new Event[0], indices, eventKeys));
		        }

		        public void eventsAcknowledged (int[] eventKeys)
		        {
		            cbSender.sendCB(new EventResponse(Action.EA_ACKNOWLEDGED, new Event[0], new int[0] , eventKeys));
		        }
		    };

		    addEventListListener(localEventListListener);
		    UserPrefs.instance().addPropertyChangeListener(this);
		    // Opens the event file at start-up when the preference asks for it; a failure becomes
		    // a warning event and turns the preference off.
		    setFileLoggingEnabled(
		            UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED), 
		            UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_PATH));
        }
		auditLogger = auditTrailLogger;
	}

    /**
     * Switches this object to the slave role. File logging is closed first, since only the master
     * path calls logEvent. The list is emptied and the key counter reset before the master's full
     * list is loaded. The callback receiver is registered last, after the initial list is in
     * place.
     */
    public void setSlave(RemoteEventManager masterEventManager, IAuthorizedSession authorizedSession) throws Exception 
    {
    	setFileLoggingEnabled(false, null);
    	
 	    this.masterEventManager = masterEventManager;
 	   if (cbReceiver == null) {
 		  cbReceiver = new EventManagerCallbackReceiver();
 	   }
 	   this.authorizedSession = authorizedSession;
 	   // Replaces any previous list with an empty one; listeners get an eventsInserted call with
 	   // no events.
 	   setInitialEventList(new Event[0]);
 	   nextInternalKey = 0;
	   Event[] events = masterEventManager.getAllEvents();
       setInitialEventList(events);
       // The handler prints the message of an aged-out registration and rethrows every throwable
       // to the receiver.
       cbReceiver.register(new CallbackReceiver.ExceptionHandler()
       {
    	   @Override
    	public void handleThrowable(Throwable th) throws Throwable {
    		   if (th instanceof CbReceiverAgedOutCorbaException) {
    			   System.err.println(((CbReceiverAgedOutCorbaException)th).message);
    		   }
    		   throw th;
    	   }
  		
       });

    }

    
    /**
     * Delegates with disableLogging true, so a failure to open the file also switches the
     * preference off.
     */
    private void setFileLoggingEnabled(boolean enable, String logDir)
    {
        setFileLoggingEnabled(enable, logDir, true);
    }
    
    /**
     * Opens a logger only when none is open and closes one only when one is open; any other
     * combination does nothing. A null or empty logDir falls back to the default event log
     * directory. With disableLogging false, as the retry task calls it, a failure leaves the
     * preference on so that retries can continue.
     */
    private void setFileLoggingEnabled(boolean enable, String logDir, final boolean disableLogging)
    {
        try {
            synchronized (eventLoggerMutex) {
                if ( enable && eventLogger == null ) {
                    if ( (logDir == null) || logDir.isEmpty() ) {
                        logDir =IndHiVisionConstants.EVENT_LOG_DIR();
                    }
                    eventLogger = new EventFileLogger(logDir);
                } else if ( !enable && eventLogger != null ) {
                    eventLogger.release(ReleaseContext.NORMAL);
                    eventLogger = null;
                }
            }
        } catch (final Exception ex) {
            // The preference update and the warning event are posted to the AWT event queue, so
            // they run after this method returns and outside the mutex.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    if ( disableLogging ) {
                        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED, new Boolean(false));
                    }
                    // The text is built from ${...} keys. FileNotFoundException and
                    // IllegalArgumentException each get their own key plus the exception message;
                    // any other exception adds its toString.
                    String msg = "${EVENT_LOG_ACTIVATION_FAILED}: ";                    
                    if ( ex instanceof FileNotFoundException ) {
                        msg += ("${EVENT_LOG_ACTIVATION_FILENOTFOUND}: " + ex.getMessage());
                    } else if ( ex instanceof IllegalArgumentException ) {
                        msg += ("${EVENT_LOG_ACTIVATION_FILENOTWRITABLE}: " + ex.getMessage());
                    } else {
                        msg += ex.toString();
                    }
                    EventManager.this.addEvent(Severity.ES_WARNING, Category.EC_APP_INFO, System.getProperty("user.name"), "EVENT_KERNEL", "", msg);
                }
            });
            // Whichever step threw, no half-open logger is left behind.
            eventLogger = null;
            ex.printStackTrace();
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
        }
    }

    /**
     * Manages enabling the event logger after an error in writing the log. Checks every 10 minutes and tries to enable
     * again, if event logging is still set to enabled in the user preferences.
     */
    private void startEventLoggerCheckTask()
    {
		// Each call schedules a separate task on the same timer. A task first runs one full period
		// after scheduling and cancels itself once a logger is open or the preference is off.
		eventLoggerTimer.schedule(new TimerTask() {
            public void run() {
                try {
                    synchronized (eventLoggerMutex) {
                        if ( eventLogger == null && 
                             UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED) ) {
                            try {
                                LOGGER.info("Trying to enable event logging");
                                // Passing disableLogging false means a failed retry keeps the
                                // preference on, so the next period tries again. The mutex is
                                // already held here, and Java monitors are reentrant, so the
                                // nested synchronized block does not block.
                                setFileLoggingEnabled(true, UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_PATH), false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                            }
                        }
                    }
                    // Read outside the mutex; this check decides whether the task keeps running.
                    if ( eventLogger != null || !UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED) ) {
                        cancel();
                        LOGGER.info("EventLoggerCheckTask ends");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                }
            }
        }, eventLoggerCheckPeriod, eventLoggerCheckPeriod);    	
    }
    
    /**
     * Writes one event when a logger is open. On a write failure the logger is released and set to
     * null inside the mutex, so later events skip the file until a retry or a preference change
     * opens a new one.
     */
    private void logEvent(Event event)
    {
        synchronized (eventLoggerMutex) {
            if ( eventLogger != null ) {
                try {
                    eventLogger.writeEvent(event);
                } catch (final Exception ex) {
                    // Runs later on the AWT event queue. An IOException starts the retry task and
                    // keeps the preference on, while any other exception turns the preference off.
                    // Both then add a warning event; because eventLogger was nulled first, that
                    // event cannot reach the failed logger.
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
							try {
								if (ex instanceof IOException) {
									startEventLoggerCheckTask();
								} else {
									UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED,
											new Boolean(false));
								}
							} catch (Exception ex) {
								ex.printStackTrace();
								LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
							}
							try {
								String msg = "${EVENT_LOG_LOGGING_FAILED}: ";
								if (ex instanceof IOException) {
									msg += "${EVENT_LOG_LOGGING_IOERROR}";
								} else {
									msg += ex.toString();
								}
								EventManager.this.addEvent(Severity.ES_WARNING, Category.EC_APP_INFO,
										System.getProperty("user.name"), "EVENT_KERNEL", "", msg);
							} catch (Exception ex) {
								ex.printStackTrace();
								LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
							}
                        }
                    });
                    // Release errors are ignored so that the field is still cleared.
                    try { eventLogger.release(ReleaseContext.NORMAL); } catch (Throwable e) {};
                    eventLogger = null;
                    ex.printStackTrace();
                    LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                }
            }
        }
    }
    
    /**
     * Ends the manager. It unregisters the callback receiver unless the context says saving is not
     * possible, swallowing any error. It then drops the lists, listeners, master reference and
     * logger, cancels the timer and clears the static instance. Methods that lock or read
     * eventList or listeners fail after this, so the object cannot be reused.
     */
    public void release(ReleaseContext context) {
    	try {
			if (cbReceiver != null && !context.containsInfrastructureState(ReleaseContext.InfrastructureState.SaveNotPossible)) {
				cbReceiver.unregister(new CallbackReceiver.ExceptionHandler() {
					@Override
					public void handleThrowable(Throwable th) throws Throwable {
						LOGGER.info(ExceptionUtilities.getExceptionStringWithCauses(th));
					}
				});
			}
		} catch (Throwable e1) {
		}
    	nextInternalKey = 0;
    	eventsById = null;
    	eventList = null;
    	listeners = null;
    	localEventListListener = null;
    	masterEventManager = null;
    	cbReceiver = null;
    	synchronized (eventLoggerMutex) {
	    	// eventLogger may already be null; the resulting exception is swallowed.
	    	try { eventLogger.release(context); } catch (Throwable e) {};
	    	eventLogger = null;	    		
    	}
    	try { eventLoggerTimer.cancel(); } catch (Throwable e) {};
    	
    	instance = null;
    }

	/**
	 * Reacts to three preferences. The maximum count trims the list at once, and the enabled flag
	 * opens or closes the file logger. The path first closes the current logger and then reopens
	 * it in the new directory; this is needed because enabling does nothing while a logger is
	 * open.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
	    LOGGER.finest("start");
		if (evt.getPropertyName().equals(UserPrefs.PROPERTY_MAX_NUM_EVENTS))
		{
		    removeExcessEvents();
		}
		else if (evt.getPropertyName().equals(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED)) {
            setFileLoggingEnabled(
                    ((Boolean)evt.getNewValue()).booleanValue(), 
                    UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_PATH));
		}
		else if (evt.getPropertyName().equals(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_PATH)) {
            setFileLoggingEnabled(false, null);
            setFileLoggingEnabled(
                UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED), 
                (String)evt.getNewValue());
        }
	    LOGGER.finest("end");
	}

	/**
	 * Looks the key up in eventsById and returns null for an unknown key. It locks on eventList,
	 * the same object that addEventFromDb and removeEventsLocal lock on.
	 */
	public Event findEvent(int internalKey)
	{
		Event ret = null;
		synchronized (eventList)
		{
			ret = eventsById.get(internalKey);
		}
		return ret;
	}

	/**
	 * Replaces both the index and the list with the given events. nextInternalKey is raised above
	 * the highest key seen but never lowered, and the list is sorted by key, highest first.
	 * Example: keys 3, 7, 5 with the counter at 0 give counter 8 and the list 7, 5, 3. Listeners
	 * receive the array in its given order, not the sorted one.
	 */
	public synchronized void setInitialEventList(Event[] events) {
		eventsById = new Hashtable<Integer, Event>();
		for (int i = 0; i < events.length; i++) {
			eventsById.put(new Integer(events[i].internalKey), events[i]);
			if (events[i].internalKey >= nextInternalKey) {
				nextInternalKey = events[i].internalKey + 1;
			}
		}
		eventList = new ArrayList<Event>(Arrays.asList(events));
		Collections.sort(eventList, new EventComparator());
		fireEventsInserted(events);
	}

	/**
	 * Single-key form; by default no acknowledgement event is added.
	 */
	public void acknowledgeEvent(int eventKey, String username) {
		acknowledgeEvent(eventKey, username, false);
	}
	
	public void acknowledgeEvent(int eventKey, String username, boolean addAckEvent) {
		acknowledgeEvent(eventKey, username, addAckEvent, false);
	}
	
	/**
	 * Package-private form behind the single-key overloads; it wraps the key in a one-element
	 * list.
	 */
	void acknowledgeEvent(int eventKey, String username, boolean addAckEvent, boolean acknowledgedByApplication) {
		Vector<Integer> events = new Vector<Integer>();
		events.add(Integer.valueOf(eventKey));
		acknowledgeEvents(events, username, addAckEvent, acknowledgedByApplication);
	}

	/**
	 * Collects the keys of unacknowledged events from a copy of the list and acknowledges them
	 * through the two-argument list form, which adds an acknowledgement event. The eventList lock
	 * stays held during that call too.
	 */
	public void acknowledgeAllEvents(String username) {
		List<Integer> eventsToAck = new ArrayList<Integer>();
		synchronized (eventList)
		{
			Iterator<Event> it = new ArrayList<Event>(eventList).iterator();
			while (it.hasNext()) {
				Event event = it.next();
				if (!event.acknowledged) {
					eventsToAck.add(Integer.valueOf(event.internalKey));
				}
			}
			acknowledgeEvents(eventsToAck, username);
		}
	}

	/**
	 * Defaults: addAckEvent true, and not acknowledged by the application.
	 */
	public void acknowledgeEvents(List eventKeys, String username) {
		acknowledgeEvents(eventKeys, username, true, false);
    }
	
	public void acknowledgeEvents(List eventKeys, String username, boolean addAckEvent) {
		acknowledgeEvents(eventKeys, username, addAckEvent, false);
	}
	
	/**
	 * As master, acknowledges locally. As slave, it sends only the keys and user name, so
	 * addAckEvent and acknowledgedByApplication are not passed on and the master's int[] entry
	 * applies its own defaults. An empty list is not sent, and each element must be an Integer.
	 */
	public void acknowledgeEvents(List eventKeys, String username, boolean addAckEvent, boolean acknowledgedByApplication)
	{
	    if (masterEventManager == null)
	        acknowledgeEventsLocal(eventKeys, username, addAckEvent, acknowledgedByApplication);
	    else if (eventKeys.size() > 0)
	    {
	        int ekeys[] = new int[eventKeys.size()];
	        for (int i = 0; i < ekeys.length; i++)
	        {
	            ekeys[i] = ((Integer)eventKeys.get(i)).intValue();
	        }
	        masterEventManager.acknowledgeEvents(ekeys, username);
	    }
	}

	/**
	 * Called from the callback receiver with addAckEvent false, so a slave adds no acknowledgement
	 * event of its own.
	 */
	private void acknowledgeEventsLocal(List eventKeys, String username, boolean addAckEvent)
	{
		acknowledgeEventsLocal(eventKeys, username, addAckEvent, false);
	}
	
	/**
	 * Marks each listed event acknowledged and writes it to the database inside one transaction,
	 * which ends in the finally block even when a write fails. Unknown keys, events flagged
	 * dbDeleted and events already acknowledged are skipped. Listeners are told only the keys that
	 * actually changed. When nothing changed, no notification is sent and addAcknowledgeEvent
	 * finds nothing to report.
	 */
	private void acknowledgeEventsLocal(List eventKeys, String username, boolean addAckEvent,
			boolean acknowledgedByService) {
		Vector<Event> changedEvents = new Vector<Event>();
		try
        {
			if (HiVisionModel.instance() != null)
			{
				HiVisionModel.instance().getDbConnection().transactionBegin();
			}
			Iterator it = eventKeys.iterator();
			while (it.hasNext())
			{
				int eventKey = ((Integer) it.next()).intValue();
				Event event = findEvent(eventKey);
				if (event == null)
					continue;

				if (event.dbDeleted) 
				{
					LOGGER.log(Level.INFO, "##### ##### ##### object already deleted in db: event: {0}", event);
					continue;
				}
				
				if (!event.acknowledged) {
					event.acknowledged = true;
					
					if (HiVisionModel.instance() != null) {
						HiVisionModel.instance().getDbConnection().writeDbEvent(event);
					}
					
					changedEvents.add(event);
				}
			}
        }
        finally
        {
        	if (HiVisionModel.instance() != null)
			{
				HiVisionModel.instance().getDbConnection().transactionEnd();
			}
        }

		if (changedEvents.size() > 0) {
			int changedKeys[] = new int[changedEvents.size()];
			for (int i = 0; i < changedKeys.length; i++) {
				changedKeys[i] = changedEvents.get(i).internalKey;
			}
			fireEventsAcknowledged(changedKeys);
		}

		if (addAckEvent) {
			addAcknowledgeEvent(changedEvents, username, acknowledgedByService);
		}
	}

	/**
	 * erzeuge ein Ereignis ueber die Quittierung
	 */
	protected void addAcknowledgeEvent(List events, String username, boolean acknowledgedByService) {
		// Builds a compact key text from the events with non-zero severity, walking the list from
		// its end and joining runs of rising consecutive keys with a dash. Example with list order
		// 5, 4, 3, 1: 1 starts the text; 3 is not 1+1, so ',3' follows; 4 and 5 extend the run,
		// and 5, being at index 0, closes it as '-5', giving '1,3-5'.
		String s = "";
		int lastId = -1;
		int intStart = -1;
		for (int i = events.size() - 1; i >= 0; i--) {
			Event e = (Event) events.get(i);
			if (e.severity != 0) { // nur wichtige quittieren
				if (lastId == -1) {
					s += "" + e.internalKey;
					lastId = e.internalKey;
					intStart = lastId;
				} else {
					boolean last = (i == 0);
				
					if (e.internalKey == (lastId + 1)) {
						lastId = e.internalKey;
						if (last) {
							s += ("-" + e.internalKey);
						} 
					} else {
						// Closes the previous run before starting a new one; a single-key run gets
						// no dash. Example: list 9, 3, 2 gives '2'; 3 extends the run; 9 breaks
						// it, adding '-3' and then ',9', for '2-3,9'.
						if (lastId != intStart) {
							s += ("-" + lastId);
						}
						s += ("," + e.internalKey);
						lastId = e.internalKey;
						intStart = lastId;
					}
				}
			}
		}

		// Adds an event only when at least one key qualified; the source and the message key
		// differ between service and user acknowledgements.
		if (s.length() > 0) {
			if (acknowledgedByService) {
				addEvent(Severity.ES_INFO, Category.EC_ACKNOWLEDGE_EVENT, username, "EVENT_KERNEL", "", "${EVENT_SERVICE_ACKNOWLEDGED_SEVERE_EVENTS}: " + s);
			}
			else {
				addEvent(Severity.ES_INFO, Category.EC_ACKNOWLEDGE_EVENT, username, "EVENT_GUI", "", "${EVENT_USER_ACKNOWLEDGED_SEVERE_EVENTS}: " + s);
			}
		}
	}

    /**
     * Scans a copy of the list from the front, where the highest keys are. It returns the first
     * event of category 1 or 2 whose container has the given device root and the property type
     * ConfigurationStatus. Events with a container id of 0 or less, or with an unknown container,
     * are skipped; returns null when none matches.
     */
    private Event findLastConfigChangeEvent(Project project, ModelContainer deviceRootMc)
    {
    	List<Event> configEvents = new ArrayList<Event>();
        final List<Event> eventList = new ArrayList<Event>(this.eventList);
        for (Iterator<Event> it = eventList.iterator(); it.hasNext(); ) 
        {
	    	Event e = it.next();
	    	if (e.modelContainerId > 0)
	    	{
	    		ModelContainer evMc = project.getModelContainer(e.modelContainerId);
	    		if (evMc != null)
	    		{
	    			ModelContainer evDeviceRootMc = evMc.getRootContainer();
	    			if (evDeviceRootMc == deviceRootMc)
	    			{
	    				if ("ConfigurationStatus".equals(evMc.getPropertyTypeName()))
	    				{
	    					if (e.category == 1 || e.category == 2)
	    					{
	    						return e;
	    					}
	    				}
	    			}
	    		}
	    	}
        }
        return null;
    }

    /**
     * Returns, highest key first, every event of category 1 or 2 whose container is the very
     * object propertyMc; events with a container id of 0 or less are skipped.
     */
    private List<Event> findLastStatusChangeEvents(Project project, ModelContainer propertyMc)
    {
    	List<Event> events = new ArrayList<Event>();
        final List<Event> eventList = new ArrayList<Event>(this.eventList);
        for (Iterator<Event> it = eventList.iterator(); it.hasNext(); ) {
	    	Event e = it.next();
	    	if (e.modelContainerId > 0)
	    	{
	    		ModelContainer evPropertyMc = project.getModelContainer(e.modelContainerId);
	    		if (evPropertyMc == propertyMc)
	    		{
	    			if (e.category == 1 || e.category == 2)
	    			{
	    				events.add(e);
	    			}
	    		}
	    	}
        }
        return events;
    }

	/**
	 * Returns the first match in a copy of the list, so the one with the highest key, matching
	 * container id, severity and category, or null. It runs before the new event is added, so it
	 * finds an earlier one.
	 */
	private Event findLastSimilarEvent(long mcId, int severity, int category) {
		final List<Event> eventList = new ArrayList<Event>(this.eventList);
		for (Iterator<Event> it = eventList.iterator(); it.hasNext();) {
			Event e = it.next();
			if (e.modelContainerId == mcId && e.severity == severity && e.category == category) {
				return e;
			}
		}
		return null;
	}
    
	/**
	 * Gathers context for a new event on the given container: uptime, latest configuration change,
	 * latest similar event, status changes and the timestamp of the list's tail element.
	 * HiVisionModel.instance() must be non-null, since getProject is called outside the try. Any
	 * exception inside the try is printed and the fields filled so far are kept; with an empty
	 * list, for example, only the last step throws.
	 */
	private EventTroubleshootingData collectTroubleshootingData(long modelContainerId, int severity, int category) {
		EventTroubleshootingData etd = new EventTroubleshootingData();
		Project p = HiVisionModel.instance().getProject();
		try {
			if (p != null) {
				ModelContainer mc = p.getModelContainer(modelContainerId);
				if (mc != null) {
					ModelContainer deviceRootMc = mc.getRootContainer();
					if (deviceRootMc != null) {
						try {
							// Expects a value wrapped as __TIME__(n); for example,
							// '__TIME__(12345)' becomes 12345. A null or non-numeric value leaves
							// lastReboot unset.
							String lastReboot = deviceRootMc.getPortParameter("SystemUptime", false);
							lastReboot = lastReboot.replace("__TIME__(", "");
							lastReboot = lastReboot.replace(")", "");
							etd.lastReboot = Long.parseLong(lastReboot);
						} catch (Exception ex) {
                        }

						Event lastConfigChangeEvent = findLastConfigChangeEvent(p, deviceRootMc);
						if (lastConfigChangeEvent != null) {
							etd.lastConfigChange = lastConfigChangeEvent.timestamp;
						}

						Event lastSimilarEv = findLastSimilarEvent(modelContainerId, severity, category);
						if (lastSimilarEv != null) {
							etd.lastSimilarEvent = lastSimilarEv.timestamp;
                        }

						List<Event> lastStatusChangeEvents = findLastStatusChangeEvents(p, mc);
						for (Iterator<Event> i = lastStatusChangeEvents.iterator(); i.hasNext();) {
							Event e = i.next();
							etd.addStatusChange(e.severity, e.timestamp);
						}

						// The tail is the end opposite to where addEventFromDb inserts.
						etd.lastRecordedEvent = eventList.get(eventList.size() - 1).timestamp;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return etd;
    }

    /**
     * Like the other overloads that take a modelContainerId, this one stores troubleshooting data
     * for that container as Gson JSON in the event; overloads without one pass container id 0 and
     * an empty string.
     */
    public void addEvent(Severity severity, Category category, String user, String source, String component,
            String message, String callingActionName, long guiContainerId, long modelContainerId) {
		EventTroubleshootingData troubleshootingData = collectTroubleshootingData(modelContainerId,
				severity.value(), category.value());
		addEvent(new Event(false, 0, -1, severity.value(), category.value(), 0, user, source, component, message,
				"", "", false, callingActionName, guiContainerId, modelContainerId,
				gson.toJson(troubleshootingData)));
    }

	public void addEvent(Severity severity, Category category, String user, String source, String component,
			String message, String callingActionName, long guiContainerId) {
		addEvent(new Event(false, 0, -1, severity.value(), category.value(), 0, user, source, component, message,
				"", "", false, callingActionName, guiContainerId, 0, ""));
	}

	public void addEvent(Severity severity, Category category, String user, String source, String component,
			String message, String callingActionName) {
		addEvent(new Event(false, 0, -1, severity.value(), category.value(), 0, user, source, component, message,
				"", "", false, callingActionName, 0, 0, ""));
	}

    public void addEvent(Severity severity, Category category, String user, String source, String component,
    		String message, long guiContainerId, long modelContainerId) {
		EventTroubleshootingData troubleshootingData = collectTroubleshootingData(modelContainerId,
				severity.value(), category.value());
		addEvent(new Event(false, 0, -1, severity.value(), category.value(), 0, user, source, component, message,
				"", "", false, "", guiContainerId, modelContainerId, gson.toJson(troubleshootingData)));
    }

	public void addEvent(Severity severity, Category category, String user, String source, String component,
			String message, String oldValue, String newValue, long guiContainerId, long modelContainerId) {
		EventTroubleshootingData troubleshootingData = collectTroubleshootingData(modelContainerId,
				severity.value(), category.value());
		addEvent(new Event(false, 0, -1, severity.value(), category.value(), 0, user, source, component, message,
				oldValue, newValue, false, "", guiContainerId, modelContainerId,
				gson.toJson(troubleshootingData)));
	}

	/**
	 * The only overload with an explicit timestamp; a value of 0 still gets the current time in
	 * addEvent(Event).
	 */
	public void addEvent(Severity severity, Category category, String user, String source, String component,
			String message, long guiContainerId, long modelContainerId, long timestamp) {
		EventTroubleshootingData troubleshootingData = collectTroubleshootingData(modelContainerId,
				severity.value(), category.value());
		addEvent(new Event(false, 0, -1, severity.value(), category.value(), timestamp, user, source, component,
				message, "", "", false, "", guiContainerId, modelContainerId,
				gson.toJson(troubleshootingData)));
	}

	public void addEvent(Severity severity, Category category, String user, String source, String component,
			String message, long guiContainerId) {
		addEvent(new Event(false, 0, -1, severity.value(), category.value(), 0, user, source, component, message,
				"", "", false, "", guiContainerId, 0, ""));
	}

	/**
	 * Remote entry point; it adds an event without a GUI or model container.
	 */
	@Override
	public void addEvent(Severity severity, Category category, String user, String source, String component,
			String message) {
		addEvent(new Event(false, 0, -1, severity.value(), category.value(), 0, user, source, component, message,
				"", "", false, "", 0, 0, ""));
	}

	/**
	 * Builds an event without containers and sends it to the audit trail, not to the event list.
	 */
	@Override
	public void addAuditTrailEvent(Severity severity, Category category, String user, String source, String component,
			String message) {
		addAuditTrailEvent(new Event(false, 0, -1, severity.value(), category.value(), 0, user, source, component,
				message, "", "", false, "", 0, 0, ""));
	}
	
	/**
	 * A master with an audit logger writes the message at a level chosen by severity: 0 info, 1
	 * warn, 2 error, any other value info. A slave forwards the whole event to the master, and a
	 * master without an audit logger drops it.
	 */
	public void addAuditTrailEvent(Event event) {
		if (masterEventManager == null && auditLogger != null) {

			switch (event.severity) {
			case 0:
				auditLogger.info(event.message);
				break;
			case 1:
				auditLogger.warn(event.message);
				break;
			case 2:
				auditLogger.error(event.message);
				break;
			default:
				auditLogger.info(event.message);
				break;
			}

		} else if (masterEventManager != null) {
			masterEventManager.addAuditTrailEventEvent(event);
		}
	}

	/**
	 * Remote entry used by slaves; ignored unless the static activeAuditTrailLogger flag is set.
	 */
	@Override
	public void addAuditTrailEventEvent(Event event) {
		if(!isActiveAuditTrailLogger()) {
			return;
		}
		addAuditTrailEvent(event);
	}

	/**
	 * Central add path, and in static mode every event is dropped. As master, key, timestamp,
	 * syslog processing, source cleanup and insertion happen under the eventList lock. Only a
	 * newly inserted event is written to the database, in its own transaction, and to the file.
	 * The auto-acknowledge handler then sees the event even if it was a duplicate. As slave, the
	 * event goes to the master and reaches the local list only when the master's insert comes back
	 * through the callback receiver.
	 */
	public void addEvent(Event event) {
		if (HiVisionModel.instance() != null && HiVisionModel.instance().isStaticMode()) {
			return;
		}
		
		if (masterEventManager == null) {
			synchronized (eventList) {
				// A negative key means none has been assigned yet. A non-negative key from the
				// caller is kept, and a duplicate key makes addEventFromDb reject the event.
				if (event.internalKey < 0)
					event.internalKey = getNextKey();
				if (event.timestamp == 0)
					event.timestamp = System.currentTimeMillis();

				if (syslogEventProcessor != null) {
					syslogEventProcessor.processEvent(event);
				}
				// Syslog processing sees the source before the IP address is removed from it.
				event.source = Device.removeIpAddressFromEventDeviceDescription(event.source);

				boolean added = addEventFromDb(event);
				
				if (added) {
					if (HiVisionModel.instance() != null) {
						try{
							HiVisionModel.instance().getDbConnection().transactionBegin();
							HiVisionModel.instance().getDbConnection().writeDbEvent(event);
						}
						finally {
							HiVisionModel.instance().getDbConnection().transactionEnd();
						}
					}

					try
					{
						logEvent(event);
					} catch (Exception ex) {ex.printStackTrace(); LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));}
				}

			}

			try {
				if (autoAckEventHandler != null) {
					autoAckEventHandler.newEvent(event);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
			}
		} else {
			// For category 9 the component name is overwritten with this slave's session id; a
			// non-empty previous value is logged as a warning.
			if (9 == event.category) {
				if (!event.componentname.isEmpty()){
					LOGGER.log(Level.WARNING, "{0} was replaced by user session id",event.componentname);
				}
				event.componentname = authorizedSession.getSessionId();
			}
			masterEventManager.addEventEvent(event);
        }
    }
	
	/**
	 * Inserts at the front unless the key is already present, raises the key counter above the
	 * key, notifies listeners and then trims to the maximum. It returns whether it inserted.
	 * Neither the database nor the file is touched, so the callback receiver can apply events the
	 * master already stored.
	 */
	public boolean addEventFromDb(Event event) {
		synchronized (eventList) {
			if (findEvent(event.internalKey) == null)
			{
				eventList.add(0, event);
				eventsById.put(new Integer(event.internalKey), event);
				if (event.internalKey >= nextInternalKey)
					nextInternalKey = event.internalKey + 1;
				fireEventInserted(event);
				removeExcessEvents();
				return true;
			}
			return false;
		}
	}
    
    /**
     * Runs only on the master while HiVisionModel exists. Removes from the tail, oldest first, until the size is
     * at most the preference; a maximum of 0 empties the list.
     */
    private void removeExcessEvents()
    {
    	if (HiVisionModel.instance() != null && masterEventManager == null) {
	        synchronized (eventList)
	        {
	            final int numMax = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAX_NUM_EVENTS);
	            // Each removal goes through removeEvent and removeEventsLocal, costing one
	            // transaction and one listener call per event. Example: with a maximum of 100 and
	            // 103 events, the three tail events are removed one at a time.
	            while (eventList.size() > numMax) {
	                Event lastEvent = (Event)eventList.get(eventList.size() -1);
	                removeEvent(lastEvent.internalKey );
	            }
	        }
	    }
    }
    
	/**
	 * Wraps one key and follows the master or slave path of removeEvents.
	 */
	public void removeEvent(int eventKey) {
		Vector<Integer> v = new Vector<Integer>();
		v.add(new Integer(eventKey));
		removeEvents(v);
	}

	/**
	 * Copies the keys under the lock, then removes them outside it; events added in between stay.
	 */
	public void removeAllEvents() {
		List l;
		synchronized (eventList)
		{
			l = new ArrayList<Integer>();
			for (Event e : eventList)
				l.add(Integer.valueOf(e.internalKey));
		}
		removeEvents(l);
    }

	/**
	 * The master removes locally. A slave sends the keys to the master, even an empty list, and
	 * its own list changes only when the removal comes back through the callback receiver.
	 */
	public void removeEvents(List events) {
		if (masterEventManager == null)
			removeEventsLocal(events);
		else {
			int ekeys[] = new int[events.size()];
			for (int i = 0; i < ekeys.length; i++) {
				ekeys[i] = ((Integer) events.get(i)).intValue();
			}
			masterEventManager.removeEvents(ekeys);
		}
	}

	/**
	 * Removes each listed key from the list, the index and the database inside one transaction
	 * that ends in finally; unknown keys are skipped. Each recorded index is the position at the
	 * moment of that removal, after earlier removals in the same call. For example, removing keys
	 * 9 and 7 from 9, 8, 7 records indices 0 and 1. Listeners get one call with parallel key and
	 * index arrays, and none when nothing was removed.
	 */
	public void removeEventsLocal(List events) {
		Vector<Integer> ev = new Vector<Integer>();
		Vector<Integer> iv = new Vector<Integer>();
		try
        {
			if (HiVisionModel.instance() != null)
			{
				HiVisionModel.instance().getDbConnection().transactionBegin();
			}
	        synchronized (eventList)
	        {
	        	Iterator it = new Vector(events).iterator();
	        	while ( it.hasNext() ) {
					int eventKey = ((Integer) it.next()).intValue();
					Event event = findEvent(eventKey);

					if (event == null)
						continue;

					int idx = eventList.indexOf(event);
					eventList.remove(event);
					eventsById.remove(new Integer(event.internalKey));
					ev.add(new Integer(event.internalKey));
					iv.add(new Integer(idx));

					if (HiVisionModel.instance() != null) {
						HiVisionModel.instance().getDbConnection().deleteDbEvent(event);
					}
	        	}
	        }
        }
        finally
        {
    		if (HiVisionModel.instance() != null)
			{
				HiVisionModel.instance().getDbConnection().transactionEnd();
			}
        }
		if (ev.size() > 0) {
			int indices[] = new int[iv.size()];
			for (int i = 0; i < indices.length; i++) {
				indices[i] = ((Integer) iv.elementAt(i)).intValue();
			}
			int ekeys[] = new int[ev.size()];
			for (int i = 0; i < ekeys.length; i++) {
				ekeys[i] = ((Integer) ev.get(i)).intValue();
			}
			fireEventsRemoved(ekeys, indices);
		}
    }

    /**
     * Returns the internal list itself, not a copy; changes made through it bypass the index, the
     * database and the listeners.
     */
    public List<Event> getAllEventsList() {
        return (List<Event>) eventList;
    }

    /**
     * Copies into an array without taking the eventList lock; a slave's setSlave loads its list
     * from this call on the master.
     */
    @Override
    public Event[] getAllEvents() {
        List<Event> events = getAllEventsList();
        return (Event[]) events.toArray(new Event[events.size()]);
    }

    /**
     * Adds a listener at most once; synchronized on this object and on the listener list.
     */
    public synchronized void addEventListListener(EventListListener listener) {
		synchronized (listeners)
        {
        	if (!listeners.contains(listener))
                listeners.add(listener);
        }
    }

	public synchronized void removeEventListListener(EventListListener listener) {
        listeners.remove(listener);
    }

    private void fireEventInserted(Event event) {
        Event[] events = {event};
        fireEventsInserted(events);
    }

    /**
     * Iterates a copy, so a listener may add or remove listeners during the call. A throwable from
     * one listener is printed and the rest are still called; the other two fire methods follow the
     * same pattern.
     */
    private void fireEventsInserted(Event[] events) {
        Iterator<EventListListener> it = new Vector<EventListListener>(listeners)
                .iterator();
        while (it.hasNext()) {
            EventListListener listener = (EventListListener) it.next();
            try {
                listener.eventsInserted(events);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

	private void fireEventsRemoved(int eventKeys[], int[] indices) {
        Iterator<EventListListener> it = new Vector<EventListListener>(listeners)
                .iterator();
        while (it.hasNext()) {
            EventListListener listener = (EventListListener) it.next();
            try {
                listener.eventsRemoved(eventKeys, indices);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

	private void fireEventsAcknowledged(int eventKeys[]) {
        Iterator<EventListListener> it = new Vector<EventListListener>(listeners)
                .iterator();
        while (it.hasNext()) {
            EventListListener listener = (EventListListener) it.next();
            try {
                listener.eventsAcknowledged(eventKeys);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

	/**
	 * Returns the current value and then increments it. It has no lock of its own, and its only
	 * caller, addEvent, calls it under the eventList lock.
	 */
	private static int getNextKey() {
		return nextInternalKey++;
	}

	/**
	 * Remote entry for slaves; it uses the list form's defaults, so the master adds an
	 * acknowledgement event.
	 */
	public void acknowledgeEvents(int[] eventKeys, String username) {
		List<Integer> eList = new ArrayList<Integer>();
		for (int i = 0; i < eventKeys.length; i++) {
			eList.add(new Integer(eventKeys[i]));
		}
		acknowledgeEvents(eList, username);
	}

	/**
	 * Remote entry for slaves; it runs the full add path on the master.
	 */
	public void addEventEvent(Event event) {
		addEvent(event);
	}

	/**
	 * Remote entry for slaves; it removes on this side, or forwards further when this object is
	 * itself a slave.
	 */
	public void removeEvents(int[] eventKeys) {
		List<Integer> keyList = new ArrayList<Integer>();
		for (int i = 0; i < eventKeys.length; i++) {
			keyList.add(new Integer(eventKeys[i]));
		}
		removeEvents(keyList);	
	}

	/**
	 * Answers a slave's poll with the responses queued for its registration id. An interruption or
	 * a NullPointerException yields an empty array, and aged-out or unregistered registrations are
	 * turned into their CORBA exception types.
	 */
	@Override
	public EventResponse[] receiveEvents(String registrationId) throws CbReceiverAgedOutCorbaException,
			CbReceiverUnregisteredCorbaException {
		try {
			return cbSender.receiveCB(registrationId).toArray(new EventResponse[0]);
		} catch (InterruptedException | NullPointerException e) {
			return new EventResponse[0];
		} catch (CbReceiverAgedOutException ex) {
			throw new CbReceiverAgedOutCorbaException(ex.getMessage());
		} catch (CbReceiverUnregisteredException ex) {
			throw new CbReceiverUnregisteredCorbaException(ex.getMessage());
		}
	}

	/**
	 * Slave side of the callback channel: receiveCBImpl fetches a batch from the master, and
	 * processCB applies it to the local list.
	 */
	class EventManagerCallbackReceiver extends CallbackReceiver<EventResponse>
	{
	    @Override
		protected EventResponse[] receiveCBImpl(String registrationId) throws Exception 
	    {
			return EventManager.this.masterEventManager.receiveEvents(registrationId);
		}

        @Override
        protected void processCB(EventResponse[] events)
        {
            // Applies the responses in order; a failure on one response or one event is printed,
            // and processing goes on with the next. Action 0 inserts the carried events, 1
            // acknowledges keys without adding an acknowledgement event, and 2 removes keys; other
            // values are ignored.
            for (int k = 0; k < events.length; k++) 
            {
            	EventResponse event = events[k];
            	try
            	{
		        	switch (event.action.value())
		            {
		            	case 0:
		            	{
		            	    LOGGER.fine("EventManagerEventCallbackReceiver eventsInserted " + event.events.length);
		                	for (int i=0; i < event.events.length; i++) {
		                	    try
		                	    {
		                	        // addEventFromDb rejects keys already present, so receiving an
		                	        // event that is already in the list changes nothing.
		                	        addEventFromDb(event.events[i]);
		                	    }
		                	    catch (Exception e)
		                	    {
		                	        e.printStackTrace();
		                	    }
		                    }
		            		break;
		            	}
		                case 1:
		                {
		            	    LOGGER.fine("EventManagerEventCallbackReceiver eventsAcknowledged " + event.eventKeys.length);
		            	    try
		                	{
					        	List<Integer> keyList = new ArrayList<Integer>();
					    		for (int i = 0; i < event.eventKeys.length; i++) {
					    			keyList.add(new Integer(event.eventKeys[i]));
					    		}
		                        acknowledgeEventsLocal(keyList, null, false);
		                	}
		                	catch (Exception e)
		                	{
		                	    e.printStackTrace();
		                	}
		                    break;
		                }
		                case 2:
		                {
		            	    LOGGER.fine("EventManagerEventCallbackReceiver eventsRemoved " + event.eventKeys.length);
		            	    try
		                	{
					        	List<Integer> keyList = new ArrayList<Integer>();
					    		for (int i = 0; i < event.eventKeys.length; i++) {
					    			keyList.add(new Integer(event.eventKeys[i]));
					    		}
		                        removeEventsLocal(keyList);
		                	}
		                	catch (Exception e)
		                	{
		                	    e.printStackTrace();
		                	}
		            		break;
		                }
		            }
            	}
            	catch (Exception ex)
            	{
            		ex.printStackTrace();
            	}
            }
        }

		@Override
		protected void unregisterImpl(String registrationId) throws Exception {
			// Tells the master to drop this registration's queue.
			EventManager.this.masterEventManager.stopEvents(registrationId);
		}
	}

    /**
     * Builds a multi-line dump of every event's fields under the eventList lock.
     */
    public String toPrintableString() {
        StringBuffer ret = new StringBuffer();
        ret.append("Events:").append("\n");
        synchronized (eventList) {
            for (int i = 0; i < eventList.size(); i++) {
                Event event = (Event) eventList.get(i);
                ret.append("Event: ").append("InternalKey: ").append(event.internalKey).append("\n");
                ret.append(" ").append("Severity: ").append(event.severity).append("\n");
                ret.append(" ").append("Category: ").append(event.category).append("\n");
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
		// Drops the queue of one registration; a slave reaches it through unregisterImpl.
		cbSender.unregisterCallbackReceiver(registrationId);
	}

	class EventComparator implements Comparator<Event> {
		public int compare(Event o1, Event o2) {
			// Orders by key, highest first: comparing 7 with 5 gives 5 - 7 = -2, so 7 sorts first.
			return o2.internalKey - o1.internalKey;
		}
	}

	/**
	 * Returns true only when the container lies in an IP device whose root device is not managed;
	 * any exception is logged and gives false.
	 */
	public static boolean isIPDeviceUnManaged(GuiContainerImpl gui) {
		try {
			if ((!gui.isInIpDevice())|| (gui.getUserModelStatus().getModelContainer().getRootDevice().isManaged())) {
				return false;
			}
			return true;

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception: {0}", e.toString());
			return false;
		}
	}
	
	/**
	 * Returns true when the container lies in an IP device whose root device is deleted; unlike
	 * isIPDeviceUnManaged, an exception gives true.
	 */
	public static boolean isIPDeviceDeleted(GuiContainerImpl gui) {
		try {
			if ((!gui.isInIpDevice())|| (!gui.getUserModelStatus().getModelContainer().getRootDevice().isDeleted())) {
				return false;
			}
			return true;

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception: {0}", e.toString());
			return true;
		}
	}

	//variant for plain ModelContainer objects
	public static boolean isIPDeviceDeleted(ModelContainer mc) {

		// Has no exception handling, unlike the GuiContainerImpl form; a null mc or a null root
		// device throws to the caller.
		if (!mc.isIpDevice())
			return false;

		if (!mc.getRootDevice().isDeleted())
			return false;

		return true;
	}
	
	/**
	 * Static switch, false by default; only addAuditTrailEventEvent reads it.
	 */
	private static boolean activeAuditTrailLogger = false;
	
	public static boolean isActiveAuditTrailLogger() {
		return activeAuditTrailLogger;
	}

	public static void setActiveAuditTrailLogger(boolean isActive) {
		activeAuditTrailLogger = isActive;
	}
}
