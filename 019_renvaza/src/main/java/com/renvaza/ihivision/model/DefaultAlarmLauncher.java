/*
 * Runs the actions configured for an alarm when an event triggers it, or runs a given action list
 * directly. launchAlarm builds the message from the alarm and event and passes it to launchAction.
 * launchAction first checks a global preference that turns all event actions off. For each
 * remaining action it sends mail on a separate thread, records a message-box or sound request as
 * an event, sends a push notification, or starts an executable through the AlarmService. Every
 * event it records carries a trigger name made of the action name and the calling action names.
 */
package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmService;
import com.renvaza.ihivision.service.http.services.rest.PushNotificationSender;
import com.renvaza.network.smtp.SMTPUtils;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The DefaultAlarmLauncher uses the iHiVision AlarmService in order to start
 * Executables.
 */
public class DefaultAlarmLauncher implements AlarmLauncher {

    /**
     * Debug output in this class is built only when FINE logging is enabled.
     */
    private static Logger LOGGER = Logger.getLogger(DefaultAlarmLauncher.class.getName());

    /**
     * Stays null when the no-argument constructor is used; the default action branch then records
     * a warning event instead of starting anything.
     */
    private AlarmService alarmService;
    /**
     * Counter passed to the AlarmService as the id of each started executable; it starts at 0 and
     * increases by one per start within this launcher instance.
     */
    private int actionId = 0;

    /**
     * Sender for push notifications, fetched once when the launcher is created.
     */
    private final PushNotificationSender pushNotifInstance = PushNotificationSender.getInstance();

    public DefaultAlarmLauncher() {
        alarmService = null;
    }

    public DefaultAlarmLauncher(AlarmService alarmService) {
        super();
        this.alarmService = alarmService;
    }

    @Override
    public void launchAlarm(final Alarm alarm, final Event event) {
        if (LOGGER.isLoggable(Level.FINE)) {
            // eventToString is only called when FINE is loggable, so its string building costs
            // nothing otherwise.
            LOGGER.log(Level.FINE, "Alarm: {0}, Event: {1}", new Object[]{alarm, eventToString(event)});
        }
        String message = alarm.buildSendMessage(event);

        // Passes false for the test flag, so actions already named in the event's calling action
        // names are skipped.
        this.launchAction(event.callingActionName, message, alarm.getName(), alarm.getActions(), false);
    }

    @Override
    public void launchAction(final String callingActionName, String message, final String alarmName, List<EventAction> actions, final boolean isEventActionTest) {

        // Name of the user running this JVM, recorded as the user of every event this call adds,
        // including those added later by the mail thread.
        final String userName = System.getProperty("user.name");

        // do nothing if event actions are disabled
        final UserPrefs userPrefs = UserPrefs.instance();
        // Read on every call, so switching the preference takes effect for the next alarm. When it
        // is off, nothing runs and nothing is logged, not even for a test run.
        final boolean areActionsActive = userPrefs.getBoolProperty(UserPrefs.PROPERTY_ACTIVE_EVENT_ACTIONS);

        if (!areActionsActive) {
            return;
        }

        // An action is skipped when its name is one of the comma-separated names in
        // callingActionName, e.g. action "Mail" is skipped for callers "Mail,Sound" but not for
        // "MailX". Test runs bypass the check.
        for (EventAction action : actions) {
            //Don't start action if it is the trigger of this action
            if (("," + callingActionName + ",").indexOf("," + action.getName() + ",") != -1 && !isEventActionTest) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("Skipping, because CallingActionName contains: " + action.getName() + ", CallerNames are: " + callingActionName);
                }
                continue;
            }

