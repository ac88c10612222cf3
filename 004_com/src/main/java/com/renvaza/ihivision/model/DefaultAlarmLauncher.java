/*
 * Turns a triggered alarm into its configured actions. launchAlarm builds the message text from
 * the alarm and event, then passes it to launchAction together with the event's calling action
 * names. launchAction walks the action list and skips any action whose name is already in that
 * caller chain. It dispatches each remaining action by numeric type: e-mail on a new thread,
 * message box and sound as EventManager events, push notification, or an external executable
 * through the optional AlarmService.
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
 * Default implementation of the AlarmLauncher interface launches the alarm action depending on there type.
 */
public class DefaultAlarmLauncher implements AlarmLauncher 
{
	private static Logger LOGGER = Logger.getLogger(DefaultAlarmLauncher.class.getName());

	private AlarmService alarmService;

	/**
	 * Id handed to AlarmService.startExecutable; the post-increment gives the first launch 0, the
	 * next 1, and so on.
	 */
	private int actionId = 0;
    
	private final PushNotificationSender pushNotifInstance = PushNotificationSender.getInstance();


	/**
	 * Without AlarmService we assume that no external app should be started.
	 */
	public DefaultAlarmLauncher()
	{
		// With no AlarmService, any action type not handled by its own case only posts a warning
		// event instead of starting an executable.
		alarmService = null;
	}	
	
	/**
	 * @param as is the link to the AlarmService which launches external applications.
	 */
	public DefaultAlarmLauncher(AlarmService as)
	{
		alarmService = as;
	}
	
	/**
     * Launches the alarm action depending on there type.
     * Action type can be email, messagebox, sound, etc ..
	 * @param alarm is the new triggered alarm.
	 */
	@Override
	public void launchAlarm(Alarm alarm, Event event)
	{
		if (LOGGER.isLoggable(Level.FINE))
			LOGGER.log(Level.FINE, "Alarm: {0}, Event: {1}", new Object[]{alarm, eventToString(event)});

		String msg = alarm.buildSendMessage(event);
		launchAction(event.callingActionName, msg, alarm.getName(), alarm.getActions());
    }


