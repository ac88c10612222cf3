/*
 * Turns incoming events into configured alarm actions and keeps the timers that go with them.
 * Alarm and event-action tables are read from user preferences and filtered to active, unexpired
 * alarms, and every inserted event is matched against them. A match either fires at once, fires
 * after a delay on a per-alarm Timer held in timerTable, or, for category 15, sends a kernel alive
 * message that summarises recent unacknowledged events. Play-sound actions marked repeat-until-ack
 * are rescheduled on a shared timer and kept in repeatableAlarms until the event is acknowledged
 * or removed. Preference changes reload the tables, cancel timers whose alarms are gone and
 * restart the periodic alive-event task; after construction both timer maps are read and changed
 * only under this object's lock.
 */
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
import java.util.StringJoiner;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Logger;

public class EventAlarmFilter implements EventListListener, PropertyChangeListener {

    private static Logger logger = LogHelper.getMyLogger(EventAlarmFilter.class);

    /**
     * Raw event-action table from preferences; getConfig passes it to Alarm.mapActionsToAlarms
     * together with the kept alarms.
     */
    private Vector actions;
    /**
     * Holds only alarms that are active and not past their end time; getConfig replaces it
     * wholesale, so propertyChange keeps the previous vector to compare against.
     */
    private Vector<Alarm> alarms;
    private AlarmLauncher launcher;
    /**
     * Delayed launches waiting to fire, keyed by the event's internalKey; each entry pairs its own
     * Timer with the alarm name, so it can be cancelled on acknowledge or when the alarm is
     * deleted.
     */
    private HashMap<Integer, LinkedList<TimerAlarm>> timerTable;
    /**
     * Repeating sound tasks per event internalKey; launchAlarm is the only place that adds to it,
     * so every task here is a RepeatableAlarmTask.
     */
    private Map<Integer, List<TimerTask>> repeatableAlarms = new HashMap<>();
    /**
     * One timer thread shared by all repeating sound tasks, unlike the delayed launches, which
     * each get their own Timer.
     */
    private Timer repeatableAlarmsTimer = new Timer("Repeatable Alarms Timer");
    /**
     * Read once when the class loads and passed to Timer.schedule as milliseconds for both the
     * first delay and the period, so later changes to the preference do not affect new repeats.
     */
    private static final int TIME_BETWEEN_REPEATS = UserPrefs.instance().getIntProperty(
        UserPrefs.PROPERTY_DELAY_SOUND_ALARMS);
    /**
     * Interval text that BeanTimeIntervalEditor converts into the period of the alive-event task.
     */
    private String aliveIntervalPeriod;
    private boolean enableAliveActions;
    /**
     * When set, kernel alive messages also list the unacknowledged events raised since
     * lastTransmission.
     */
    private boolean allWarnSinceLastAliveAction;
    /**
     * Cancelled and recreated on each restart, because a cancelled java.util.Timer cannot schedule
     * new tasks.
     */
    private Timer repeatableAliveActionsTimer = new Timer("Repeatable alive actions timer");
    /**
     * Lower bound on the event timestamps included in the alive message; reset whenever an alive
     * action is sent or alive actions are started.
     */
    private long lastTransmission = Calendar.getInstance().getTimeInMillis();
    private ProjectInfo projectInfo;
    private String messageSubject;
    /**
     * Stays null until setLicModeProvider is called; it is consulted only for the ConneXiumNetMgr
     * OEM instance.
     */
    private LicensedModeProvider licModeProvider;

