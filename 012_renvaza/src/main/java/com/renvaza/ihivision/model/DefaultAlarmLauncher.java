/*
 * Turns an alarm and its triggering event into a message, then runs each of the alarm's actions,
 * but only while the user preference enabling event actions is on. Email actions send over SMTP on
 * a new background thread and record success or failure as events, and sound and message-box
 * actions are recorded as events. Any other type is started as an executable through the alarm
 * service, or reported as a warning event when no service was given. Each action's trigger name
 * puts its own name ahead of the caller chain, and actions already named in that chain are
 * skipped.
 */
package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmService;
import com.renvaza.network.smtp.SMTPUtils;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultAlarmLauncher implements AlarmLauncher {

	private static Logger LOGGER = Logger.getLogger(DefaultAlarmLauncher.class.getName());

	private AlarmService alarmService;
	/**
	 * Id handed to the alarm service for each started executable; it starts at 0 and grows by one
	 * per start, across all calls on this instance.
	 */
	private int actionId = 0;

	/**
	 * Without an alarm service, actions of a type not handled by the switch produce only a warning
	 * event.
	 */
	public DefaultAlarmLauncher() {
		this.alarmService = null;
	}

	public DefaultAlarmLauncher(AlarmService alarmService) {
		this.alarmService = alarmService;
	}

	@Override
	public void launchAlarm(final Alarm alarm, Event event) {
		if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "Alarm: {0}, Event: {1}", new Object[]{alarm, eventToString(event)});
        }
		// Built once from the alarm and this event, then shared by all of the alarm's actions.
		final String message = alarm.buildSendMessage(event); // build sendmessage

		// false marks a real alarm rather than a test, so actions already named in the event's
		// calling chain are skipped.
		launchAction(event.callingActionName, message, alarm.getName(), alarm.getActions(), false);
    }

    @Override
	public void launchAction(final String callingActionName, final String message, final String alarmName, final List<EventAction> actions, final boolean isEventActionTest) {
		// Read on the calling thread, so the background email thread reports the same user.
		final String userName = System.getProperty("user.name");
		// Checked once per call: with the preference off, no action runs and nothing is logged.
		if (!UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ACTIVE_EVENT_ACTIONS)) {
			return;
		}

        // check all defined actions
        for (EventAction action : actions) {
            // Whole-name test against the comma-separated chain. Action "Mail" is not skipped when
            // callingActionName is "Mail2,Sound". Test runs bypass the skip.
            if (("," + callingActionName + ",").indexOf("," + action.getName() + ",") != -1 && !isEventActionTest) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("Skipping, because CallingActionName contains: " + action.getName() + ", CallerNames are: " + callingActionName);
                }
                continue;
            }
			// For example, action "Mail" called with the chain "Sound" gets the trigger
			// "Mail,Sound", which is passed to every event and executable this action produces.
			final String triggerName = action.getName() + "," + callingActionName;
			if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Triggername is: " + triggerName);
            }
			// The stored int is used as an ordinal index, so it must lie within
			// ActionType.values() or this line throws.
			switch (EventAction.ActionType.values()[action.getActionType()]) {
				case ACTION_EMAIL:
						// The usage entry is logged at once, while the mail is sent on a new
						// thread so launchAction does not wait for the SMTP exchange; its outcome
						// appears only as an event.
						UsageDataManager.instance().addUsageLogEntry("alarm.email", "email=" + action.getRecipient(), "message=" + message);
						// send email in background
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// Set parameters of smtp server.
									final String mailHost = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SMTP_HOST);
									final String sender = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SMTP_SENDER);
									String user = null;
									String passwd = null;
									String authType = null;
									String authPort = null;
									// Username, password, type and port are read only when
									// authentication is on; otherwise null is passed for each.
									boolean auth = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION);
									if (auth) {
										user = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SMTP_USERNAME);
										passwd = UserPrefs.instance().getPasswordStringProperty(UserPrefs.PROPERTY_SMTP_PASSWORD).getPassword();
										authType = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION_TYPE);
										authPort = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION_PORT);
									}

									SMTPUtils.send(action.getRecipient(), alarmName, sender, mailHost, message, auth, user, passwd, authType, authPort);

									EventManager.instance().addEvent(
											Severity.ES_INFO,
											Category.EC_ALARM,
											userName,
											"EVENT_KERNEL",
											"", "${CS_FINISHED_OK} " + alarmName,
											triggerName);
								} catch (Exception e) {
									// Any failure, including a missing setting, becomes an error
									// event plus a warning log entry.
									EventManager.instance().addEvent(
											Severity.ES_ERROR,
											Category.EC_ALARM,
											userName,
											"EVENT_KERNEL",
											"", "${CS_FINISHED_ERROR} " + alarmName,
											triggerName);
									LOGGER.log(Level.WARNING, e.toString(), e);
								}
							}
						}).start();
					break;
				case ACTION_PLAYSOUND:
						UsageDataManager.instance().addUsageLogEntry("alarm.sound", "sound=" + action.getSoundFile(), "message=" + message);
						EventManager.instance().addEvent(
								Severity.ES_INFO,
								Category.EC_ALARM,
								userName,
								"EVENT_KERNEL",
								"", "${EVENT_PLAY_SOUND}: \"" + action.getSoundFile() + "\" " + message,
								triggerName);
					break;
				case ACTION_MESSAGEBOX:
						UsageDataManager.instance().addUsageLogEntry("alarm.messagebox", "message=" + message);
						EventManager.instance().addEvent(
								Severity.ES_INFO,
								Category.EC_ALARM,
								userName,
								"EVENT_KERNEL",
								"", "${EVENT_OPEN_MSGBOX} " + message,
								triggerName);
					break;
					default:
						// Only the no-argument constructor leaves alarmService null.
						if (alarmService == null) {
							EventManager.instance().addEvent(
									Severity.ES_WARNING,
									Category.EC_ALARM,
									userName,
									"EVENT_KERNEL",
									"", "${EVENT_ALARM_NOT_STARTED} " + alarmName + ", " + message,
									triggerName);
						} else {
							UsageDataManager.instance().addUsageLogEntry("alarm.executable", "message=" + message);
							alarmService.startExecutable(actionId++, action.getName(), action.getCmdLine(message), action.getRetries(), action.getTimeout(), triggerName);
						}
						break;
				}
		}
	}

	/**
	 * Builds a single line of "Field <value> " pairs, used for the FINE log in launchAlarm.
	 */
	public String eventToString(Event event) {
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