	@Override
	public void launchAction(final String callerNames, final String msg, final String alarmName, final List<EventAction> actions)
	{
		// Read once per call; every event posted for these actions, including those from the mail
		// thread, uses this user name.
		final String userName = System.getProperty("user.name");
		for (EventAction eventAction : actions) {
			// prevent endless loops using the same actions
			if(("," + callerNames + ",").indexOf("," + eventAction.getName() + ",")!=-1){
				if (LOGGER.isLoggable(Level.FINE))
					LOGGER.fine("Skipping, because CallingActionName contains: " + eventAction.getName() + ", CallerNames are: " + callerNames);

				continue;
			}
			// The action's own name is put in front of the chain, e.g. action "C" with callers
			// "A,B" gives "C,A,B". This name goes with the events and executable start below, so
			// actions they trigger in turn can be skipped by the check above.
			String triggerName = eventAction.getName() + "," + callerNames;

			if (LOGGER.isLoggable(Level.FINE))
				LOGGER.fine("Triggername is: " + triggerName);

			// Only types 1, 2, 4 and 5 have their own case; every other value, including 3, falls
			// to default.
			switch (eventAction.getActionType()) {
				case 1: // e-mail
					UsageDataManager.instance().addUsageLogEntry(
						"alarm.email",
						"email=" + eventAction.getRecipient(),
						"message=" + msg);

					// Send mail in its own thread to prevent from long blocks
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								// Settings are read inside the thread at send time. User name,
								// password, auth type and port are read only when authentication
								// is on; otherwise null is passed for them.
								String smtpServer = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SMTP_HOST);
								String from = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SMTP_SENDER);
								String smtpUser = null;
								String pwd = null;
								String authType = null;
								String authPort = null;
								boolean isAuth = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION);
								if (isAuth)
								{
									smtpUser = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SMTP_USERNAME);
									pwd = UserPrefs.instance().getPasswordStringProperty(UserPrefs.PROPERTY_SMTP_PASSWORD).getPassword();
									authType = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION_TYPE);
                                    authPort = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION_PORT);
								}

								SMTPUtils.send(eventAction.getRecipient(), alarmName, from, smtpServer, msg, isAuth, smtpUser, pwd, authType, authPort);
								// The result is reported only as an event, finished OK or finished
								// error. The exception is caught here, so launchAction never sees
								// mail failures.
								EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_ALARM, userName, "EVENT_KERNEL", "", "${CS_FINISHED_OK} " + alarmName, triggerName);
							} catch (Exception e)
							{
								EventManager.instance().addEvent(Severity.ES_ERROR, Category.EC_ALARM, userName, "EVENT_KERNEL", "", "${CS_FINISHED_ERROR} " + alarmName, triggerName);
							}
						}
					}).start();
					break;
				case 2: // message box
					UsageDataManager.instance().addUsageLogEntry(
						"alarm.messagebox",
						"message=" + msg);

					EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_ALARM, userName, "EVENT_KERNEL", "", "${EVENT_OPEN_MSGBOX} " + msg, triggerName);
					break;
				case 4: // sound
					UsageDataManager.instance().addUsageLogEntry(
						"alarm.sound",
						"sound=" + eventAction.getSoundFile(),
						"message=" + msg);

					EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_ALARM, userName, "EVENT_KERNEL", "", "${EVENT_PLAY_SOUND}: \"" + eventAction.getSoundFile() + "\" " + msg, triggerName);
					break;
                case 5: // push notification
                        // The recipient must split on ':' into at least five fields, and the last
                        // field is the device token: "a:b:c:d:tok" gives token "tok". With four or
                        // fewer fields the action is skipped without a log entry or event.
                        String[] appstoreParams = eventAction.getRecipient().split(":");
                        if (appstoreParams.length > 4) {
                                UsageDataManager.instance().addUsageLogEntry(
                                                "alarm.push.notification",
                                                "message=" + msg);
                                String deviceToken = appstoreParams[appstoreParams.length - 1];
                                pushNotifInstance.sendPushNotificationToDevice(deviceToken, msg,false,null);
                        }
                        break;

				default:
					// No Alarm service -> just output an warning that because the event will be ignored.
					if (alarmService == null) {
						EventManager.instance().addEvent(Severity.ES_WARNING, Category.EC_ALARM, userName, "EVENT_KERNEL", "", "${EVENT_ALARM_NOT_STARTED} " + alarmName + ", " + msg, triggerName);
					} else {
						UsageDataManager.instance().addUsageLogEntry(
							"alarm.executable",
							"message=" + msg);

						// The command line is built from the alarm message. The action's retries,
						// timeout and trigger name are handed to the service along with it.
						alarmService.startExecutable(actionId++, eventAction.getName(), eventAction.getCmdLine(msg), eventAction.getRetries(), eventAction.getTimeout(), triggerName);
					}
			}
        }
	}


	/**
	 * just for debugging purpose.
	 * This method creates a String representation of an Event.
	 * @param e is the Event
	 * @return a String representation of an Event
	 */
	public String eventToString(Event e)
    {
        // Used by launchAlarm only when FINE logging is on. Each field is written as "Name <value>
        // ", so the result ends with a space.
        StringBuffer s = new StringBuffer();
        s.append("EventId <").append(e.eventId).append("> ");
        s.append("InternalKey <").append(e.internalKey).append("> ");
        s.append("Severity <").append(e.severity).append("> ");
        s.append("Category <").append(e.category).append("> ");
        s.append("Timestamp <").append(e.timestamp).append("> ");
        s.append("UserName <").append(e.userName).append("> ");
        s.append("Source <").append(e.source).append("> ");
        s.append("Componentname <").append(e.componentname).append("> ");
        s.append("Message <").append(e.message).append("> ");
        s.append("Acknowledged <").append(e.acknowledged).append("> ");
        s.append("CallingActionName <").append(e.callingActionName).append("> ");
        return s.toString();
    }

}