	public EventAlarmFilter(AlarmLauncher launcher, ProjectInfo pi) {
		super();
		
		projectInfo = pi;
		this.launcher = launcher;
		timerTable = new HashMap<>();
		// Must run first, because the checks below iterate the alarm list it builds.
		getConfig();
		
		// Every alarm is checked, and the variable is reset after reporting, so each offending
		// alarm gets its own error event rather than only the first.
		String badWordDetected = null;
		for (Alarm a : alarms) {
			if (badWordDetected == null) {
				badWordDetected = a.checkForBadWords(Alarm.CheckType.CHECK_ALL);
				if (badWordDetected != null) {
					EventManager.instance().addEvent(Severity.ES_ERROR, 
							Category.EC_APP_INFO,
							System.getProperty("user.name"), 
							"EVENT_KERNEL", "", "${EVENT_BAD_WORD_DETECTED}" + a.getName());
				badWordDetected = null;
				}
			}
		}
		
        // Alarms still using old PSM names are gathered so that one error event lists them all,
        // separated by commas.
        StringJoiner sj = new StringJoiner(", ");
        for (Alarm a : alarms) {
            if (a.checkForOldPsmNames()) {
                sj.add(a.getName());
            }
        }

        if (sj.length() != 0) {
            EventManager.instance().addEvent(Severity.ES_ERROR, 
					Category.EC_APP_INFO,
					System.getProperty("user.name"), 
					"EVENT_KERNEL", "", "${OLD_PSM_NAME_USED_IN_EVENT_ACTIONS}: " + sj);
        }
        
        // Starts the periodic alive-event task if it is enabled; registering for preference
        // changes comes last, once all state is set up.
        getAliveActionConfigAndStart();
        UserPrefs.instance().addPropertyChangeListener(this);
    }

    public void setLauncher(AlarmLauncher launcher) {
        this.launcher = launcher;
    }

