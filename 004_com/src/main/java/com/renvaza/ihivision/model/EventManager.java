package com.renvaza.ihivision.model;

import com.renvaza.common.userauthorization.model.AuthorizedSession;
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
 * Stores all Events of an HiVision server.
 * If no master event manager is set, this instance is the master: events are added, acknowledged or removed
 * locally, stored in the database and the registered EventListListeners are notified.
 * Otherwise the calls are forwarded to the master event manager.
 */
public class EventManager extends RemoteEventManagerPOA
        implements Releasable, PropertyChangeListener {

	/**
	 * The COS name under which the event manager is registered.
	 */
	public static final String COSNAME_EVENTMANAGER = IndHiVisionConstants.COSNAME_PREFIX
			+ "EventManager";

	/**
	 * This switch activates the generation of test events.
	 */
	private static final boolean GENERATE_TEST_EVENTS = false;

	/**
	 * The singelton instance of EventManager.
	 */
	private static EventManager instance = null;

	/**
	 * Used for logging messages.
	 */
	private static final Logger LOGGER = LogHelper.getMyLogger(EventManager.class);

	/**
	 * The list of all events stored in the modelEventManager.
	 * The List is always sorted (last inserted event first).
	 * @see EventManager.EventComparator
	 */
	private List eventList = new ArrayList();

	/**
	 * The hash table stores all events stored in the modelEventManager,
	 * using the internal key as an index.
	 */
	private Hashtable eventsById = new Hashtable();

	/**
	 * The list of listeners which are informed about changes to the list of events.
	 * Only the following events are reported to the listeners
	 * <ul>
	 *   <li>a new event was added</li>
	 *   <li>an existing event was removed</li>
	 *   <li>an existing event was acknowledged</li>
	 * </ul>
	 */
	private List listeners = new Vector(); // Properly synchronized Vector

	/**
	 * The internal key which will be given to the next new event.
	 */
	private static int nextInternalKey = 0;

	/**
	 * An instance of a local event listener.
	 * The local listener propagates changes to the list of events to the remote (slave) callback receivers.
	 */
	private EventListListener localEventListListener = null;

	/**
	 * A reference to the remote (master) event manager.
	 */
	private RemoteEventManager masterEventManager = null;

	/**
	 * This instance will be used to write logged {@link Event}s to a log file.
	 */
	private EventFileLogger eventLogger;

	/**
	 * This is a mutex protecting access to {@link #eventLogger}.
	 */
	private final Object eventLoggerMutex = new Object();

	/**
	 * This is the Timer which runs the event logger check task.
	 */
	private final Timer eventLoggerTimer = new Timer("EventManager.EventLoggerCheckTimer");

	/**
	 * This is the interval in ms in which the availability of log files is checked in the EventLoggerCheckTask.
	 */
	private final int eventLoggerCheckPeriod = 10 * 60 * 1000;

	/**
	 * The Queue for callbacks from master to slave.
	 */
	private CallbackSender cbSender = new CallbackSender();

	/**
	 * The callback receiver used to register for callbacks from a remote (master) event manager.
	 */
	private CallbackReceiver cbReceiver = new EventManagerCallbackReceiver();

	/**
	 * An instance of the SyslogEventProcessor if forwarding of syslog events is enabled.
	 */
	private SyslogEventProcessor syslogEventProcessor;

	/**
	 * Logger used for auditlog connections
	 */
	private IEventLogger auditLogger;
        
    /**
     * Set only by setSlave; used when a slave forwards user activity events.
     */
    private AuthorizedSession authorizedSession;

	/**
	 * Returns the singelton instance of the EventManager.
	 * @return the EventManager.
	 */
	public static EventManager instance() {
		return instance;
	}

	/**
	 * Creates the singelton instance of the EventManager.
	 */
	public static void createInstance() {
		// Does nothing if an instance already exists.
		if (instance == null) {
			setInstance(new EventManager());
		}
	}

	/**
	 * Returns true if the singelton instance of the EventManager exists.
	 * @return true if the singelton instance of the EventManager exists.
	 */
	public static boolean hasInstance() {
		return instance != null;
	}

	/**
	 * Sets the singelton instance of the EventManager.
	 */
	public static void setInstance(EventManager instance) {
		EventManager.instance = instance;
	}

	/**
	 * Returns an unused event key by incrementing an counter. (Not thread save)
	 * @return an unused event key.
	 */
	private static int getNextKey() {
		// Called only from addEvent while it holds the eventList lock.
		return nextInternalKey++;
	}

	private static boolean activeAuditTrailLogger = false;

	public void test() {
	}

	/**
	 * Sets this instance of EventManager as master.
	 * Therefore EventListeners registered with this instance will receive
	 * callbacks whenever events get added, removed or acknowledged.
	 * 
	 * @param forwarder the SyslogMessagesForwarder for syslog message forwarding.
	 * @param auditLogger the logger used for audit trail events.
	 */
	public void setMaster(SyslogMessagesForwarder forwarder, IEventLogger auditLogger) {
		// The syslog processor and audit logger are replaced on every call. The listener,
		// preference listener and file logging are set up only on the first call.
		syslogEventProcessor = new SyslogEventProcessor(forwarder);
		if (localEventListListener == null) {
			localEventListListener = new EventListListener() {

				@Override
				public void eventsInserted(Event[] events) {
					// Each listener call becomes one EventResponse queued for the slaves. The
					// fourth argument carries the keys for both removals and acknowledgements; the
					// third carries list indexes only for removals.
					cbSender.sendCB(new EventResponse(Action.EA_ADDED, events, new int[0], new int[0]));
				}

				@Override
				public void eventsRemoved(int[] keys, int[] removedObjectsIndexInList) {
					cbSender.sendCB(new EventResponse(Action.EA_REMOVED, new Event[0], removedObjectsIndexInList, keys));
				}

				@Override
				public void eventsAcknowledged(int[] keys) {
					cbSender.sendCB(new EventResponse(Action.EA_ACKNOWLEDGED, new Event[0], new int[0], keys));
				}
			};
			addEventListListener(localEventListListener);
			UserPrefs.instance().addPropertyChangeListener(this);
			setFileLoggingEnabled(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED),
		    		UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_PATH));
		}
		this.auditLogger = auditLogger;
	}

	/**
	 * Sets this instance of EventManager as slave.
	 * @param masterEventManager the RemoteEventManger to used as master.
	 * @param authorizedSession the session whose id is put into user activity events.
	 * @throws Exception if the the registration of this slave fails.
	 */
	public void setSlave(RemoteEventManager masterEventManager, AuthorizedSession authorizedSession) throws Exception {
		setFileLoggingEnabled(false, null);
		this.masterEventManager = masterEventManager;
		if (this.cbReceiver == null) {
			this.cbReceiver = new EventManagerCallbackReceiver();
		}
                
                this.authorizedSession = authorizedSession;
		
		setInitialEventList(new Event[0]);
		// The list is cleared and the key counter reset before the master's events are loaded, so
		// the counter ends one above the master's highest key and no stale local event survives.
		// Callbacks are registered only after this load, and addEventFromDb ignores keys already
		// present, so an added event that also arrives by callback is not listed twice.
		nextInternalKey = 0;
		setInitialEventList(masterEventManager.getAllEvents());
		cbReceiver.register(new CallbackReceiver.ExceptionHandler() {

			public void handleThrowable(Throwable e) throws Throwable {
				// Prints the message for an aged-out receiver, then rethrows every throwable to
				// the caller.
				if (e instanceof CbReceiverAgedOutCorbaException) {
					System.err.println(((CbReceiverAgedOutCorbaException)e).message);
				}
				throw e;
			}
		});
	}

	/**
	 * Switches the logging of events to a file on/off.
	 * @param enabled  if true enables logging of events to <code>logPath</code>
	 * @param logPath the directory used to store the log files, see {@link EventFileLogger#EventFileLogger(String)}
	 */
	private void setFileLoggingEnabled(boolean enabled, String logPath) {
		setFileLoggingEnabled(enabled, logPath, true);
	}

	/**
	 * <p>Switches the logging of events to a file on/off.<p>
	 *
	 * <p>In case of an error a warning event is added and logging can optionally be switched off in the
	 * user preferences.</p>
	 *
	 * @param enabled        if true enables logging of events to <code>logPath</code>
	 * @param logPath        the directory used to store the log files, see {@link EventFileLogger#EventFileLogger(String)}
	 * @param disableLogging this controls what should happen if there is an error this method; if set to <code>true</code>
	 *                       the logging property is switched off in the user preferences
	 */
	private void setFileLoggingEnabled(boolean enabled, String logPath, boolean disableLogging) {
	    try {
	        synchronized(eventLoggerMutex) {
	            // A logger is created only when none exists, so enabling twice keeps the current
	            // file. Changing the path needs a disable first, which propertyChange does.
	            if (enabled && eventLogger == null) {
	            	// A null or empty path falls back to the default event log directory.
	            	if (logPath == null || logPath.isEmpty()) {
	            		logPath = IndHiVisionConstants.EVENT_LOG_DIR();
	            	}
	                eventLogger = new EventFileLogger(logPath);
	            } else if (!enabled && eventLogger != null) {
	                eventLogger.release(ReleaseContext.NORMAL);
	                eventLogger = null;
	            }
	        }
	    } catch (final Exception ex) {
			// The failure is reported on the event dispatch thread as a warning event. The
			// preference is switched off only when disableLogging is true.
			EventQueue.invokeLater(new Runnable() {

				public void run() {
				    if (disableLogging) {
				    	UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED, Boolean.valueOf(false));
				    }
					String info = "${EVENT_LOG_ACTIVATION_FAILED}: ";
					if (ex instanceof FileNotFoundException) {
						info += "${EVENT_LOG_ACTIVATION_FILENOTFOUND}: " + ex.getMessage();
					} else if (ex instanceof IllegalArgumentException) {
						info += "${EVENT_LOG_ACTIVATION_FILENOTWRITABLE}: " + ex.getMessage();
					} else {
						info += ex.toString();
					}
					EventManager.this.addEvent(Severity.ES_WARNING, Category.EC_APP_INFO,
							System.getProperty("user.name"), "EVENT_KERNEL", "", info);
				}
			});
			eventLogger = null;
			ex.printStackTrace();
			LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
	    }
	}
	
	private void startEventLoggerCheckTask() {
		// First run after one period, then every 10 minutes (600000 ms). The task cancels itself
		// once a logger exists or logging has been disabled in the preferences.
		eventLoggerTimer.schedule(new TimerTask(){
			public void run() {
				try {
					synchronized (eventLoggerMutex) {
						if (eventLogger == null && UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED)) {
							try {
								LOGGER.info("Trying to enable event logging");
								// Note: logging is not switched off in the user preferences if this fails
								setFileLoggingEnabled(true, UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_PATH), false);
							} catch (Exception e) {
								e.printStackTrace();
								LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
							}
						}
					}
					if(eventLogger != null
					|| !UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED)) {
						this.cancel();
						LOGGER.info("EventLoggerCheckTask ends");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
				}
				
			}
			
		}, this.eventLoggerCheckPeriod, this.eventLoggerCheckPeriod);
	}

	/**
	 * Writes an {@link Event} to the log; this method returns either when logging succeed,
	 * or an error event was queued on the event dispatch thread and the log file was closed.
	 * 
	 * @param event the event to be written to the log.
	 */
	private void logEvent(Event event) {
		synchronized (eventLoggerMutex) {
			if (eventLogger != null) {
				try {
					// On failure the logger is released and cleared before returning. The warning
					// event queued below therefore finds no open logger when it reaches logEvent,
					// so the failing file cannot trigger another failure report.
					eventLogger.writeEvent(event);
					return;
				} catch (final Exception ex) {
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							// on I/O errors retry periodically, otherwise disable logging
							try {
								// I/O errors start a periodic retry; any other error switches file
								// logging off in the user preferences.
								if (ex instanceof IOException) {
									startEventLoggerCheckTask();
								} else {
									UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED, Boolean.valueOf(false));
								}
							} catch (Exception e) {
								e.printStackTrace();
								LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
							}

							try {
								// add the corresponding event
								String info = "${EVENT_LOG_LOGGING_FAILED}: ";
								if (ex instanceof IOException) {
									info += "${EVENT_LOG_LOGGING_IOERROR}";
								} else {
									info += ex.toString();
								}
								EventManager.this.addEvent(Severity.ES_WARNING, Category.EC_APP_INFO,
										System.getProperty("user.name"), "EVENT_KERNEL", "", info);
							} catch (Exception e) {
								e.printStackTrace();
								LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
							}
						}
					});
					
					// close the EventFileLogger to correctly release the file handle
					try { eventLogger.release(ReleaseContext.NORMAL); } catch (Throwable t) {/*ignore*/}
					eventLogger = null;
					ex.printStackTrace();
					LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
				}
			}
		}
	}


	/**
	 * Perform necessary operations to release the receiver of an event;
	 * the caller must ensure that no other threads access this object during the release
	 * 
	 * @param context the release context
	 * @see com.renvaza.common.utils.releasablestuff.Releasable#release(com.renvaza.common.utils.releasablestuff.ReleaseContext)
	 */
	public void release(ReleaseContext context) {
		// After release, eventList is null and instance() returns null; methods that lock
		// eventList must not be called on this object again.
		try {
			if (this.cbReceiver != null) {
				// unregister from master if this can be done safely
				if (!context.containsInfrastructureState(ReleaseContext.InfrastructureState.SaveNotPossible)) {
					// Unregistering uses masterEventManager through unregisterImpl, so it must
					// come before masterEventManager is set to null below. It is skipped when the
					// release context reports that saving is not possible.
					this.cbReceiver.unregister(new CallbackReceiver.ExceptionHandler() {
						public void handleThrowable(final Throwable t) throws Throwable {
							EventManager.LOGGER.info(ExceptionUtilities.getExceptionStringWithCauses(t));
						}
					});
				}
			}
		} catch (Throwable t) {/*ignore*/}
		// release global event key counter
		nextInternalKey = 0;
		// release event maps and lists
		eventsById = null;
		eventList = null;
		listeners = null;
		// release local event list listener
		localEventListListener = null;
		// remove remote event manager and callback receiver (the latter will have de-registered already above)
		masterEventManager = null;
		this.cbReceiver = null;
		// if local logger enabled --> close the EventFileLogger to correctly release the file handle
		synchronized(eventLoggerMutex) {
			try { this.eventLogger.release(context); } catch (Throwable t) {/*ignore*/}
			this.eventLogger = null;
		}
		try { this.eventLoggerTimer.cancel(); } catch (Throwable t) {/*ignore*/}
		// release singleton instance
		instance = null;
	}


	/**
	 * Handles changes of the maximal number of events and of the event file logging
	 * settings in the user preferences.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		LOGGER.finest("start");
		if (event.getPropertyName().equals(UserPrefs.PROPERTY_MAX_NUM_EVENTS)) {
			removeExcessEvents();
		}
		else if (event.getPropertyName().equals(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED)) {
		    setFileLoggingEnabled(((Boolean)event.getNewValue()).booleanValue(), UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_PATH));
		}
		else if (event.getPropertyName().equals(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_PATH)) {
		    // Closes the current file first, because setFileLoggingEnabled does not replace an
		    // existing logger with one on the new path.
		    setFileLoggingEnabled(false, null);
		    setFileLoggingEnabled(
		            UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_LOG_EVENTS_TO_FILE_ENABLED),
		            (String)event.getNewValue());
		}
		LOGGER.finest("end");
	}

	/**
	 * Returns the event with the specified event key.
	 * @param internalKey The eventKey of the event to look for.
	 * @return the event or null if the event was not found.
	 */
	public Event findEvent(int internalKey) {
		synchronized (eventList) {
			// The int key is boxed to an Integer, matching how keys are stored in eventsById.
			return (Event) eventsById.get(internalKey);
		}
	}

	/**
	 * Sets the initial event list, i.e. the events which are already stored in the database.
	 * @param initialEventList the initial list of events.
	 */
	public synchronized void setInitialEventList(Event[] initialEventList) {
		// initialize the members
		eventsById = new Hashtable();
		for (int i = 0; i < initialEventList.length; i++) {
			eventsById.put(new Integer(initialEventList[i].internalKey), initialEventList[i]);
			// The counter only ever grows here. For loaded keys {2, 9, 5} the next key becomes 10.
			if (initialEventList[i].internalKey >= nextInternalKey) {
				nextInternalKey = initialEventList[i].internalKey + 1;
			}
		}
		eventList = new ArrayList(Arrays.asList(initialEventList));
		// the methods of EventManager assume the list to be in descending order
		Collections.sort(eventList, new EventComparator());
		// notify listeners
		fireEventsInserted(initialEventList);
	}


	/**
	 * Informs the event list that the event with the specified eventKey was
	 * acknowledged by a user.
	 * @param eventKey The eventKey of the event to acknowledge.
	 * @param userName The name of the user that acknowledged the event.
	 */
	public void acknowledgeEvent(int eventKey, String userName) {
		// Defaults to no info event, unlike acknowledgeEvents(List, String), which defaults to
		// true.
		acknowledgeEvent(eventKey, userName, false);
	}

	/**
	 * Informs the event list that the event with the specified eventKey was
	 * acknowledged by a user.
	 * @param eventKey The eventKey of the event to acknowledge.
	 * @param userName The name of the user that acknowledged the event.
	 */
	public void acknowledgeEvent(int eventKey, String userName, boolean logOnServer) {
		Vector eventKeys = new Vector();
		eventKeys.add(new Integer(eventKey));
		acknowledgeEvents(eventKeys, userName, logOnServer);
	}

	/**
	 * Sets all events to acknowledged.
	 * @param userName The name of the user that user triggered the
	 * acknowlegde all action.
	 */
	public void acknowledgeAllEvents(String userName) {
		List eventKeys = new ArrayList();
		synchronized (eventList) {
			// Keys are collected in list order, newest first, and only for unacknowledged events.
			ArrayList eventListCopy = new ArrayList(eventList);
			Iterator iter = eventListCopy.iterator();
			while (iter.hasNext()) {
				Event event = (Event) iter.next();
				if (!event.acknowledged) {
					eventKeys.add(Integer.valueOf(event.internalKey));
				}
			}
			acknowledgeEvents(eventKeys, userName);
		}
	}


	/**
	 * Informs the event list that the events from the specified vector were acknowledged.
	 * @param eventKeys a List of event keys of the events which should be acknowledged.
	 */
	public void acknowledgeEvents(List eventKeys, String userName) {
		acknowledgeEvents(eventKeys, userName, true);
	}

	/**
	 * Informs the event list that the events from the specified vector were acknowledged.
	 * @param eventKeys a List of event keys of the events which should be acknowledged.
	 */
	public void acknowledgeEvents(List eventKeys, String userName, boolean logOnServer) {
		if (masterEventManager == null) {
			acknowledgeEventsLocal(eventKeys, userName, logOnServer);
		} else {
			// An empty key list is not sent to the master. The master uses logOnServer true for
			// forwarded keys, so the value given here does not reach it.
			if (eventKeys.size() > 0) {
				int[] eventKeysIntArray = new int[eventKeys.size()];
				for (int i = 0; i < eventKeysIntArray.length; i++) {
					eventKeysIntArray[i] = ((Integer) eventKeys.get(i)).intValue();
				}
				masterEventManager.acknowledgeEvents(eventKeysIntArray, userName);
			}

		}
	}

	/**
	 * Informs the event list that the events from the specified list were acknowledged.
	 * @param eventKeys a List of event keys of the events which should be acknowledged.
	 */
	private void acknowledgeEventsLocal(List eventKeys, String userName, boolean logOnServer) {
		Vector modifiedEvents = new Vector();
		try {
			if (HiVisionModel.instance() != null) {
				HiVisionModel.instance().getDbConnection().transactionBegin();
			}
			
			for (Iterator iter = eventKeys.iterator(); iter.hasNext();) {
				Integer eventKey = (Integer) iter.next();
				Event event = findEvent(eventKey.intValue());
				if (event == null) { // event not in list anymore
					continue;
				}
				if (event.dbDeleted) {
					LOGGER.info("##### ##### ##### object already deleted in db: event: " + event);
					continue;
				}

				// Events missing from the list, marked deleted in the database, or already
				// acknowledged are skipped. Only newly acknowledged ones are written, reported to
				// listeners and named in the info event.
				if (!event.acknowledged) {
					event.acknowledged = true;
					if (HiVisionModel.instance() != null) {
						HiVisionModel.instance().getDbConnection().writeDbEvent(event);
					}
					modifiedEvents.add(event);
				}
			}
		} finally {
			// All database writes share one transaction, ended even on exceptions; listeners are
			// notified only after it ends.
			if (HiVisionModel.instance() != null) {
				HiVisionModel.instance().getDbConnection().transactionEnd();
			}
		}
		if (modifiedEvents.size() > 0) {
			int[] modifiedEventKeys = new int[modifiedEvents.size()];
			for (int i = 0; i < modifiedEventKeys.length; i++) {
				modifiedEventKeys[i] = ((Event) modifiedEvents.get(i)).internalKey;
			}
			fireEventsAcknowledged(modifiedEventKeys);
		}
		// add new informational event about the acknowledgement if requested
		if (logOnServer) {
			
			addAcknowledgeEvent(modifiedEvents, userName);
		}
	}


	protected void addAcknowledgeEvent(List modifiedEvents, String userName) {
		String eventKeys = "";
		int prevInternalKey = -1;
		int firstInternalKey = -1;
		// Walks the events from last to first; for a list gathered from the newest-first event
		// list this visits keys in ascending order. Runs of consecutive keys are collapsed. For
		// keys 3, 4, 5, 8, with 8 at index 0, the text becomes "3-5,8"; for 3, 4, 5, with 5 at
		// index 0, it becomes "3-5".
		for (int i = modifiedEvents.size() - 1; i >= 0; i--) {
			Event curAckEvent = (Event) modifiedEvents.get(i);
			// Events whose severity value is 0 (the value logged as info in addAuditTrailEvent)
			// are not listed.
			if (curAckEvent.severity.value() != 0) {
				if (prevInternalKey == -1) {
					eventKeys += "" + curAckEvent.internalKey;
					prevInternalKey = curAckEvent.internalKey;
					firstInternalKey = prevInternalKey;
				} else {
					boolean lastKey = 
						(i == 0) ? true : false;
					if (curAckEvent.internalKey == prevInternalKey + 1) {
						prevInternalKey = curAckEvent.internalKey;
						if (lastKey) {
							eventKeys += "-" + curAckEvent.internalKey;
						}
					} else {
						if (prevInternalKey != firstInternalKey) {
								eventKeys += "-" + prevInternalKey;
						}
						eventKeys += "," + curAckEvent.internalKey;
						prevInternalKey = curAckEvent.internalKey;
						firstInternalKey = prevInternalKey;
					}
				}
			}
		}
		// No event is added when nothing was listed, e.g. when every key was already acknowledged.
		if (eventKeys.length() > 0) {
				addEvent(Severity.ES_INFO, Category.EC_ACKNOWLEDGE_EVENT,
						userName, "EVENT_GUI", "",
						"${EVENT_USER_ACKNOWLEDGED_SEVERE_EVENTS}: " + eventKeys);
		}

	}
	/**
	 * Adds an event to the list of events.
	 *
	 * @param severity
	 * @param category
	 * @param userName
	 * @param source
	 * @param componentName
	 * @param message
	 */

	public void addEvent(Severity severity,
							  Category category,
							  String userName,
							  String source,
							  String componentName,
							  String message,
							  String detail1,
							  String detail2,
			    long guiContainerId,
			    long modelContainerId) {
		addEvent(new Event(false, 0, -1, severity, category, 0, userName, source,
				componentName, message, detail1, detail2, false, "", guiContainerId, modelContainerId));

	}

	public void addEvent(Severity severity,
			Category category,
			String userName,
			String source,
			String componentName,
			String message,
			String callingActionName,
			long guiContainerId,
			long modelContainerId) {
		addEvent(new Event(false, 0, -1, severity, category, 0, userName, source,
				componentName, message, "", "", false, callingActionName, guiContainerId, modelContainerId));
	}

	public void addEvent(Severity severity,
			Category category,
			String userName,
			String source,
			String componentName,
			String message,
			String callingActionName,
			long guiContainerId) {
		addEvent(new Event(false, 0, -1, severity, category, 0, userName, source,
				componentName, message, "", "", false, callingActionName, guiContainerId, 0));
	}

	public void addEvent(Severity severity,
			Category category,
			String userName,
			String source,
			String componentName,
			String message,
			String callingActionName) {
		addEvent(new Event(false, 0, -1, severity, category, 0, userName, source,
				componentName, message, "", "", false, callingActionName, 0, 0));
	}

	public void addEvent(Severity severity,
			Category category,
			String userName,
			String source,
			String componentName,
			String message,
		long guiContainerId,
		long modelContainerId) {
		addEvent(new Event(false, 0, -1, severity, category, 0, userName, source,
				componentName, message, "", "", false, "", guiContainerId, modelContainerId));

		}

	
	public void addEvent(Severity severity,
								  Category category,
								  String userName,
								  String source,
								  String componentName,
								  String message,
								  long guiContainerId,
								  long modelContainerId,
								  long timestamp) {
		addEvent(new Event(false, 0, -1, severity, category, timestamp, userName, source,
				componentName, message, "", "", false, "", guiContainerId, modelContainerId));
		
	}
			
	public void addEvent(Severity severity,
			  Category category,
			  String userName,
			  String source,
			  String componentName,
			  String message,
			  long guiContainerId) {
		addEvent(new Event(false, 0, -1, severity, category, 0, userName, source,
				componentName, message, "", "", false, "", guiContainerId, 0));

	}

	
	public void addEvent(Severity severity,
			Category category,
			String userName,
			String source,
			String componentName,
			String message) {
		addEvent(new Event(false, 0, -1, severity, category, 0, userName, source,
				componentName, message, "", "", false, "", 0, 0));

	}


	public void addAuditTrailEvent(Severity severity,
			Category category,
			String userName,
			String source,
			String componentName,
			String message) {
		addAuditTrailEvent(new Event(false, 0, -1, severity, category, 0, userName, source,
				componentName, message, "", "", false, "", 0, 0));

	}
	
	public static boolean isActiveAuditTrailLogger() {
		return activeAuditTrailLogger;
	}

	public static void setActiveAuditTrailLogger(boolean activeAuditLogger) {
		EventManager.activeAuditTrailLogger = activeAuditLogger;
	}


	public void addAuditTrailEvent(Event event) {
		// The master writes to the audit logger by severity value: 0 as info, 1 as warning, 2 as
		// error, any other as info. Without an audit logger, or with a null severity, the event is
		// dropped. A slave forwards to the master.
		if (masterEventManager == null && event.severity != null && auditLogger != null) {
			switch(event.severity.value()) {
			case 0: auditLogger.info(event.message);break;
			case 1: auditLogger.warn(event.message);break;
			case 2: auditLogger.error(event.message);break;
			default: auditLogger.info(event.message);
			}
		} else if (masterEventManager != null && event.severity != null) {
			masterEventManager.addAuditTrailEventEvent(event);
		}
	}

	public void addAuditTrailEventEvent(Event event) {
		// Events arriving through addAuditTrailEventEvent are logged only while the static flag is
		// set; direct addAuditTrailEvent calls ignore it.
		if (!isActiveAuditTrailLogger()) {
			return;
		}
		addAuditTrailEvent(event);
	}


    /**
     * Returns a boolean value indicating, whether an Renvaza-IpDevice with any GuiContainerImpl is unmanaged.
     *  @param guiContainer, the guiContainer whose uder modelstatus has to be checked
     */
	public static boolean isIPDeviceUnManaged(GuiContainerImpl guiContainer){
		// Any exception counts as managed and returns false.
		try{
			if (guiContainer.isInIpDevice()) {
				ModelContainer mc = guiContainer.getUserModelStatus().getModelContainer();
				if (!mc.getRootDevice().isManaged()) {
					return true;
				}
			}
		}catch (Exception e){
			LOGGER.log(Level.SEVERE, "Exception: {0}",e.toString());
			return false;
		}
		return false;
	}
	
	/**
	 * Returns a boolean value indicating, whether an Renvaza-IpDevice with any GuiContainerImpl is deleted.
	 *  @param guiContainer, the guiContainer whose uder modelstatus has to be checked
	 */
	public static boolean isIPDeviceDeleted(GuiContainerImpl guiContainer){
		// Any exception counts as deleted and returns true.
		try{
			if (guiContainer.isInIpDevice()) {
				ModelContainer mc = guiContainer.getUserModelStatus().getModelContainer();
				if (mc.getRootDevice().isDeleted()) {
					return true;
				}
			}
		}catch (Exception e){
			LOGGER.log(Level.SEVERE, "Exception: {0}",e.toString());
			return true;
		}
		return false;
	}
	
	
	/**
	 * Returns a boolean (TRUE) value indicating, whether an Renvaza-IpDevice with any ModelContainer is deleted.
	 *  @param container, the ModelContainer to be checked
	 */
	public static boolean isIPDeviceDeleted(ModelContainer container){
		if (container.isIpDevice()){
			if (container.getRootDevice().isDeleted())
				return true;
		}
		return false;
	}
	

	/**
	 * Adds an event to the list of events.
	 * If the current EventManager is the master of the list, the event is added
	 * directly to the list since the listener is registered on the master and thus
	 * updates itself whenever changes occur.
	 * <p>
	 * If another EventManager is used as master the event is sent to that manager.
	 * It can then propagate the change to it's slaves.
	 *
	 * @param event Event to add to the event list.
	 */
	public void addEvent(Event event) {
		if (HiVisionModel.instance() != null) {
			// In static mode every added event is dropped.
			if (HiVisionModel.instance().isStaticMode()) return;
		}

		if (masterEventManager == null) {
			synchronized (eventList) {
					if (syslogEventProcessor != null) {
						// The syslog processor sees the event before the IP address is removed
						// from its source.
						syslogEventProcessor.processEvent(event);
					}
					// strip the IP address from the device description of the source
					event.source = Device.removeIpAddressFromEventDeviceDescription(event.source);
					// "create" key, timestamp, etc.
					if (event.internalKey < 0) {
						event.internalKey = getNextKey();
					}
					if (event.timestamp == 0) {
						event.timestamp = System.currentTimeMillis();
					}
                    // A key already in the list returns false, so the event is neither written to
                    // the database nor logged to file.
                    if (addEventFromDb(event)) {
						if (HiVisionModel.instance() != null) {
							try {
								HiVisionModel.instance().getDbConnection().transactionBegin();
								HiVisionModel.instance().getDbConnection().writeDbEvent(event);
							} finally {
								HiVisionModel.instance().getDbConnection().transactionEnd();
							}
						}
						// write the event to the log file if file logging is enabled
						try {
							logEvent(event);
						} catch(Exception e) {
							e.printStackTrace();
							LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
						}
					}
			}
		} else {
			// On a slave, user activity events carry the session id from setSlave in
			// componentname; an existing value is overwritten with a warning.
			if (Category.EC_USER_ACTIVITY==event.category)
			{
				if (!event.componentname.isEmpty())
					LOGGER.log(Level.WARNING, "{0} was replaced by user session id", event.componentname);
                                event.componentname=authorizedSession.getSessionId();
			}
			masterEventManager.addEventEvent(event);
		}
	}

	/**
	 * Adds an event to the list of events if no event with the same internal key is stored yet.
	 * See addEvent(event).
	 * 
	 * @param event Event to add to the event list.
	 * @return true if the event was added.
	 */
	public boolean addEventFromDb(Event event) {
		synchronized (eventList) {
			if (findEvent(event.internalKey) == null) {
				// Index 0 keeps newest-first order as long as new keys are higher than stored
				// ones.
				eventList.add(0, event);

				eventsById.put(new Integer(event.internalKey), event);
				if (event.internalKey >= nextInternalKey) {
					nextInternalKey = event.internalKey + 1;
				}
				// notify all listeners
				fireEventInserted(event);
				// remove excess events
				removeExcessEvents();
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Deletes excess events (if the maximal number of events is exceeded.
	 */
	private void removeExcessEvents() {
		if (HiVisionModel.instance() == null) {
			return;
		}
		
		synchronized (eventList) {
			int maxEvents = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAX_NUM_EVENTS);
			// Removes from the tail, which holds the lowest keys. Does nothing when there is no
			// HiVisionModel.
			while (eventList.size() > maxEvents) {
				Event event = (Event) eventList.get(eventList.size() - 1);
				removeEventsLocal(Collections.singletonList(Integer.valueOf(event.internalKey)));
			}
		}
	}
	
	/**
	 * Removes the event with the given eventKey from the event list.
	 *
	 * @param eventKey The eventKey of the event to remove from the event list.
	 */
	public void removeEvent(int eventKey) {
		Vector eventKeys = new Vector();
		eventKeys.add(new Integer(eventKey));
		removeEvents(eventKeys);
	}

	/**
	 * Removes all events from the list.
	 */
	public void removeAllEvents() {
		List eventKeys = new ArrayList();
		// Keys are collected under the lock; removal happens after the lock is released.
		synchronized (eventList) {
			for (Iterator iter = eventList.iterator(); iter.hasNext();) {
				eventKeys.add(Integer.valueOf(((Event) iter.next()).internalKey));
			}
		}
		removeEvents(eventKeys);
	}


	/**
	 * Removes the given events from the list.
	 *
	 * @param eventKeys a List of event keys of the events which should be removed
	 */
	public void removeEvents(List eventKeys) {
		if (masterEventManager == null) {
			removeEventsLocal(eventKeys);
		} else {
			// Forwards even an empty key list to the master.
			int[] eventKeysIntArray = new int[eventKeys.size()];
			for (int i = 0; i < eventKeysIntArray.length; i++) {
				eventKeysIntArray[i] = ((Integer) eventKeys.get(i)).intValue();
			}
			masterEventManager.removeEvents(eventKeysIntArray);
		}
	}
	
	
	/**
	 * Removes the given events from the list.
	 *
	 * @param eventKeys a List of event keys of the events which should be removed
	 */
	public void removeEventsLocal(List eventKeys) {
		Vector modifiedEventKeys = new Vector();
		Vector modifiedEEventIndexes = new Vector();
		try {
			if (HiVisionModel.instance() != null) {
				HiVisionModel.instance().getDbConnection().transactionBegin();
			}
			synchronized (eventList) {
				// Iterates a copy of the keys so the caller's list is not walked while events are
				// removed. Each index is taken just before its own removal, so it is relative to
				// the list after the earlier removals. For the list [9, 8, 7], removing keys 9
				// then 7 yields indexes [0, 1].
				for (Iterator iter = (new Vector(eventKeys)).iterator(); iter.hasNext();) {
					Integer eventKey = (Integer) iter.next();
					Event event = findEvent(eventKey.intValue());
					if (event != null) {
						int eventIndex = eventList.indexOf(event);
						eventList.remove(event);
						eventsById.remove(new Integer(event.internalKey));
						modifiedEventKeys.add(new Integer(event.internalKey));
						modifiedEEventIndexes.add(new Integer(eventIndex));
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
		if (modifiedEventKeys.size() > 0) {
			int[] modifiedEventIndexes = new int[modifiedEEventIndexes.size()];
			for (int i = 0; i < modifiedEventIndexes.length; i++) {
				modifiedEventIndexes[i] = ((Integer) modifiedEEventIndexes.elementAt(i)).intValue();
			}
			int[] modifiedEventKeysIntArray = new int[modifiedEventKeys.size()];
			for (int i = 0; i < modifiedEventKeysIntArray.length; i++) {
				modifiedEventKeysIntArray[i] = ((Integer) modifiedEventKeys.get(i)).intValue();
			}
			fireEventsRemoved(modifiedEventKeysIntArray, modifiedEventIndexes);
		}
	}



	/**
	 * Returns a List of all Events.
	 * @return a List of all Events.
	 * NOT synchronized!
	 */
	public List getAllEventsList() {
		// Returns the live list, not a copy.
		return eventList;
	}

	/**
	 * Returns an Event[] array of all Events.
	 * @return an Event[] array of all Events.
	 * NOT synchronized!
	 */
	public Event[] getAllEvents() {
		List events = getAllEventsList();
		return (Event[])events.toArray(new Event[events.size()]);
	}


	/**
	 * Adds an EventListListener to the event listener list. The listener is notified
	 * as soon as there is a change in event list.
	 */
	public synchronized void addEventListListener(EventListListener listener) {
		synchronized (listeners) {
			// A listener already registered is not added again.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	/**
	 * removes an EventListListener from the event listener list.
	 */
	public synchronized void removeEventListListener(EventListListener listener) {
		listeners.remove(listener); // Properly synchronized Vector
	}


	/**
	 * Notifies all registered event list listeners about the given event
	 * @param event  The Event that was inserted into the event list.
	 */
	private void fireEventInserted(Event event) {
		fireEventsInserted(new Event[]{event});
	}

	/**
	 * Notifies all registered event list listeners about the given events
	 * @param events  The Events that were inserted into the event list.
	 */
	private void fireEventsInserted(Event[] events) {
		// Take care: concurrent removal of listeners is possible,
		// so we iterate over a copy of the listener list
		for (Iterator it = (new Vector(listeners)).iterator(); it.hasNext(); ) { // Properly synchronized Vector
			EventListListener currentListener = (EventListListener)it.next();
			// A throwing listener is printed and skipped so the remaining listeners are still
			// notified.
			try {
				currentListener.eventsInserted(events);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Notifies all registered event list listeners about the removed events.
	 * @param eventKeys The eventKeys of the removed events.
	 * @param removedObjectsIndex array of indexes of the removed events.
	 */
	private void fireEventsRemoved(int[] eventKeys, int[] removedObjectsIndex) {
		// Take care: concurrent removal of listeners is possible,
		// so we iterate over a copy of the listener list
		for (Iterator it = (new Vector(listeners)).iterator(); it.hasNext(); ) { // Properly synchronized Vector
			EventListListener currentListener = (EventListListener)it.next();
			try {
				currentListener.eventsRemoved(eventKeys, removedObjectsIndex);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Notifies all registered event list listeners about the acknowledged events.
	 * @param eventKeys The eventKeys of the acknowledged events.
	 */
	private void fireEventsAcknowledged(int[] eventKeys) {
		// Take care: concurrent removal of listeners is possible,
		// so we iterate over a copy of the listener list
		for (Iterator it = (new Vector(listeners)).iterator(); it.hasNext(); ) { // Properly synchronized Vector
			EventListListener currentListener = (EventListListener)it.next();
			try {
				currentListener.eventsAcknowledged(eventKeys);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	//***************************************************************************
	//* Methodes for the CORBA interface

	public void acknowledgeEvents(int[] eventKeys, String userName) {
		List eventKeysList = new ArrayList();
		for (int i = 0; i < eventKeys.length; i++) {
			eventKeysList.add(new Integer(eventKeys[i]));
		}
		// Remote acknowledgements always add the acknowledge info event on this manager.
		acknowledgeEvents(eventKeysList, userName);
	}

	public void addEventEvent(Event event) {
		addEvent(event);
	}

	public void removeEvents(int[] eventKeys) {
		List eventKeysList = new ArrayList();
		for (int i = 0; i < eventKeys.length; i++) {
			eventKeysList.add(new Integer(eventKeys[i]));
		}
		removeEvents(eventKeysList);
	}

	//***************************************************************************
	//* Callback methodes:

	public EventResponse[] receiveEvents(String callbackId) throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException {
		try {
			// An interrupted wait or a NullPointerException yields an empty array. Aged-out and
			// unregistered receivers are rethrown as their CORBA exceptions for the remote caller.
			return (EventResponse[])cbSender.receiveCB(callbackId).toArray(new EventResponse[0]);
		} catch (InterruptedException e) {
			return new EventResponse[0];
		} catch (NullPointerException e) {
			return new EventResponse[0];
		} catch (CbReceiverAgedOutException e) {
			throw new CbReceiverAgedOutCorbaException(e.getMessage());
		} catch (CbReceiverUnregisteredException e) {
			throw new CbReceiverUnregisteredCorbaException(e.getMessage());
		}
	}

	class EventComparator implements Comparator<Event> {
		/**
		 * Orders by descending internal key. compare(key 3, key 7) returns 4, so key 7 comes first
		 * and the newest event heads the list.
		 */
		public int compare(Event e1, Event e2) {
			// return negative number if e1 comes before e2, positive if e2 before e1
			return e2.internalKey - e1.internalKey;
		}
	}

	public String toPrintableString() {
		StringBuffer printableString = new StringBuffer();
		printableString.append("Events:").append("\n");

		synchronized (eventList) {
			for (int i = 0; i < eventList.size(); i++) {
				Event event = (Event) eventList.get(i);
				printableString.append("Event: ").append("InternalKey: ").append(event.internalKey).append("\n");
				printableString.append(" ").append("Severity: ").append(event.severity.value()).append("\n");
				printableString.append(" ").append("Category: ").append(event.category.value()).append("\n");
				printableString.append(" ").append("Timestamp: ").append(event.timestamp).append("\n");
				printableString.append(" ").append("UserName: ").append(event.userName).append("\n");
				printableString.append(" ").append("Source: ").append(event.source).append("\n");
				printableString.append(" ").append("Componentname: ").append(event.componentname).append("\n");
				printableString.append(" ").append("Message: ").append(event.message).append("\n");
				printableString.append(" ").append("Acknowledged: ").append(event.acknowledged).append("\n");
				printableString.append(" ").append("CallingActionName: ").append(event.callingActionName).append("\n");
				printableString.append(" ").append("GuiContainerId: ").append(event.guiContainerId).append("\n");
				printableString.append(" ").append("ModelContainerId: ").append(event.modelContainerId).append("\n");
			}
		}
		return printableString.toString();
	}

	class EventManagerCallbackReceiver extends CallbackReceiver<EventResponse> {
	    protected EventResponse[] receiveCBImpl(String callbackId) throws Exception {
	        // Runs on the slave and polls the master for queued responses.
	        return (EventResponse[])EventManager.this.masterEventManager.receiveEvents(callbackId);
	    }

	    protected void processCB(EventResponse[] cbArray) {
	        for (int i = 0; i < cbArray.length; i++) {
	            EventResponse cb = cbArray[i];

	            try {
	                // 0: added, 1: acknowledged, 2: removed
	                switch (cb.action.value()) {
	                case 0:
	                    LOGGER.fine("EventManagerEventCallbackReceiver eventsInserted " + cb.events.length);
	                    for (int j = 0; j < cb.events.length; j++) {
	                        try {
	                        	addEventFromDb(cb.events[j]);
	                        } catch (Exception e) {
	                            e.printStackTrace();
	                        }
	                    }
	                    break;
	                case 1:
	                    LOGGER.fine("EventManagerEventCallbackReceiver eventsAcknowledged " + cb.eventKeys.length);
	                    try {
	                    	List eventKeysToProcess = new ArrayList();
	                    	for (int k = 0; k < cb.eventKeys.length; k++) {
	                    		 eventKeysToProcess.add(new Integer(cb.eventKeys[k]));
	                    	}
	                    	// Applies the master's change locally without forwarding it back.
	                    	// logOnServer is false so no second acknowledge info event is created;
	                    	// the master already added one.
	                    	acknowledgeEventsLocal(eventKeysToProcess, null, false);
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                    break;
	                case 2:
	                    LOGGER.fine("EventManagerEventCallbackReceiver eventsRemoved " + cb.eventKeys.length);
	                    try {
	                    	List eventKeysToProcess = new ArrayList();
	                    	for (int k = 0; k < cb.eventKeys.length; k++) {
	                    		 eventKeysToProcess.add(new Integer(cb.eventKeys[k]));
	                    	}
	                    	// Removes locally only; calling removeEvents here would send the
	                    	// removal back to the master.
	                    	removeEventsLocal(eventKeysToProcess);
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                    break;
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    }

		protected void unregisterImpl(String callbackId) throws Exception {
			// Tells the master to drop this slave's callback queue.
			EventManager.this.masterEventManager.stopEvents(callbackId);
		}
	}

	public void stopEvents(String callbackId) {
		// Master side of a slave's unregistration.
		cbSender.unregisterCallbackReceiver(callbackId);
	}
}
