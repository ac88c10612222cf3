/*
 * Turns an alarm firing into the actions configured for it. launchAlarm builds the message from
 * the alarm and the event and passes it, with the event's calling action name, to launchAction.
 * launchAction walks the alarm's actions in order and dispatches on each action's type. Message
 * box and sound actions only record a usage entry and post an info event, e-mail is sent on a
 * background thread that then posts a finished or error event, and executable and SMS actions go
 * to the alarm service. Nothing is launched while the active event actions preference is off.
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

  // LOGGER
  private static Logger LOGGER = Logger.getLogger(DefaultAlarmLauncher.class.getName());
  // CorbaService for Executables
  private AlarmService alarmService;
  // Id of the execution call
  private int actionId;

  /**
   * Without an alarm service, executable and SMS actions are not started; launchAction posts a
   * warning event for them instead.
   */
  public DefaultAlarmLauncher() {
    actionId = 0;
    this.alarmService = null;
  }

  public DefaultAlarmLauncher(AlarmService asi) {
    // actionId counts per launcher instance, starting at zero, and gives each executable start its
    // own id.
    actionId = 0;
    this.alarmService = asi;
  }

  @Override
  public void launchAlarm(Alarm alarm, Event event) {
    // The guard keeps eventToString from running when FINE logging is off.
    if (LOGGER.isLoggable(Level.FINE)) LOGGER.log(Level.FINE, "Alarm: {0}, Event: {1}", new Object[]{alarm, eventToString(event)});

    String message = alarm.buildSendMessage(event);
    // launchAction skips any action whose name occurs in this string, unless it is called with
    // setOldTimestamp.
    String actionName = event.callingActionName;
    launchAction(actionName, message, alarm.getName(), alarm.getActions(), false);
  }

  @Override
  public void launchAction(String actionName, final String message, final String alarmName, List<EventAction> alarmActions, boolean setOldTimestamp) {
    // The JVM user name is recorded as the user of every event this method posts.
    final String user = System.getProperty("user.name");

    // The check comes before the loop, so with the preference off no action runs, even with
    // setOldTimestamp set.
    if (!UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ACTIVE_EVENT_ACTIONS)) {
      return;
    }

    for (EventAction tmp : alarmActions) {
      // check for actionName, but execute with old timestamp without check
      if (actionName.indexOf(tmp.getName()) != -1 && !setOldTimestamp) {
        if (LOGGER.isLoggable(Level.FINE)) {
          LOGGER.fine("Skipping, because CallingActionName contains: " + tmp.getName() + ", CallerNames are: " + actionName);
        }
        continue;
      }
      // The action's own name is put before the incoming chain. For example, action "Beep" with
      // actionName "Mail" gives "Beep,Mail".
      final String triggerName = tmp.getName() + "," + actionName;
      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.fine("Triggername is: " + triggerName);
      }
      // The stored int is used as an ActionType ordinal; a value outside 0..4 throws
      // ArrayIndexOutOfBoundsException.
      switch (EventAction.ActionType.values()[tmp.getActionType()]) {
        case ACTION_MESSAGEBOX:
          UsageDataManager.instance().addUsageLogEntry("alarm.messagebox", "message=" + message);
          EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_ALARM, user, "EVENT_KERNEL", "",
                  "${EVENT_OPEN_MSGBOX} " + message, triggerName);
          break;
        case ACTION_PLAYSOUND:
          UsageDataManager.instance().addUsageLogEntry("alarm.sound", "sound=" + tmp.getSoundFile(), "message=" + message);
          EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_ALARM, user, "EVENT_KERNEL", "",
                  "${EVENT_PLAY_SOUND}: \"" + tmp.getSoundFile() + "\" " + message, triggerName);
          break;
        case ACTION_EMAIL:
          UsageDataManager.instance().addUsageLogEntry("alarm.email", "email=" + tmp.getRecipient(), "message=" + message);
          // A new thread is started for each e-mail action, so the SMTP round trip does not block
          // this loop. The outcome is reported only through the events posted from run.
          new Thread(new Runnable() {
            @Override
            public void run() {
              try {
                String smtpHost = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SMTP_HOST);
                String sender = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SMTP_SENDER);
                String username = null, password = null, authType = null, authPort = null;

                boolean authentication = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION);
                // User name, password, type and port are read only when authentication is on;
                // otherwise they are passed to send as null.
                if (authentication) {
                  username = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SMTP_USERNAME);
                  password = UserPrefs.instance().getPasswordStringProperty(UserPrefs.PROPERTY_SMTP_PASSWORD).getPassword();
                  authType = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION_TYPE);
                  authPort = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SMTP_AUTHENTICATION_PORT);

                }
                SMTPUtils.send(tmp.getRecipient(), alarmName, sender, smtpHost, message, authentication, username, password, authType, authPort);
                EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_ALARM, user, "EVENT_KERNEL", "",
                        "${CS_FINISHED_OK} " + alarmName,
                        triggerName);
              } catch (Exception ex) {
                EventManager.instance().addEvent(Severity.ES_ERROR, Category.EC_ALARM, user, "EVENT_KERNEL", "",
                        "${CS_FINISHED_ERROR} " + alarmName,
                        triggerName);
                LOGGER.log(Level.WARNING, ex.toString(), ex);
              }
            }
          }).start();
          break;
        case ACTION_EXECUTABLE:
        // ACTION_SMS has no case of its own, so SMS actions also take this branch. They are
        // started through the alarm service with the command line from getCmdLine.
        default:
          // use corba service for executable
          if (this.alarmService == null) {
            EventManager.instance().addEvent(Severity.ES_WARNING, Category.EC_ALARM, user, "EVENT_KERNEL", "",
                    "${EVENT_ALARM_NOT_STARTED} " + alarmName + ", " + message, triggerName);
            break;
          }
          UsageDataManager.instance().addUsageLogEntry("alarm.executable", "message=" + message);
          // The post-increment hands out ids 0, 1, 2 and so on across all calls on this launcher.
          alarmService.startExecutable(actionId++, tmp.getName(), tmp.getCmdLine(message), tmp.getRetries(), tmp.getTimeout(), triggerName);
          break;
      }
    }
  }

  /**
   * Lists the event's fields as "Name <value> " pairs on one line, for the FINE log in
   * launchAlarm.
   */
  public String eventToString(Event tmp) {
    StringBuffer sb = new StringBuffer();

    sb.append("EventId <").append(tmp.eventId).append("> ");
    sb.append("InternalKey <").append(tmp.internalKey).append("> ");
    sb.append("Severity <").append(tmp.severity).append("> ");
    sb.append("Category <").append(tmp.category).append("> ");
    sb.append("Timestamp <").append(tmp.timestamp).append("> ");
    sb.append("UserName <").append(tmp.userName).append("> ");
    sb.append("Source <").append(tmp.source).append("> ");
    sb.append("Componentname <").append(tmp.componentname).append("> ");
    sb.append("Message <").append(tmp.message).append("> ");
    sb.append("Acknowledged <").append(tmp.acknowledged).append("> ");
    sb.append("CallingActionName <").append(tmp.callingActionName).append("> ");

    return sb.toString();
  }
}