    /**
     * For each matching alarm, decides whether to send an alive message, launch now or schedule a
     * delayed launch; no alarm fires while launcher is null.
     */
    private void checkAlarms(Event event) {
        
    	// No alarm is evaluated at all in static mode.
    	if (HiVisionModel.instance().isStaticMode()){
        	return;
        } 

        if (IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() == IndHiVisionConstants.OemInstance.ConneXiumNetMgr
            && LicenseUtilities.isUnlicensed(licModeProvider)) {
            return;
        }

        for (Alarm alarm : alarms) {
            if (alarm.matches(event) && launcher != null) {
                // category 15: kernel alive action
                if (alarm.getCategory() != null && alarm.getCategory().intValue() == 15) {
                    // The alive message is the triggering event's text plus, optionally, the list
                    // from getEvents, rendered with the alarm's own locale and message template.
                    StringBuilder message = createMessage(event, alarm.getSendMessage(),
                        new Locale(alarm.getLanguage(), alarm.getCountry(), alarm.getVariant()));
                    messageSubject = Translator.instance().getTranslation("KERNEL_ALIVE_ACTION");
                    // Any failure to read the GUI id falls back to a fixed host text, so the
                    // subject is always built.
                    String guiId = null;
                    try {
                        guiId = projectInfo.getReadableGuiId();
                    } catch (Exception e) {
                        // ignore
                    }

                    if (guiId == null) {
                        guiId = "Unknown host";
                    }

                    // The host-name token, looked up in the default locale, is replaced inside the
                    // translated subject with the GUI id.
                    messageSubject = StringUtilities.replaceToken(messageSubject,
                        Translator.instance().getTranslation("TOKEN_HOST_NAME", Locale.getDefault()), guiId)
                        .toString();
                    launcher.launchAction("", message.toString(), messageSubject, alarm.getActions(), false);

                    // Moves the window start so that the next alive message lists only events
                    // newer than this send.
                    lastTransmission = Calendar.getInstance().getTimeInMillis();
                }
                else if (alarm.isWhenEventIsCreated() && alarm.isAlways()) {
                    launchAlarm(alarm, event);
                }
                else if (alarm.isWhenEventIsCreated() && !alarm.isAlways()) {
                    // Launch-on-create alarms that are not always active fire only when the
                    // current time is after the start time and before any end time.
                    if (isInInterval(alarm)) {
                        launchAlarm(alarm, event);
                    }
                }
                else if (!event.acknowledged && mustSleep(alarm)) {
                    // Delayed case: an unacknowledged event, whose delayed launch would still fall
                    // inside the alarm's interval, gets a private Timer that runs Task after the
                    // alarm's delay time.
                    Timer t = new Timer();
                    t.schedule(new Task(launcher, alarm, event), BeanTimeIntervalEditor
                        .getPollingIntervalInMilliSec(alarm.getDelayTime()));
                    // The Timer is stored under the event key so that acknowledging the event or
                    // deleting the alarm can cancel it before it fires; several alarms can queue
                    // for the same event.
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

    /**
     * Launches an alarm once and, if it has play-sound actions flagged repeat-until-ack, also
     * schedules a copy of the alarm holding just those actions, which relaunches every
     * TIME_BETWEEN_REPEATS until the event's tasks are cancelled.
     */
    private void launchAlarm(Alarm alarm, Event event) {
        List<EventAction> eventActions = new LinkedList<>();
        for (EventAction evAction : alarm.getActions()) {
            if (evAction.getActionType() == EventAction.ActionType.ACTION_PLAYSOUND.ordinal() && evAction.isRepeatUntilAck()) {
                eventActions.add(evAction);
            }
        }

        if (!eventActions.isEmpty()) {
            synchronized (this) {
                // The repeating task relaunches this clone, whose action list is replaced by the
                // filtered one; launcher.launchAlarm below still receives the original alarm.
                Alarm repeatableAlarm = alarm.clone();
                repeatableAlarm.setActions(eventActions);
                List<TimerTask> alarmsForEvent = repeatableAlarms.get(event.internalKey);
                if (alarmsForEvent == null) {
                    alarmsForEvent = new LinkedList<>();
                    repeatableAlarms.put(event.internalKey, alarmsForEvent);
                }

                RepeatableAlarmTask repeatableTask = new RepeatableAlarmTask(event, repeatableAlarm);
                // The first repeat comes one period after the immediate launch below, then one
                // comes every period.
                repeatableAlarmsTimer.schedule(repeatableTask, TIME_BETWEEN_REPEATS, TIME_BETWEEN_REPEATS);
                alarmsForEvent.add(repeatableTask);
            }
        }

        launcher.launchAlarm(alarm, event);
    }

    /**
     * Builds a throwaway event action from the test description and launches it directly,
     * bypassing alarm matching and timers; it passes true as the final flag, where the kernel
     * alive path passes false.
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
     * Reloads both tables and keeps only active alarms that have not passed their end time; expiry
     * is filtered here only at load time.
     */
    private void getConfig() {
        alarms = UserPrefs.getTable(UserPrefs.PROPERTY_ALARM_TABLE_BASE, Alarm.class);
        actions = UserPrefs.getTable(UserPrefs.PROPERTY_EVENTACTION_TABLE_BASE, EventAction.class);
        Vector<Alarm> temp = new Vector<>();
        for (Alarm a : alarms) {
            if (a.isActive() && notExpired(a)) {
                temp.add(a);
            }
        }

        alarms = temp;
        // Only the alarms kept by the filter are passed in for action mapping.
        Alarm.mapActionsToAlarms(actions, alarms);
    }

    /**
     * Reloads the configuration only when the last entry of the alarm table or the event-action
     * table changes, then cancels the delayed timers of alarms that disappeared.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        logger.finest("start");
        Vector<Alarm> origAlarms = alarms;
        if (evt.getPropertyName().equals(UserPrefs.PROPERTY_ALARM_TABLE_BASE + "."
            + UserPrefs.LAST_TABLE_ENTRY)
            || evt.getPropertyName().equals(
                UserPrefs.PROPERTY_EVENTACTION_TABLE_BASE + "." + UserPrefs.LAST_TABLE_ENTRY)) {
            getConfig();
            // Relies on Alarm.equals, through Vector.equals and contains, to tell which old alarms
            // are missing from the reloaded list.
            if (!origAlarms.equals(alarms)) {
                for (Alarm a : origAlarms) {
                    if (!alarms.contains(a)) {
                        removeAlarm(a);
                    }
                }
            }
        }

        // Runs on every preference change, trimming or cancelling repeating sound tasks to match
        // the current alarms.
        checkRepeatableEventAction();
        if (evt.getPropertyName().equals(UserPrefs.PROPERTY_ALIVE_KERNEL_ACTION)
            || evt.getPropertyName().equals(UserPrefs.PROPERTY_ALIVE_KERNEL_ACTION_INTERVAL)
            || evt.getPropertyName().equals(UserPrefs.PROPERTY_SEND_WARNINGS_SINCE_LAST_ALIVE_ACTION)) {
            getAliveActionConfigAndStart();
        }

        logger.finest("end");
    }

    @Override
    public void eventsInserted(Event[] events) {
        for (Event event : events) {
            // Category 9 events have their component name cleared on the event object itself
            // before matching, so anything else holding the same object also sees it blank.
            if (9 == event.category) {
                event.componentname = ""; /*
                                            * remove component name from event.
                                            */
            }

            checkAlarms(event);
        }
    }

    @Override
    public void eventsAcknowledged(int[] eventKeys) {
        for (int i = 0; i < eventKeys.length; i++) {
            checkForTimers(eventKeys[i]);
        }

        removeRepeatableTimers(eventKeys);
    }

    @Override
    public void eventsRemoved(int[] eventKeys, int[] indices) {
        // Removal cancels the repeating tasks for the removed keys.
        removeRepeatableTimers(eventKeys);
    }

    /**
     * Decides whether a delayed launch should be scheduled. It is always true for always-active
     * alarms. Otherwise it is true only when now is inside the interval and now plus the delay
     * does not pass a set end time. Example: an end time 30 s away with a 60 s delay gives false.
     */
    private boolean mustSleep(Alarm alarm) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long delay = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(alarm.getDelayTime());

        if (alarm.isAlways()) {
            return true;
        }

        if (isInInterval(alarm)) {
            if (alarm.getEndTime() > 0 && currentTime + delay > alarm.getEndTime()) {
                return false;
            }

            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Cancelling a Timer discards its scheduled Task, so the delayed alarm never fires; the key is
     * removed even when no timers were listed.
     */
    private synchronized void checkForTimers(Integer internalKey) {
        LinkedList<TimerAlarm> timers = timerTable.get(internalKey);
        if (timers != null) {
            for (TimerAlarm t : timers) {
                if (t != null) {
                    t.timer.cancel();
                }
            }
        }

        /*
         * all event alarms removed from the list
         */
        timerTable.remove(internalKey);
    }

    /**
     * Cancels the pending delayed launch of the named alarm under each event key, matching by name
     * because TimerAlarm stores only the name; at most one entry per key is removed.
     */
    private synchronized void removeAlarm(Alarm alarm) {
        String name = alarm.getName();
        int tableIndex = -1;
        Set<Integer> keySet = timerTable.keySet();
        for (Integer i : keySet) {
            LinkedList<TimerAlarm> get = timerTable.get(i);
            Iterator<TimerAlarm> it = get.iterator();
            while (it.hasNext()) {
                TimerAlarm ta = it.next();
                if (ta.alarm.equals(name)) {
                    ta.timer.cancel();
                    it.remove();
                    break;
                }
            }

            // tableIndex keeps the last visited key whose list became empty.
            if (get.isEmpty()) {
                tableIndex = i;
            }
        }

        // Only that one key is dropped, and only when it is above zero.
        if (tableIndex > 0) {
            timerTable.remove(tableIndex);
        }
    }

    /**
     * True when now is strictly after the start time and not past any end time.
     */
    private boolean isInInterval(Alarm a) {
        if (a.getStartTime() < Calendar.getInstance().getTimeInMillis() && notExpired(a)) {
            return true;
        }

        return false;
    }

    /**
     * An end time of zero or less means the alarm never expires.
     */
    private boolean notExpired(Alarm a) {
        if (a.getEndTime() > 0) {
            Date currentTime = Calendar.getInstance().getTime();
            if (currentTime.getTime() > a.getEndTime()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Cancels the repeat tasks for each key on the shared timer; the timer thread itself keeps
     * running for later tasks.
     */
    private synchronized void removeRepeatableTimers(int[] eventKeys) {
        for (int i = 0; i < eventKeys.length; i++) {
            List<TimerTask> timerTasks = repeatableAlarms.get(eventKeys[i]);
            if (timerTasks != null) {
                for (TimerTask tt : timerTasks) {
                    tt.cancel();
                }
            }

            repeatableAlarms.remove(eventKeys[i]);
        }
    }

    /**
     * Reconciles running repeat tasks with the reloaded alarms. A task whose alarm vanished is
     * cancelled. A surviving task keeps only the actions that the new alarm still has as
     * repeat-until-ack play-sound actions, in their new versions. A task left with no actions is
     * cancelled.
     */
    private synchronized void checkRepeatableEventAction() {
        Iterator<Map.Entry<Integer, List<TimerTask>>> itRepeatAlarms = repeatableAlarms.entrySet().iterator();
        while (itRepeatAlarms.hasNext()) {
            Map.Entry<Integer, List<TimerTask>> entry = itRepeatAlarms.next();
            Iterator<TimerTask> itTimerTasks = entry.getValue().iterator();
            while (itTimerTasks.hasNext()) {
                // The cast holds because launchAlarm only ever adds RepeatableAlarmTask instances.
                RepeatableAlarmTask task = (RepeatableAlarmTask) itTimerTasks.next();
                if (!alarms.contains(task.alarm)) {
                    task.cancel();
                    itTimerTasks.remove();
                    continue;
                }
                else {
                    // The matching alarm from the reloaded list supplies the current versions of
                    // the actions.
                    int alarmIndex = alarms.indexOf(task.alarm);
                    Alarm newAlarm = alarms.get(alarmIndex);
                    ListIterator<EventAction> itEventAction = task.alarm.getActions().listIterator();
                    while (itEventAction.hasNext()) {
                        EventAction oldEventAction = itEventAction.next();
                        if (!newAlarm.hasAction(oldEventAction)) {
                            itEventAction.remove();
                            continue;
                        }

                        int actionIndex = newAlarm.getActions().indexOf(oldEventAction);
                        EventAction newEventAction = newAlarm.getActions().get(actionIndex);
                        if (newEventAction.getActionType() == EventAction.ActionType.ACTION_PLAYSOUND.ordinal()
                            && newEventAction.isRepeatUntilAck()) {
                            // Swaps in the newly configured action so the repeat uses the current
                            // settings.
                            itEventAction.set(newEventAction);
                            continue;
                        }

                        // The action still exists but no longer qualifies for repeating, so it is
                        // dropped.
                        itEventAction.remove();
                    }

                    if (task.alarm.getActions().isEmpty()) {
                        task.cancel();
                        itTimerTasks.remove();
                    }
                }
            }

            // Keys with no tasks left are removed, so the map holds only events that still repeat.
            if (entry.getValue().isEmpty()) {
                itRepeatAlarms.remove();
            }
        }

        // A second pass drops any remaining task whose alarm has no actions.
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
     * Rereads the alive settings and restarts the periodic task; the first alive event is posted
     * immediately (delay 0), then one is posted once per interval.
     */
    private void getAliveActionConfigAndStart() {
        enableAliveActions = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ALIVE_KERNEL_ACTION);
        aliveIntervalPeriod = UserPrefs.instance()
            .getStringProperty(UserPrefs.PROPERTY_ALIVE_KERNEL_ACTION_INTERVAL);
        allWarnSinceLastAliveAction = UserPrefs.instance().getBoolProperty(
            UserPrefs.PROPERTY_SEND_WARNINGS_SINCE_LAST_ALIVE_ACTION);
        repeatableAliveActionsTimer.cancel();
        if (enableAliveActions) {
            // Restarting also restarts the window of events listed in the next alive message.
            lastTransmission = Calendar.getInstance().getTimeInMillis();
            AliveActionsTask aliveTask = new AliveActionsTask();
            repeatableAliveActionsTimer = new Timer("Repeatable alive actions timer");
            long pollingIntervalInMilliSec = BeanTimeIntervalEditor
                .getPollingIntervalInMilliSec(aliveIntervalPeriod);
            repeatableAliveActionsTimer.schedule(aliveTask, 0, pollingIntervalInMilliSec);
        }
    }

    /**
     * Delayed launch run by the private Timer that checkAlarms created. It uses the outer
     * launchAlarm so that repeat-until-ack sounds start too. It then removes its own TimerAlarm
     * entry by alarm name and drops the event key when no delayed launches remain.
     */
    private class Task extends TimerTask {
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
            EventAlarmFilter.this.launchAlarm(alarm, event);
            synchronized (EventAlarmFilter.this) {
                LinkedList<TimerAlarm> timers = EventAlarmFilter.this.timerTable.get(event.internalKey);
                Iterator<TimerAlarm> it = timers.iterator();
                while (it.hasNext()) {
                    TimerAlarm ta = it.next();
                    if (ta != null && ta.alarm.equals(alarm.getName())) {
                        it.remove();
                        break;
                    }
                }

                if (timers.isEmpty()) {
                    EventAlarmFilter.this.timerTable.remove(event.internalKey);
                }
            }
        }
    }

    /**
     * Pairs a delayed launch's Timer with the alarm name that removeAlarm and Task.run use to find
     * it again.
     */
    private class TimerAlarm {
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
     * Repeating relaunch of an alarm copy; run calls the launcher directly rather than the outer
     * launchAlarm, so a repeat never schedules further repeats.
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
            EventAlarmFilter.this.launcher.launchAlarm(alarm, event);
        }

        /**
         * Depends only on the alarm, not the event, consistent with equals below; for example hash
         * = 89 * 3 + alarm hash = 267 + alarm hash.
         */
        @Override
        public int hashCode() {
            int hash = 3;
            hash = 89 * hash + Objects.hashCode(alarm);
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
            if (!Objects.equals(alarm, other.alarm)) {
                return false;
            }
            return true;
        }

    }

    /**
     * Posts an informational kernel-alive event on each run; the template is translated once, when
     * the task is created.
     */
    private class AliveActionsTask extends TimerTask {
        Translator tl = Translator.instance();
        final String template = tl.getTranslation("ALARM_DEFAULT_KERNEL_NOTIFICATION_SENDMESSAGE");


        @Override
        public void run() {
            EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_KERNEL_ALIVE, 
					System.getProperty("user.name"), 
					"EVENT_KERNEL", "", createAliveMessage(template));
        }

        /**
         * Each call starts from the unchanged template field, because the parameter shadows it.
         * The tokens are therefore filled afresh on every run with the project init time, the
         * project name, and the translated status and reason.
         */
        private String createAliveMessage(String template) {
            DateFormat dateFormat = DateTimeFormatter.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault());
            template = StringUtilities.replaceToken(
                template, tl.getTranslation("TOKEN_TIME", Locale.getDefault()),
                dateFormat.format(new Date(projectInfo.getInitTime()))).toString();

            template = StringUtilities.replaceToken(
                template, tl.getTranslation("TOKEN_PROJECT", Locale.getDefault()),
                projectInfo.getProjectName()).toString();

            template = StringUtilities.replaceToken(
                template, tl.getTranslation("TOKEN_STATUS", Locale.getDefault()),
                Translator.instance().getTranslation(projectInfo.getProjectStatus())).toString();

            // Keeps the text after the first colon; with no colon, indexOf gives -1, so the whole
            // text is kept. For example, "Status: link down" becomes " link down".
            String reason = Translator.instance().getTranslation(projectInfo.getStatusReason());
            try {
                reason = reason.substring(reason.indexOf(":") + 1);
            }

            catch (IndexOutOfBoundsException e) {
                // ignore
            }

            template = StringUtilities.replaceToken(
                template, tl.getTranslation("TOKEN_REASON", Locale.getDefault()),
                reason).toString();
            return template;
        }

    }

    /**
     * Builds the alive message body: the triggering event's text and a blank line, then, when
     * enabled, a header and one line per event from getEvents.
     */
    private StringBuilder createMessage(Event triggerEvent, String sendMessage, Locale locale) {
        StringBuilder message = new StringBuilder();
        message.append(triggerEvent.message).append(System.lineSeparator()).append(System.lineSeparator());
        if (allWarnSinceLastAliveAction) {
            List<Event> aliveEvents = getEvents();
            if (aliveEvents.isEmpty()) {
                message.append(Translator.instance().getTranslation("NO_EVENTS")).append(".");
            }
            else {
                message.append(Translator.instance().getTranslation("EVENTS:"));
            }

            message.append(System.lineSeparator());
            for (Event e : aliveEvents) {
                // A throwaway alarm carries only the template and locale so that buildSendMessage
                // can format each listed event.
                Alarm a = new Alarm("", new EventAction());
                a.setSendMessage(sendMessage);
                message.append(a.buildSendMessage(e, locale)).append(System.lineSeparator());
            }
        }

        return message;
    }

    /**
     * Collects events stamped at or after lastTransmission that are unacknowledged, have non-zero
     * severity and a category other than 15; the shared event list is locked while it is iterated.
     */
    private List<Event> getEvents() {
        List<Event> suitableEventsList = new ArrayList<>();
        List<Event> allEventsList = EventManager.instance().getAllEventsList();
        synchronized (allEventsList) {
            for (Event e : allEventsList) {
                if (e.category != 15
                    && e.timestamp >= lastTransmission
                    && !e.acknowledged
                    && e.severity != 0) {
                    suitableEventsList.add(e);
                }
            }
        }

        return suitableEventsList;
    }

    /**
     * Must be set before checkAlarms applies the license check for the ConneXiumNetMgr instance.
     */
    public void setLicModeProvider(LicensedModeProvider licModeProvider) {
        this.licModeProvider = licModeProvider;
    }
}
