/*
 * Matches each inserted event against the active alarms from user preferences and passes matches
 * to an AlarmLauncher, which runs them at once, after a per-alarm delay, or repeatedly until the
 * event is acknowledged. Pending delayed launches sit in timerTable and repeating tasks in
 * repeatableAlarms, both keyed by the event's internal key and guarded by this object's lock.
 * Acknowledging an event cancels both kinds, and removing an event cancels its repeating tasks.
 * Preference changes reload alarms and actions and prune timers that no longer apply. A separate
 * timer periodically adds kernel-alive events, and category 15 alarms answer them with a summary
 * message.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.license.LicenseDataUtils;
import com.renvaza.ihivision.license.LicensedModeProvider;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.utils.DateTimeFormatter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * This class filter events through existing alarms and launches the
 * action associated if event matches alarm criteria
 *
 */

public class EventAlarmFilter implements EventListListener, PropertyChangeListener {

    private static Logger logger = LogHelper.getMyLogger(EventAlarmFilter.class);
    /**
     * Raw EventAction table read from preferences; getConfig only uses it to attach actions to the
     * kept alarms.
     */
    private Vector actions;
    /**
     * Holds only alarms that are active and not past their end time; getConfig replaces the whole
     * vector.
     */
    private Vector<Alarm> alarms; //vector of alarm from user preferences
    private AlarmLauncher launcher;
    /**
     * Event internal key to its pending delayed launches, each with its own Timer. Entries are
     * added in checkAlarms and dropped on acknowledge, when the delayed task fires, or when the
     * alarm disappears.
     */
    private HashMap<Integer, LinkedList<TimerAlarm>> timerTable;
    /**
     * Event internal key to the RepeatableAlarmTask instances scheduled on repeatableAlarmsTimer
     * for it.
     */
    private Map<Integer, List<TimerTask>> repeatableAlarms = new HashMap<Integer, List<TimerTask>>();
    private Timer repeatableAlarmsTimer = new Timer("Repeatable Alarms Timer");
    /**
     * Read once when the class loads, so later changes to this preference do not affect the repeat
     * period. It is used as milliseconds for both the first delay and the period.
     */
    private final static int TIME_BETWEEN_REPEATS = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_DELAY_SOUND_ALARMS);
    //ALIVE KERNEL ACTION FIELDS
    private String aliveIntervalPeriod;
    private boolean enableAliveActions;
    private boolean allWarnSinceLastAliveAction;
    /**
     * A cancelled Timer cannot schedule again, so getAliveActionConfigAndStart replaces this timer
     * each time it restarts.
     */
    private Timer repeatableAliveActionsTimer = new Timer("Repeatable alive actions timer");
    /**
     * Per-event line format for the alive summary; Alarm.buildSendMessage fills the $ tokens.
     */
    private static final String sendMessageStructure = "$TYPE from $SOURCE $COMPONENT: $MESSAGE ($TIME)";
    /**
     * Lower bound on event timestamps listed in the alive summary. It is reset when the alive
     * timer starts and after each alive message is sent.
     */
    private long lastTransmission = Calendar.getInstance().getTimeInMillis();
    private ProjectInfo projectInfo;
    private String messageSubject;
    /**
     * Set after construction through setLicModeProvider and checked on every event in checkAlarms.
     */
    private LicensedModeProvider licModeProvider;

    public EventAlarmFilter(AlarmLauncher launcher, ProjectInfo projectInfo) {
        this.projectInfo = projectInfo;
        this.launcher = launcher;
        timerTable = new HashMap<Integer, LinkedList<TimerAlarm>>();
        // getConfig must run before the bad-word loop below because it fills alarms.
        getConfig();
        String warning = null;
        //Check for bad words on startup
        for (Alarm alarm : alarms) {
            if (warning == null) {
                // Each alarm that fails the check produces one error event carrying its name.
                // warning is reset to null so the remaining alarms are still checked.
                warning = alarm.checkForBadWords(Alarm.CheckType.CHECK_ALL);
                if (warning != null) {
                    EventManager.instance().addEvent(
                            Severity.ES_ERROR,
                            Category.EC_APP_INFO,
                            System.getProperty("user.name"), "EVENT_KERNEL", "",
                            "${EVENT_BAD_WORD_DETECTED}" + alarm.getName());
                    warning = null;
                }
            }

        }

        getAliveActionConfigAndStart();

        // Registered last, so preference changes arriving during construction cannot race the
        // initial load.
        UserPrefs.instance().addPropertyChangeListener(this);

    }

    public void setLauncher(AlarmLauncher launcher) {
        this.launcher = launcher;
    }

    private void checkAlarms(Event event) {
        // In static mode or when unlicensed, no alarm is evaluated and no timer is created.
        if (HiVisionModel.instance().isStaticMode() || LicenseDataUtils.isUnlicensed(licModeProvider)) {
            return;
        }
        for (Alarm alarm : alarms) {
            if (alarm.matches(event)) {
                if (launcher != null) {
                    // category 15 is the kernel alive category
                    if (alarm.getCategory() != null && alarm.getCategory().intValue() == 15) {
                        
                        StringBuilder content = createMessage(event);
                        messageSubject = Translator.instance().getTranslation("KERNEL_ALIVE_ACTION");
                        // Replaces the host-name token in the translated subject with the
                        // project's readable GUI id.
                        messageSubject = StringUtilities.replaceToken(messageSubject, Translator.instance().getTranslation("TOKEN_HOST_NAME", Locale.getDefault()), projectInfo.getReadableGuiId()).toString();

                        launcher.launchAction("", content.toString(), messageSubject, alarm.getActions());

                        // Moving lastTransmission forward means the next summary lists only events
                        // newer than this send.
                        lastTransmission = Calendar.getInstance().getTimeInMillis();
                        continue;
                    }
                    // Alarms fired on creation run now: an always alarm unconditionally, and a
                    // windowed one only if now is inside its start/end window.
                    if (alarm.isWhenEventIsCreated() && alarm.isAlways()) {
                        launchAlarm(alarm, event);

                    } else if (alarm.isWhenEventIsCreated() && !alarm.isAlways()) {
                        if (isInInterval(alarm)) {
                            launchAlarm(alarm, event);
                        }
                    } else if (!event.acknowledged) {
                        if (mustSleep(alarm)) {
                            // Each delayed launch gets its own Timer so that checkForTimers can
                            // cancel it alone when the event is acknowledged.
                            Timer timer = new Timer();
                            timer.schedule(new Task(launcher, alarm, event), BeanTimeIntervalEditor.getPollingIntervalInMilliSec(alarm.getDelayTime()));
                            // timerTable is also changed from timer threads in Task.run and from
                            // the acknowledge handlers, hence the lock.
                            synchronized (this) {
                                LinkedList<TimerAlarm> tal = timerTable.get(event.internalKey);
                                if (tal == null) {
                                    tal = new LinkedList<TimerAlarm>();
                                }
                                tal.add(new TimerAlarm(timer, alarm));
                                timerTable.put(event.internalKey, tal);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects the alarm's type 4 actions flagged repeat-until-ack and schedules a task that
     * replays only those every TIME_BETWEEN_REPEATS ms. The full alarm is always launched once
     * immediately. For example, at 30000 ms the repeats fire at 30 s, 60 s and so on until the
     * event is acknowledged or removed.
     */
    private void launchAlarm(Alarm alarm, Event event) {
        //trova gli action repeatable
        List<EventAction> actionToRepeat = new LinkedList<EventAction>();
        for (EventAction action : alarm.getActions()) {
            if (action.getActionType() == 4 && action.isRepeatUntilAck()) {
                actionToRepeat.add(action);
            }
        }
        if (!actionToRepeat.isEmpty()) {
            //abbiamo una lista di azioni
            synchronized (this) {
                // Works on a clone so that narrowing the action list does not change the shared
                // alarm in alarms.
                Alarm singleAlarm = alarm.clone();
                singleAlarm.setActions(actionToRepeat);
                List<TimerTask> list = repeatableAlarms.get(event.internalKey);
                if (list == null) {
                    list = new LinkedList<TimerTask>();
                    repeatableAlarms.put(event.internalKey, list);
                }
                RepeatableAlarmTask task = new RepeatableAlarmTask(event, singleAlarm);
                repeatableAlarmsTimer.schedule(task, TIME_BETWEEN_REPEATS, TIME_BETWEEN_REPEATS);
                list.add(task);
            }
        }
        launcher.launchAlarm(alarm, event);



    }

    @SuppressWarnings("unchecked")
    private void getConfig() {
        alarms = UserPrefs.getTable(UserPrefs.PROPERTY_ALARM_TABLE_BASE, Alarm.class);
        actions = UserPrefs.getTable(UserPrefs.PROPERTY_EVENTACTION_TABLE_BASE, EventAction.class);

        // retrieve only active alarm
        Vector<Alarm> toKeep = new Vector<Alarm>();
        for (Alarm alarm : alarms) {
            if (alarm.isActive() && notExpired(alarm)) {
                toKeep.add(alarm);
            }
        }
        alarms = toKeep;
        Alarm.mapActionsToAlarms(actions, alarms);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        logger.finest("start");
        Vector oldAlarms = alarms;
        //UserPreferences is updated. We need to sync the list of alarm and action
        if ((evt.getPropertyName().equals(UserPrefs.PROPERTY_ALARM_TABLE_BASE + "." + UserPrefs.LAST_TABLE_ENTRY))
                || (evt.getPropertyName().equals(UserPrefs.PROPERTY_EVENTACTION_TABLE_BASE + "." + UserPrefs.LAST_TABLE_ENTRY))
                || (evt.getPropertyName().equals(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE + "." + UserPrefs.LAST_TABLE_ENTRY))) {
            //retrieve updated actions and alarms
            getConfig();
            //check if an active alarm exist on the OldAlarms but not on the updates ones
            if (!oldAlarms.equals(this.alarms)) {
                //need to check if there are alarm tho remove
                for (Alarm alarm : (Vector<Alarm>) oldAlarms) {
                    if (!this.alarms.contains(alarm)) {
                        //remove alarm
                        removeAlarm(alarm);
                    }
                }
            }
        }

        //verifica che non ci siano azioni ripetibili non piu' valide
        checkRepeatableEventAction();

        //start or stop alive timer if user option was triggered
        if ((evt.getPropertyName().equals(UserPrefs.PROPERTY_ALIVE_KERNEL_ACTION))
                || (evt.getPropertyName().equals(UserPrefs.PROPERTY_ALIVE_KERNEL_ACTION_INTERVAL))
                || (evt.getPropertyName().equals(UserPrefs.PROPERTY_SEND_WARNINGS_SINCE_LAST_ALIVE_ACTION))) {

            // Any change to the three alive settings restarts the alive timer with the new values.
            getAliveActionConfigAndStart();
        }

        logger.finest("end");
    }

    /**
     * when we do addEvent, copy of event built during addEvent is passed to
     * this method
     */
    @Override
    public void eventsInserted(Event[] events) {
        for (Event event : events) {
            if (Category.EC_USER_ACTIVITY == event.category) {
                // Alarm criteria therefore see an empty component name for user-activity events.
                event.componentname = "";
            }
            checkAlarms(event);
        }
    }

    @Override
    public void eventsAcknowledged(int[] ids) {
        //remove timer tasks from hashmap
        for (int i = 0; i < ids.length; i++) {
            // Acknowledgement cancels both the delayed launches and the repeating tasks of each
            // listed key.
            checkForTimers(ids[i]);
        }
        removeRepeatableTimers(ids);

    }

    @Override
    public void eventsRemoved(int[] internalKeys, int[] externalKeys) {
        // Removal cancels only the repeating tasks of those keys.
        removeRepeatableTimers(internalKeys);
    }

  /**
    * A new onEvent has arrived and the alarm can be fired.
    * If the event was not acknowledged before the system must wait a user defined time before launch alarm
    */
    private boolean mustSleep(Alarm alarm) {
        long now = Calendar.getInstance().getTimeInMillis();
        long delay = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(alarm.getDelayTime());
        // if alarm is always there is no need to check alarm endTime
        if (alarm.isAlways()) {
            return true;
        }
        // now is between alarm's startTime and endTime
        else if (isInInterval(alarm)) {
            // the delayed launch would fall after the alarm's endTime
            if (now + delay > alarm.getEndTime()) {
                return false;
            }
            // else if sum is minor than alarm endTime
            return true;
        }
        // timerAlarmLauncher must be fired and can't be put to sleep
        else {
            return false;
        }
    }

    /**
     * Cancels every Timer listed for the key and drops the entry; an unknown key is a no-op.
     */
    private synchronized void checkForTimers(Integer id) {
        LinkedList<TimerAlarm> tal = timerTable.get(id);
        if (tal != null) {
            for (TimerAlarm ta : tal) {
                if (ta != null) {
                    ta.timer.cancel();
                }
            }
        }
        timerTable.remove(id);
    }

    /**
     * Matches entries by alarm name and cancels at most one matching timer per event key.
     * keyToRemove remembers a key whose list became empty so it can be dropped after the loop.
     */
    private synchronized void removeAlarm(Alarm alarm) {
        int keyToRemove = -1;
        String alarmName = alarm.getName();
        for (Integer timerTablekey : timerTable.keySet()) {
            LinkedList<TimerAlarm> tal = timerTable.get(timerTablekey);
            for (Iterator<TimerAlarm> it = tal.iterator(); it.hasNext();) {
                TimerAlarm ta = it.next();
                if (ta.alarm.equals(alarmName)) {
                    ta.timer.cancel();
                    it.remove();
                    break;
                }
            }
            if (tal.isEmpty()) {
                keyToRemove = timerTablekey;
            }
        }
        if (keyToRemove > 0) {
            timerTable.remove(keyToRemove);
        }
    }

    private boolean isInInterval(Alarm alarm) {
        long now = Calendar.getInstance().getTimeInMillis();
        // The start must be strictly before now, and the end time is checked through notExpired.
        if (alarm.getStartTime() < now && notExpired(alarm)) {
            return true;
        }
        return false;
    }

    private boolean notExpired(Alarm alarm) { //checks if alarm is expired
        // An end time of zero or less means the alarm never expires.
        if (alarm.getEndTime() > 0) {
            if (Calendar.getInstance().getTime().getTime() > alarm.getEndTime()) {
                return false;
            }
        }
        return true;

    }

    private synchronized void removeRepeatableTimers(int[] eventIds) {
        for (int i = 0; i < eventIds.length; i++) {
            List<TimerTask> list = repeatableAlarms.get(eventIds[i]);
            if (list != null) {
                for (TimerTask task : list) {
                    task.cancel();
                }
            }
            // The key is boxed explicitly so the Map.remove(Object) overload is used.
            repeatableAlarms.remove(Integer.valueOf(eventIds[i]));
        }
    }

    /**
     * Brings scheduled repeating tasks in line with freshly loaded alarms. A task whose alarm is
     * no longer in alarms (found by Alarm.equals) is cancelled. Otherwise each of its actions is
     * replaced by the current version if that is still a type 4 repeat-until-ack action, and
     * removed if not. A task left with no actions is cancelled, and a key left with no tasks is
     * dropped.
     */
    private synchronized void checkRepeatableEventAction() {
        //faccio una remove di tutte le azioni che stanno nella lista ma che non stanno in
        //vector alarms
        Iterator<Map.Entry<Integer, List<TimerTask>>> iterator = repeatableAlarms.entrySet().iterator();
        // controllo che ogni allarme possegga un numero di azioni coerente con la lista alarms
        while (iterator.hasNext()) {
            Map.Entry<Integer, List<TimerTask>> entry = iterator.next();
            Iterator<TimerTask> iterator2 = entry.getValue().iterator();
            while (iterator2.hasNext()) {
                // The cast holds because launchAlarm puts only RepeatableAlarmTask instances into
                // repeatableAlarms.
                RepeatableAlarmTask task = (RepeatableAlarmTask) iterator2.next();
                if (!alarms.contains(task.alarm)) {
                    //l'alarm associato al task non e' piu' contemplato dalle preferenze
                    //annullamento del task repeatable
                    task.cancel();
                    iterator2.remove();
                } else {
                    int index = alarms.indexOf(task.alarm);
                    Alarm candidate = alarms.get(index);
                    //l'allarme corrente esiste ancora
                    ListIterator<EventAction> liter = task.alarm.getActions().listIterator();
                    while (liter.hasNext()) {
                        EventAction action = liter.next();
                        if (!candidate.hasAction(action)) {
                            //l'azione trovata in task.alarm non esiste piu'
                            liter.remove();
                        } else {
                            //l'azione esiste ancora, ora vedo se e' cambiata
                            int indexCandidateAction = candidate.getActions().indexOf(action);
                            EventAction actionNew = candidate.getActions().get(indexCandidateAction);
                            if (actionNew.getActionType() == 4 && actionNew.isRepeatUntilAck()) {
                                // The task keeps its schedule but uses the updated action settings
                                // from its next run on.
                                liter.set(actionNew);
                            } else {
                                liter.remove();
                            }
                        }
                    }
                    if (task.alarm.getActions().isEmpty()) {
                        //non puo' piu' essere ripetibile l'allarme in questione
                        task.cancel();
                        iterator2.remove();
                    }
                }
            }
            if (entry.getValue().isEmpty()) {
                iterator.remove();
            }
        }
        // Second pass drops any task whose action list is empty from the lists, without cancelling
        // it.
        for (List<TimerTask> list : repeatableAlarms.values()) {
            ListIterator<TimerTask> liter = list.listIterator();
            while (liter.hasNext()) {
                TimerTask task = liter.next();
                if (((RepeatableAlarmTask)task).alarm.getActions().isEmpty()) {
                    liter.remove();
                }

            }
        }

    }

    /**
     * Reads the three alive settings and always cancels the running alive timer. If alive actions
     * are enabled, it starts a new timer that runs AliveActionsTask immediately and then every
     * configured interval.
     */
    private void getAliveActionConfigAndStart() {
        enableAliveActions = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ALIVE_KERNEL_ACTION);
        aliveIntervalPeriod = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ALIVE_KERNEL_ACTION_INTERVAL);
        allWarnSinceLastAliveAction = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SEND_WARNINGS_SINCE_LAST_ALIVE_ACTION);
        //create a timer with thread name to manage the active options for this alive kernel store
        repeatableAliveActionsTimer.cancel();
        if (enableAliveActions) {

            // Resetting here makes the first summary after a restart list only events from now on.
            lastTransmission = Calendar.getInstance().getTimeInMillis();

            AliveActionsTask task = new AliveActionsTask();
            repeatableAliveActionsTimer = new Timer("Repeatable alive actions timer");
            long timeInterval = BeanTimeIntervalEditor.getPollingIntervalInMilliSec(aliveIntervalPeriod);
            repeatableAliveActionsTimer.schedule(task, 0, timeInterval); //immediate schedulation on the timer
        }
    }

    /**
     * Delayed launch goes through launchAlarm, so repeat-until-ack actions start when it fires. It
     * then removes its own entry by alarm name from timerTable and drops the key once the list is
     * empty, under the same outer lock as the other timerTable users.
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
            launchAlarm(alarm, event);
            synchronized (EventAlarmFilter.this) {
                LinkedList<TimerAlarm> tal = timerTable.get(event.internalKey);
                for (Iterator<TimerAlarm> it = tal.iterator(); it.hasNext();) {
                    TimerAlarm ta = it.next();
                    if (ta != null && ta.alarm.equals(alarm.getName())) {
                        it.remove();
                        break;
                    }
                }
                if (tal.isEmpty()) {
                    timerTable.remove(event.internalKey);
                }
            }
        }
    }

    /**
     * Stores the alarm name rather than the Alarm, so removeAlarm and Task.run match entries by
     * name.
     */
    private class TimerAlarm {

        Timer timer;
        String alarm;

        public TimerAlarm(Timer timer, Alarm alarm) {
            this.timer = timer;
            this.alarm = alarm.getName();
        }

        public TimerAlarm() {
        }
    }

    /**
     * classe che rappresenta il task da svolgere in maniera ricorrente
     */
    private class RepeatableAlarmTask extends TimerTask {
        private Event event;
        /**
         * Clone of the matched alarm narrowed to its repeatable actions;
         * checkRepeatableEventAction edits its action list in place.
         */
        private Alarm alarm;

        public RepeatableAlarmTask(Event event, Alarm alarm) {
            this.event = event;
            this.alarm = alarm;
        }

        @Override
        public void run() {
            // Each period relaunches the narrowed alarm, so only the repeat-until-ack actions run
            // again.
            launcher.launchAlarm(alarm, event);
        }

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
         * Translated once per task, which means once for each restart of the alive timer.
         */
        final String template = tl.getTranslation("ALARM_DEFAULT_KERNEL_NOTIFICATION_SENDMESSAGE");

        @Override
        public void run() {
            // Now creating the message
            EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_KERNEL_ALIVE,
                    System.getProperty("user.name"), "EVENT_KERNEL", "", createAliveMessage(template));
        }

        private String createAliveMessage(String template) {
            // Fills the time token with the project init time, in short date and medium time
            // format, then the project name, translated status and reason tokens.
            DateFormat df = DateTimeFormatter.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault());
            String tmp = StringUtilities.replaceToken(template, tl.getTranslation("TOKEN_TIME", Locale.getDefault()), df.format(new Date(projectInfo.getInitTime()))).toString();
            tmp = StringUtilities.replaceToken(tmp, tl.getTranslation("TOKEN_PROJECT", Locale.getDefault()), projectInfo.getProjectName()).toString();
            tmp = StringUtilities.replaceToken(tmp, tl.getTranslation("TOKEN_STATUS", Locale.getDefault()), Translator.instance().getTranslation(projectInfo.getProjectStatus())).toString();
            String reason = Translator.instance().getTranslation(projectInfo.getStatusReason());
            try {
                // Keeps the text after the first colon; with no colon indexOf gives -1, so
                // substring(0) keeps the whole reason.
                reason = reason.substring(reason.indexOf(":") + 1);
            } catch (IndexOutOfBoundsException ioobe) {
            }
            tmp = StringUtilities.replaceToken(tmp, tl.getTranslation("TOKEN_REASON", Locale.getDefault()), reason).toString();
            return tmp;
        }
    }

    /**
     * Builds the event message and a blank line. When sending warnings since the last alive action
     * is enabled, it adds a header and one line per pending event, each formatted through a
     * throwaway Alarm using sendMessageStructure.
     */
    private StringBuilder createMessage(Event event) {
        StringBuilder content = new StringBuilder();
        content.append(event.message).append(System.lineSeparator()).append(System.lineSeparator());

        if (allWarnSinceLastAliveAction) {

            List<Event> toAck = getEvents(); //this events still need to be acknoledged
            if (toAck.isEmpty()) {
                content.append(Translator.instance().getTranslation("NO_EVENTS")).append(".");
            } else {
                content.append(Translator.instance().getTranslation("EVENTS:"));
            }
            content.append(System.lineSeparator());
            for (Event toAckEvent : toAck) {
                Alarm empty = new Alarm("", new EventAction());
                empty.setSendMessage(sendMessageStructure);

                content.append(empty.buildSendMessage(toAckEvent)).append(System.lineSeparator());
            }
        }
        return content;
    }

    
    private List<Event> getEvents() {
        List<Event> out = new ArrayList<>();
        List allEventsList = EventManager.instance().getAllEventsList();
        // Iterates under the list's own lock so concurrent changes by the event manager cannot
        // interleave with the loop.
        synchronized (allEventsList) {
            // filter out any acknowledged, kernel alive and info events
            for (Iterator i = allEventsList.iterator(); i
                    .hasNext();) {
                Event event = (Event) i.next();
                // Keeps events outside category 15 that are not older than lastTransmission, not
                // acknowledged and not informational.
                if (event.category.value() != 15 && event.timestamp >= lastTransmission
                        && !event.acknowledged && event.severity != Severity.ES_INFO) {
                    out.add(event);
                }
            }
        }
        return out;
    }

    public void setLicModeProvider(LicensedModeProvider licModeProvider) {
        this.licModeProvider = licModeProvider;
    }

}
