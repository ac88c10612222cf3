package com.renvaza.ihivision.model;

import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.license.LicenseUtilities;
import com.renvaza.ihivision.license.LicensedModeProvider;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.DummyEventAction;
import com.renvaza.ihivision.utils.DateTimeFormatter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Checks inserted events against the configured alarms and launches the
 * matching alarms, delayed, repeated or alive actions.
 *
 */
@SuppressWarnings("unchecked")
public class EventAlarmFilter implements EventListListener,
	PropertyChangeListener {

    /**
     * Logger.
     */
    private static Logger logger = LogHelper.getMyLogger(EventAlarmFilter.class);

    /**
     * the event actions.
     */
    private Vector actions;

    /**
     * all alarms.
     */
    private Vector<Alarm> alarms;

    /**
     * May be null. While null, matching alarms are ignored.
     */
    private AlarmLauncher launcher;

    /**
     * the table which holds the delay timers per event.
     */
    private HashMap<Integer, LinkedList<TimerAlarm>> timerTable;

    /**
     * A table which maps Events to a list of timers, each responsible for
     * launching a repeatable Alarm.
     */
    private Map<Integer, List<TimerTask>> repeatableAlarms = new HashMap<>();

    /**
     * A timer which schedules the launch of repeatable Alarms.
     */
    private Timer repeatableAlarmsTimer = new Timer("Repeatable Alarms Timer");

    /**
     * The number of milliseconds between the execution of two consecutive
     * repetitive alarms.
     */
    private static final int TIME_BETWEEN_REPEATS = UserPrefs.instance()
	    .getIntProperty(UserPrefs.PROPERTY_DELAY_SOUND_ALARMS);

    /**
     * The string containing interval period in format "number unit". E.g.: 1
     * minute
     */
    private String aliveIntervalPeriod;

    private boolean enableAliveActions;

    private boolean allWarnSinceLastAliveAction;

    private Timer repeatableAliveActionsTimer = new Timer(
	    "Repeatable alive actions timer");

    /**
     * Only events with a timestamp at or after this value are listed in an alive message. It is
     * reset after each kernel alive launch and whenever alive actions are restarted.
     */
    private long lastTransmission = Calendar.getInstance().getTimeInMillis();

    private ProjectInfo projectInfo;

    private String messageSubject;

    private LicensedModeProvider licModeProvider;

    public EventAlarmFilter(AlarmLauncher launcher, ProjectInfo pi) {
	projectInfo = pi;
	this.launcher = launcher;
	timerTable = new HashMap<>();

	getConfig();
	
	// Report alarms which contain bad words.
	String badWordDetected = null;
	// Each alarm whose check returns a result produces one error event naming it. The result is
	// reset so the following alarm is checked as well.
	for (Alarm a : alarms) {
	    if (badWordDetected == null) {
		badWordDetected = a.checkForBadWords(Alarm.CheckType.CHECK_ALL);
	    } else {
		continue;
	    }
	    if (badWordDetected != null) {
		EventManager.instance().addEvent(Severity.ES_ERROR,
			com.renvaza.ihivision.model.corba.events.Category.EC_APP_INFO,
			System.getProperty("user.name"), "EVENT_KERNEL", "",
			"${EVENT_BAD_WORD_DETECTED}" + a.getName());
		badWordDetected = null;
	    }
	}

	// Alive actions start only after getConfig, once alarms and actions are loaded.
	getAliveActionConfigAndStart();

	// add self as listener to Global Preferences object.
	UserPrefs.instance().addPropertyChangeListener(this);
    }

    /**
     * Sets the launcher used to start the alarms.
     * @param launcher
     */
    public void setLauncher(AlarmLauncher launcher) {
	this.launcher = launcher;
    }

    /**
     * Checks all {@link Alarm} if it is valid. If is valid then an
     * {@link AlarmLauncher} starts.
     *
     * @param event
     *            the check event.
     */
    private void checkAlarms(Event event) {
		// In static mode no alarm is launched or scheduled.
		if (HiVisionModel.instance().isStaticMode()) {
			return;
		}
		
		// For this OEM instance, alarms are suppressed while unlicensed. licModeProvider stays
		// null until setLicModeProvider is called.
		if( (IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() == IndHiVisionConstants.OemInstance.ConneXiumNetMgr) && LicenseUtilities.isUnlicensed(licModeProvider)) {
			return;
		
		}
		
		/* check all alarms */
		for (Alarm alarm : alarms) {
			/*
			 * If an alarm matches, then it is launched at once or a delay
			 * timer is created and put in the table. The table contains all
			 * running timers.
			 */
			if (alarm.matches(event)){
				// Without a launcher, matching alarms are dropped, and no delay timers are created
				// either.
				if (launcher != null) {
					// kernel alive alarm
					if(alarm.getCategory()!= null && alarm.getCategory().intValue() == Category._EC_KERNEL_ALIVE) {
						StringBuilder message = createMessage(event, alarm.getSendMessage(), new Locale(alarm.getLanguage(),
							alarm.getCountry(), alarm.getVariant()));
						messageSubject = Translator.instance().getTranslation("KERNEL_ALIVE_ACTION");
						messageSubject = StringUtilities.replaceToken(messageSubject, Translator.instance().getTranslation("TOKEN_HOST_NAME", Locale.getDefault()), projectInfo.getReadableGuiId()).toString();
						launcher.launchAction("", message.toString(), messageSubject,
							alarm.getActions(), false);
						// The next alive message lists only events created after this launch.
						lastTransmission = Calendar.getInstance().getTimeInMillis();
					}
					else if (alarm.isWhenEventIsCreated()
						&& alarm.isAlways()) {
					    launchAlarm(alarm, event);
					    // Immediate launches never fall through to the delay path.
					    continue;
					}
					else if (alarm.isWhenEventIsCreated() && !alarm.isAlways()) {
					    if (isInInterval (alarm)) {
						launchAlarm(alarm,event);
					    }
					    continue;	
					}	
					else if (!event.acknowledged && mustSleep(alarm)) {
		    			Timer t = new Timer();
		    			t.schedule(new Task(launcher, alarm, event), BeanTimeIntervalEditor.getPollingIntervalInMilliSec(alarm.getDelayTime()));
		    			// The timer table is also changed from timer threads by Task.run and from
		    			// the acknowledge path, so changes hold this object's lock.
		    			synchronized (this) {
		    			    LinkedList<TimerAlarm> timers = timerTable.get(event.internalKey);
		    			    if (timers == null) {
		    				timers = new LinkedList<>();
		    			    }
		    			    timers.add(new TimerAlarm(t, alarm));
		    			    timerTable.put(event.internalKey, timers);
		    			}
					}
				} 
			}
		}
    }

	/**
	 * Launches the given {@link Alarm} and schedules repeated launches for
	 * all of its Actions which are of type Sound and have the
	 * "repeat until ack" flag checked.
	 *
	 * @param alarm the alarm to launch
	 * @param event the event which triggered the alarm
	 */
	private void launchAlarm(Alarm alarm, Event event) {
		
		/* create a list of all EventAction which need to be repeatable */
		List<EventAction> eventActions = new LinkedList<>();
		for (EventAction evAction : alarm.getActions()) {
			/* this EventAction is a repeatable sound EventAction */
			if (evAction.getActionType() == 4) {
				if (evAction.isRepeatUntilAck()) {
					eventActions.add(evAction);
				}
			}
		}
		if (!eventActions.isEmpty()) {
			/* clone Alarm with repeatable EventAction to add in repeatableAlarms. */
			synchronized (this) {
				// The clone holds only the repeatable sound actions. checkRepeatableEventAction
				// later edits its action list without touching the configured alarm.
				Alarm repeatableAlarm = alarm.clone();
				repeatableAlarm.setActions(eventActions);
				List<TimerTask> alarmsForEvent = 
					repeatableAlarms.get(event.internalKey);
				if (alarmsForEvent==null) {
					alarmsForEvent = new LinkedList<>();
					repeatableAlarms.put(event.internalKey, alarmsForEvent);
				}
				TimerTask repeatableTask = 
					new RepeatableAlarmTask(event, repeatableAlarm);
				// The first repeat runs one period after the launch below, then every period until
				// cancelled. For example, with 5000 ms it runs at 5 s, 10 s, 15 s. All repeats
				// share one timer thread.
				repeatableAlarmsTimer.schedule(repeatableTask,
					TIME_BETWEEN_REPEATS, TIME_BETWEEN_REPEATS);
				alarmsForEvent.add(repeatableTask);
			} 
		}
		// The full alarm, including its non-repeating actions, is launched once at once; the
		// repeats above cover only the cloned subset.
		launcher.launchAlarm(alarm, event);
	}

    /**
     * Launches a test run of the given event action.
     * @param dea the event action to be tested
     */
    public void launchTestEventAction(DummyEventAction dea) {
	EventAction ea = new EventAction();
	ea.setName(Translator.instance().getTranslation("EVENT_ACTION_TEST_NAME"));
	ea.setActionType(dea.actionType);
	ea.setExecutable(dea.executable);
	ea.setParameters(dea.parameters);
	ea.setRecipient(dea.recipient);
	ea.setSender(dea.sender);
	ea.setService(dea.service);
	ea.setSoundFile(dea.soundFile);
	launcher.launchAction(ea.getName(), 
		Translator.instance().getTranslation("EVENT_ACTION_TEST_MESSAGE"),
		ea.getName(), Collections.singletonList(ea), true);
    }

    /**
     * Gets the configuration of {@link Alarm} and map all {@link EventAction}s
     * to an {@link Alarm}.
     */
    private void getConfig() {
	/* read the Alarm configuration */
	alarms = UserPrefs.getTable(UserPrefs.PROPERTY_ALARM_TABLE_BASE, Alarm.class);
	/* read the EventAction configuration */
	actions = UserPrefs.getTable(
		UserPrefs.PROPERTY_EVENTACTION_TABLE_BASE, EventAction.class);
	// Inactive and expired alarms are left out at each load. An alarm that expires later stays
	// until the next reload.
	Vector<Alarm> temp = new Vector<>();
	// copy only active Alarms which are not expired
	// => enables users to en/disable Alarms
	for (Alarm a : alarms) {
	    if (a.isActive() && notExpired(a)) {
		temp.add(a);
	    }
	}
	alarms = temp;

	/*
	 * map all Actions to this Alarm. Parameters: Vector of EventActions,
	 * Vector of Alarms
	 */
	Alarm.mapActionsToAlarms(actions, alarms);
    }

    /**
     * Reloads the alarm configuration and the alive action settings when
     * they change.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
		logger.finest("start");
		// getConfig replaces the field with a new vector, so the old one is kept to find alarms
		// that were removed.
		Vector<Alarm> origAlarms = alarms;
		if (evt.getPropertyName().equals(
				UserPrefs.PROPERTY_ALARM_TABLE_BASE+"."+UserPrefs.LAST_TABLE_ENTRY) || 
		    evt.getPropertyName().equals(
				UserPrefs.PROPERTY_EVENTACTION_TABLE_BASE+"."+UserPrefs.LAST_TABLE_ENTRY) || 
			evt.getPropertyName().equals(
				UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE+"."+UserPrefs.LAST_TABLE_ENTRY)) {
			getConfig();
			// Pending delay timers of alarms no longer configured are cancelled by name.
			if(!origAlarms.equals(alarms)) {
				for(Alarm a: origAlarms) {
					if(!alarms.contains(a)) {
						removeAlarm(a);
					}
				}
			}
		}
		// Repeat tasks are re-synced on every property change, not only on table changes.
		checkRepeatableEventAction();
		if(evt.getPropertyName().equals(UserPrefs.PROPERTY_ALIVE_KERNEL_ACTION) ||
		   evt.getPropertyName().equals(UserPrefs.PROPERTY_ALIVE_KERNEL_ACTION_INTERVAL) ||
		   evt.getPropertyName().equals(UserPrefs.PROPERTY_SEND_WARNINGS_SINCE_LAST_ALIVE_ACTION)) {
			getAliveActionConfigAndStart();
		}
		logger.finest("end");
    }

    @Override
    public void eventsInserted(Event[] events) {
		/* get all inserted events, and check them */
		for (Event event : events) {
			// User activity events get their component name cleared before alarms are matched.
			if (com.renvaza.ihivision.model.corba.events.Category.EC_USER_ACTIVITY == event.category) {
				event.componentname = "";
			}
			/* check the alarm */
			checkAlarms(event);
		}
    }

    /**
     * Cancels the pending and repeating alarms of the acknowledged events.
     */
    @Override
    public void eventsAcknowledged(int[] eventKeys) {
	// An acknowledgement cancels both pending delay timers and repeat tasks. A removal cancels
	// only repeat tasks.
	for (int i = 0; i < eventKeys.length; i++) {
	    checkForTimers(eventKeys[i]);
	}
	removeRepeatableTimers(eventKeys);
    }

    @Override
    public void eventsRemoved(int[] eventKeys, int[] indices) {
	removeRepeatableTimers(eventKeys);
    }

    /**
     * @param alarm
     * @return true if the alarm is to be launched after its delay time
     */
    private boolean mustSleep(Alarm alarm) {
	long currentTime = Calendar.getInstance().getTimeInMillis();
	long delay = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(alarm
		.getDelayTime());

	// Alarms marked always are delayed without any time window check.
	if(alarm.isAlways())
		return true;
	
	if (isInInterval (alarm)) {
	    // The delay must finish before the alarm's end time. For example, with the end at 12:00, a
	    // 10 minute delay and now 11:55, 12:05 > 12:00 gives false and nothing is scheduled.
	    if (alarm.getEndTime() > 0 && currentTime + delay > alarm.getEndTime()) {
		return false;
	    }
	    return true;
	}
	return false;
    }

    /**
     * Cancels all timers for this Event and removes its entry from the
     * timertable. It is possible to contain more than one timer for this
     * Event.<br>
     * The timertable is synchronized, because this method can be called
     * while a Task runs.
     *
     * @param internalKey
     */
    private synchronized void checkForTimers(Integer internalKey) {
	LinkedList<TimerAlarm> timers = timerTable.get(internalKey);
	if (timers != null) {
	    for (TimerAlarm t : timers) {
		if (t != null) {
		    // Each delayed alarm owns its Timer, so cancelling it stops only that alarm and its
		    // thread.
		    t.timer.cancel();
		}
	    }
	}
	/* remove it also from the timertable */
	timerTable.remove(internalKey);
    }

    /**
     * Removes an Alarm from the timer table to treat it as inexistent.
     *
     * @param alarm
     */
    private synchronized void removeAlarm(Alarm alarm) {
	// Timers are matched by alarm name. At most one timer per event is cancelled for that name.
	String name = alarm.getName();
	int tableIndex = -1;
	Set<Integer> keySet = timerTable.keySet();
	for(Integer i : keySet) {
	    LinkedList<TimerAlarm> get = timerTable.get(i);
	    Iterator<TimerAlarm> it = get.iterator();
	    while(it.hasNext()) {
		    TimerAlarm ta = it.next();
		    if(ta.alarm.equals(name)) {
		    	ta.timer.cancel();
		    	it.remove();
		    	break;
		    }
	    }
	    if(get.isEmpty()) {
	    	tableIndex = i;
	    }
	}
	if(tableIndex>0) {
		timerTable.remove(tableIndex);
	}
    }

    /**
     * @param a alarm object to check current time is greater than start time
     * @return true only the current time is greater than start time and less than end time
     */
    private boolean isInInterval(Alarm a) {
	// Start time must be strictly before now. The end time is then checked by notExpired.
	if (a.getStartTime() < Calendar.getInstance().getTimeInMillis()) {
		if(notExpired(a)){
			return true;
		}
		else {
			return false;
		}
	}
	return false;
    }

    private boolean notExpired(Alarm a) {
		// An end time of 0 or less means the alarm never expires.
		if (a.getEndTime() > 0) {
			Date currentTime = Calendar.getInstance().getTime();
			if (currentTime.getTime() > a.getEndTime())
				return false;
		}
		return true;
	}

	/**
     * Cancels and removes the repeatable timer tasks of the given events.
     * @param eventKeys
     */
    private synchronized void removeRepeatableTimers(int[] eventKeys) {
	for (int i = 0; i < eventKeys.length; i++) {
	    List<TimerTask> timerTasks = repeatableAlarms.get(eventKeys[i]);
	    if (timerTasks != null) {
		for (TimerTask tt : timerTasks) {
		    tt.cancel();
		}
	    }
	    // The key is removed even when no list exists for it.
	    repeatableAlarms.remove(eventKeys[i]);
	}
    }

    private synchronized void checkRepeatableEventAction() {
	Iterator<Map.Entry<Integer, List<TimerTask>>> itRepeatAlarms =
		repeatableAlarms.entrySet().iterator();
	while (itRepeatAlarms.hasNext()) {
	    Map.Entry<Integer, List<TimerTask>> entry = itRepeatAlarms.next();
	    Iterator<TimerTask> itTimerTasks = entry.getValue().iterator();
	    while (itTimerTasks.hasNext()) {
		// Only RepeatableAlarmTask instances are put into these lists, so the cast holds.
		RepeatableAlarmTask task = (RepeatableAlarmTask) itTimerTasks.next();

		// If Alarm no longer exists ...
		if (!alarms.contains(task.alarm)) {

		    // ... then remove Alarm from queue (and it's timer task).
		    task.cancel();
		    itTimerTasks.remove();
		    continue;
		}

		// Find the modified Alarm object ...
		int alarmIndex = alarms.indexOf(task.alarm);

		Alarm newAlarm = alarms.get(alarmIndex);

		// For each EventAction ...
		ListIterator<EventAction> itEventAction =
			task.alarm.getActions().listIterator();
		while (itEventAction.hasNext()) {
		    EventAction oldEventAction = itEventAction.next();

		    // ... which is no longer part of the Alarm
		    if (!newAlarm.hasAction(oldEventAction)) {

			// ... remove the Action from the timer task's Alarm.
			itEventAction.remove();
			continue;
		    }

		    // Find the modified EventAction object.
		    int actionIndex = newAlarm.getActions().indexOf(oldEventAction);

		    EventAction newEventAction = newAlarm.getActions().
			    get(actionIndex);

		    if (newEventAction.getActionType() == 4) {
			if (newEventAction.isRepeatUntilAck()) {

			    // Sound and repeat flag still set => update the EventAction.
			    itEventAction.set(newEventAction);
			    continue;
			}
		    }
		    // The action is still in the alarm but no longer a repeating sound, so it stops
		    // repeating.
		    itEventAction.remove();
		}

		// If no Actions left ...
		if (task.alarm.getActions().isEmpty()) {

		    // ... remove Alarm from queue (and it's timer task).
		    task.cancel();
		    itTimerTasks.remove();
		}
	    }

	    // Clean up if no more timer tasks left for an Event.
	    if (entry.getValue().isEmpty()) {
		// An event with no repeat tasks left is dropped from the map.
		itRepeatAlarms.remove();
	    }
	}

	// This loop does the cleanup of the repeatableAlarms map,
	// for when an EventAction is no longer part of an Alarm.
	// At this point it can happen that the Actions list of a 
	// timer task's Alarm is empty. We then need to 
	// remove the timer task from the timer tasks list.
	for (List<TimerTask> timerTasks : repeatableAlarms.values()) {
		ListIterator<TimerTask> it = timerTasks.listIterator();
		while (it.hasNext()) {
			RepeatableAlarmTask repeatableTask = (RepeatableAlarmTask) it.next();
			if (repeatableTask.alarm.getActions().isEmpty()) {
				it.remove();
			}
		}
	}
    }

    /**
     * Gets the configuration parameter regarding the alive action and its sending interval and starts or stops the repeatable task.
     */
    private void getAliveActionConfigAndStart() {
	enableAliveActions = UserPrefs.instance().
		getBoolProperty(UserPrefs.PROPERTY_ALIVE_KERNEL_ACTION);
	aliveIntervalPeriod = UserPrefs.instance().
		getStringProperty(UserPrefs.PROPERTY_ALIVE_KERNEL_ACTION_INTERVAL);
	allWarnSinceLastAliveAction = UserPrefs.instance().
		getBoolProperty(UserPrefs.PROPERTY_SEND_WARNINGS_SINCE_LAST_ALIVE_ACTION);
	// Timer.cancel leaves a Timer unusable, so a new Timer is created whenever alive actions are
	// enabled. The old one is cancelled first in every case, so disabling the preference stops the
	// running alive task.
	repeatableAliveActionsTimer.cancel();
	if (enableAliveActions) {
		lastTransmission = Calendar.getInstance().getTimeInMillis();
	    TimerTask aliveTask = new AliveActionsTask();
	    repeatableAliveActionsTimer = new Timer("Repeatable alive actions timer");
	    long pollingIntervalInMilliSec = BeanTimeIntervalEditor.
		    getPollingIntervalInMilliSec(aliveIntervalPeriod);
	    // A delay of 0 makes the first alive event fire at once, then once per configured interval
	    // until the next reload of these settings.
	    repeatableAliveActionsTimer.schedule(aliveTask, 0, pollingIntervalInMilliSec);
	}
    }

    /**
     * class to execute the timer for timedAlarm. It is important, that we hold
     * the timer.
     *
     */
    private class Task extends TimerTask {

	/**
	 * Runs on the Timer created for this single delayed alarm. After launching, it takes its own
	 * entry out of the timer table.
	 */
	AlarmLauncher launcher;

	Alarm alarm;

	Event event;

	public Task(AlarmLauncher launcher, Alarm alarm, Event event) {
	    this.launcher = launcher;
	    this.alarm = alarm;
	    this.event = event;
	}

	@Override
	public void run() {
	    launchAlarm(alarm, event);
	    // remove the alarm from the timertable
	    synchronized (EventAlarmFilter.this) {
		LinkedList<TimerAlarm> timers = timerTable.get(event.internalKey);
		Iterator<TimerAlarm> it = timers.iterator();
		while(it.hasNext()) {
			TimerAlarm ta = it.next();
				// Only the first entry with this alarm name is removed.
				if(ta!=null && ta.alarm.equals(alarm.getName())) {
					it.remove();
			    break;
			}
		}
		
		if (timers.isEmpty()) {
		    timerTable.remove(event.internalKey);
		}
	    }
	}
    }

    /**
     * A timer object and its name
     */
    private class TimerAlarm {

	/**
	 * Holds the alarm name, not the Alarm, so all matching against it is by name.
	 */
	Timer timer;

	String alarm;

	public TimerAlarm(Timer t, Alarm a) {
	    timer = t;
	    alarm = a.getName();
	}

	public TimerAlarm() {
	}
    }

    /**
     * This timer task represents an Alarm object which has at least one
     * repeatable Action, which repeats at a fixed frequency.
     *
     */
    private class RepeatableAlarmTask extends TimerTask {

	private Event event;

	private Alarm alarm;

	public RepeatableAlarmTask(Event event, Alarm alarm) {
	    this.event = event;
	    this.alarm = alarm;
	}

	@Override
	public void run() {
	    launcher.launchAlarm(alarm, event);
	}

	/**
	 * Equality and hash depend only on the alarm, not on the event.
	 */
	@Override
	public int hashCode() {
	    int hash = 3;
	    hash = 89 * hash + Objects.hashCode(this.alarm);
	    return hash;
	}

	@Override
	public boolean equals(Object obj) {
	    if (obj == null) {
		return false;
	    }
	    if (getClass() != obj.getClass()) {
		return false;
	    }
	    final RepeatableAlarmTask other = (RepeatableAlarmTask) obj;
	    if (!Objects.equals(this.alarm, other.alarm)) {
		return false;
	    }
	    return true;
	}
    }

    private class AliveActionsTask extends TimerTask {

	Translator tl = Translator.instance();

	/**
	 * Translated once per task. A new task is made on each restart of alive actions.
	 */
	final String template = tl.getTranslation(
		"ALARM_DEFAULT_KERNEL_NOTIFICATION_SENDMESSAGE");

	@Override
	public void run() {
		EventManager.instance().addEvent(Severity.ES_INFO, 
			Category.EC_KERNEL_ALIVE, System.getProperty("user.name"), 
			"EVENT_KERNEL", "", createAliveMessage(template));
	}

	private String createAliveMessage(String template) {
	    DateFormat dateFormat = DateTimeFormatter.getDateTimeInstance(
		    DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault());
	    template = StringUtilities.replaceToken(template, tl.getTranslation("TOKEN_TIME", Locale.getDefault()),
		    dateFormat.format(new Date(projectInfo.getInitTime()))).toString();
	    template = StringUtilities.replaceToken(template, tl.getTranslation("TOKEN_PROJECT", Locale.getDefault()),
		    projectInfo.getProjectName()).toString();
	    template = StringUtilities.replaceToken(template, tl.getTranslation("TOKEN_STATUS", Locale.getDefault()),
		    Translator.instance().getTranslation(projectInfo.getProjectStatus())).toString();
	    String reason = Translator.instance().getTranslation(
		    projectInfo.getStatusReason());
	    try {
	    	// Keeps the text after the first colon. For example, "A: b" gives " b". Without a
	    	// colon, indexOf gives -1 and the whole string is kept.
	    	reason = reason.substring(reason.indexOf(":")+1);
	    } catch (IndexOutOfBoundsException e) {
	    }
	    template = StringUtilities.replaceToken(template, tl.getTranslation("TOKEN_REASON", Locale.getDefault()),
	    	    reason).toString();
	    return template;
	}
    }

	/**
	 * This method builds the message of an alive action from the message of the triggering Event and,
	 * if configured, the description of all unacknowledged non-info Events created since the last alive action.
	 *
	 * @param lastEvent the event which launched an alive action
	 * @param sendMessage the general send message in which we insert description of Events
	 * @param locale the locale used to build the message
	 * @return the final message to be sent
	 */
	private StringBuilder createMessage(Event lastEvent, String sendMessage, Locale locale) {
		StringBuilder message = new StringBuilder();
		// The message starts with the triggering event's text and one blank line.
		message.append(lastEvent.message)
				.append(System.lineSeparator())
				.append(System.lineSeparator());
		if (allWarnSinceLastAliveAction) {
			List<Event> aliveEvents = getEvents();
			if (aliveEvents.isEmpty()) {
				message.append(Translator.instance().getTranslation("NO_EVENTS"))
						.append(".");
			} else {
				message.append(Translator.instance().getTranslation("EVENTS:"));
			}
			message.append(System.lineSeparator());
			for (Event e : aliveEvents) {
				// A throwaway Alarm is used only to format each event with the given send message.
				Alarm a = new Alarm("", new EventAction());
				a.setSendMessage(sendMessage);
				message.append(a.buildSendMessage(e, locale))
						.append(System.lineSeparator());
			}
		}
		return message;
	}

	/**
	 * This method returns a list of all non-info Events created since the last successful 
	 * alive action and which are not yet acknowledged.
	 *
	 * @return list of appropriate Events
	 */
	private List<Event> getEvents() {
    List<Event> suitableEventsList = new ArrayList<>();
    List<Event> allEventsList = EventManager.instance().getAllEventsList();
    // The list's own monitor is held while iterating, so other holders of the same lock cannot
    // change it in the meantime.
    synchronized (allEventsList) {
      for (Event e : allEventsList) {
        // Leaves out alive events, info events, acknowledged events and those older than the last
        // transmission.
        if (e.category.value() != Category._EC_KERNEL_ALIVE && 
                e.timestamp >= lastTransmission && 
                !e.acknowledged && 
                e.severity != Severity.ES_INFO) {
          suitableEventsList.add(e);
        }
      }
    }
    return suitableEventsList;
  }

	/**
	 * Read by the license check in checkAlarms.
	 */
	public void setLicModeProvider(LicensedModeProvider licModeProvider) {
		this.licModeProvider = licModeProvider;
	}

}