            // trigger name has the form: "actionName,callingActionName"
            final String triggerName = action.getName() + "," + callingActionName;
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Triggername is: " + triggerName);
            }

            switch (action.getActionType()) {
                case 1:
                    UsageDataManager.instance().addUsageLogEntry("alarm.email", "email=" + action.getRecipient(), "message=" + message);
                    // Mail is sent on a new thread so this loop does not wait for SMTP. Its
                    // outcome is reported afterwards as an info or error event.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                String mailHost;
                                String sender;
                                String user = null;
                                String passwd = null;
                                String authType = null;
                                String authPort = null;

                                // SMTP settings are read inside the thread, at send time, not when
                                // the alarm fires.
                                mailHost = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SMTP_HOST);
                                sender = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SMTP_SENDER);
                                final boolean auth = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION);

                                // Login details are read only when authentication is on; otherwise
                                // user, password, type and port are passed to SMTPUtils.send as
                                // null.
                                if (auth) {
                                    user = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SMTP_USERNAME);
                                    passwd = UserPrefs.instance().getPasswordStringProperty(UserPrefs.PROPERTY_SMTP_PASSWORD).getPassword();
                                    authType = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION_TYPE);
                                    authPort = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION_PORT);
                                }
                                SMTPUtils.send(
                                        action.getRecipient(),
                                        alarmName,
                                        sender,
                                        mailHost,
                                        message,
                                        auth,
                                        user,
                                        passwd,
                                        authType,
                                        authPort);
                                // Reached only if the send returned without throwing.
                                EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_ALARM, userName, "EVENT_KERNEL", "", "${CS_FINISHED_OK} " + alarmName, triggerName);

                            } catch (final Exception e) {
                                // Any exception, including one from reading the preferences,
                                // becomes an error event; the exception itself is not logged.
                                EventManager.instance().addEvent(Severity.ES_ERROR, Category.EC_ALARM, userName, "EVENT_KERNEL", "", "${CS_FINISHED_ERROR} " + alarmName, triggerName);
                            }
                        }
                    }).start();
                    break;
                case 2:
                    UsageDataManager.instance().addUsageLogEntry("alarm.messagebox", "message=" + message);
                    // The message box is not opened here. An info event carrying the message is
                    // added instead.
                    EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_ALARM, userName, "EVENT_KERNEL", "", "${EVENT_OPEN_MSGBOX} " + message, triggerName);
                    break;
                case 4:
                    UsageDataManager.instance().addUsageLogEntry("alarm.sound", "sound=" + action.getSoundFile(), "message=" + message);
                    EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_ALARM, userName, "EVENT_KERNEL", "", "${EVENT_PLAY_SOUND}: \"" + action.getSoundFile() + "\" " + message, triggerName);
                    break;
                case 5:
                    final String pushNotificationString = action.getRecipient();
                    // For example, a recipient "a:b:c:d:e" splits into 5 parts, passes the length
                    // check and sends to "e". A recipient with 4 or fewer parts sends nothing and
                    // logs no usage entry.
                    final String[] notifInfos = pushNotificationString.split(":");

                    if (notifInfos.length > 4) {
                        UsageDataManager.instance().addUsageLogEntry("alarm.push.notification", "message=" + message);
                        pushNotifInstance.sendPushNotificationToDevice(notifInfos[notifInfos.length - 1], message, false, null);
                    }
                    break;
                default:
                    // Any action type other than 1, 2, 4 or 5 falls through to here.
                    if (alarmService == null) {
                        EventManager.instance().addEvent(Severity.ES_WARNING, Category.EC_ALARM, userName, "EVENT_KERNEL", "", "${EVENT_ALARM_NOT_STARTED} " + alarmName + ", " + message, triggerName);
                        break;
                    }
                    UsageDataManager.instance().addUsageLogEntry("alarm.executable", "message=" + message);
                    // The action builds the command line from the alarm message. The trigger name
                    // goes with it to the AlarmService.
                    alarmService.startExecutable(actionId++, action.getName(), action.getCmdLine(message), action.getRetries(), action.getTimeout(), triggerName);
            }
        }
    }

    /**
     * Converts an Event to a string for debug messages.
     *
     * @param event the Event to convert
     * @return A string representation of the Event
     */
    public String eventToString(Event event) {

        // Produces one line of the form "EventId <..> InternalKey <..> ... CallingActionName <..>
        // " with a trailing space.
        StringBuffer sb = new StringBuffer();
        sb.append("EventId <").append(event.eventId).append("> ");
        sb.append("InternalKey <").append(event.internalKey).append("> ");
        sb.append("Severity <").append(event.severity).append("> ");
        sb.append("Category <").append(event.category).append("> ");
        sb.append("Timestamp <").append(event.timestamp).append("> ");
        sb.append("UserName <").append(event.userName).append("> ");
        sb.append("Source <").append(event.source).append("> ");
        sb.append("Componentname <").append(event.componentname).append("> ");
        sb.append("Message <").append(event.message).append("> ");
        sb.append("Acknowledged <").append(event.acknowledged).append("> ");
        sb.append("CallingActionName <").append(event.callingActionName).append("> ");
        return sb.toString();
    }

}
