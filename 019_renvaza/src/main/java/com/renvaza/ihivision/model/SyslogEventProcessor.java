/*
 * Turns application events into syslog messages and hands them to a forwarder, filtered by user
 * preferences. The constructor reads the settings from UserPrefs once, then propertyChange
 * refreshes them one at a time, always under this object's lock; release stops those refreshes.
 * processEvent splits events by whether an IP address can be taken from their source. Events
 * without one pass through the internal-event switch and severity. Events with one pass through
 * either the global device switch or the per-device filter table. A matching event becomes one
 * text line in buildMessageCorbaObject and goes to every enabled server in the server table.
 */
package com.renvaza.ihivision.model;

import com.google.common.annotations.VisibleForTesting;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.component.EventList;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.service.syslog.SyslogMessagesForwarder;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.DestinationCorba;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogMessageCorba;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/** Class for processing of events. If it is set, the event is copied to syslog server and forwarded.
 *
 */
public class SyslogEventProcessor implements PropertyChangeListener, Releasable {

  private static final String ID = "ID";
  private static final String CATEGORY = "Category";
  private static final String SOURCE = "Source";
  private static final String COMPONENT = "Component";
  private static final String MESSAGE = "Message";
  /**
   * Prefix of every message: an OEM product name property followed by a colon, read once when the
   * class loads.
   */
  private static final String SENDER_NAME = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().
      getProperty("OEM_IHV_PRODUCT_NAME_EXT_COMPACT") + ":";
  private final SyslogMessagesForwarder syslogForwarder;

  /**
   * Per-device filters and the server list; each is replaced as a whole when its preference table
   * changes and is never edited here.
   */
  private List<DeviceEvFwdConfiguration> devices;
  private List<SyslogServerConfiguration> servers;
  /**
   * Snapshot of user preferences, written by init and propertyChange under this object's lock. The
   * severity fields hold an event severity value, or 3 to let every severity through.
   */
  private boolean forwardingEnabled;
  private boolean internalEventsForwardingEnabled;
  private int internalEventsSeverity;
  private boolean deviceEventsForwardingEnabled;
  private int deviceEventsSeverity;

  /**
   * Registers for preference changes, then loads the current settings. A null forwarder is
   * accepted and makes processEvent do nothing.
   */
  public SyslogEventProcessor(final SyslogMessagesForwarder forwarder) {
    syslogForwarder = forwarder;
    UserPrefs.instance().addPropertyChangeListener(this);
    init();
  }

  /**
   * Nothing is sent unless forwarding is switched on and a forwarder exists; events are then
   * routed by whether their source yields an IP address.
   */
  public void processEvent(final Event event) {
      if (isForwardingEnabled() && (syslogForwarder != null)) {
        if (isKernelEvent(event)) {
          processKernelEvent(event);
        } else {
          processDeviceEvent(event);
        }
      }
  }

  // severity value 3 matches events of any severity
  private void processKernelEvent(final Event event) {
    {
      // The internal switch must be on as well. With the severity set to 1, an event of severity 1
      // is forwarded and one of severity 2 is dropped. The message is built with an empty IP and
      // in the internal format.
      if (isInternalEventsForwardingEnabled() &&
              ((getInternalEventsSeverity() == 3)
              || ((getInternalEventsSeverity() != 3) && (getInternalEventsSeverity() == event.severity.value())))) {
        final SyslogMessageCorba messageCorba = buildMessageCorbaObject(SENDER_NAME, "", event, true);
        forwardMessageToSyslog(messageCorba);
      }
    }
  }

  private void processDeviceEvent(final Event event) {
    SyslogMessageCorba messageCorba = null;
    final String ipAddress = getIPAddressOfEvent(event);
    // With forwarding of all device events off, the per-device table decides. The first enabled
    // filter whose IP equals the event's IP, and whose event type is 3 or equals the severity,
    // builds the message, and the scan stops. With it on, the single device severity setting
    // applies to every device.
    if (!deviceEventsForwardingEnabled) {
      for (final DeviceEvFwdConfiguration filter : devices) {
        if (filter.isEnabled() && filter.getDeviceIp().equals(ipAddress)) {
          if ((filter.getEventType() == 3)
                  || ((filter.getEventType() != 3) && (filter.getEventType() == event.severity.value()))) {
            messageCorba = buildMessageCorbaObject(SENDER_NAME, ipAddress, event, false);
            break;
          }
        }
      }
    } else if ((deviceEventsSeverity == 3)
            || ((deviceEventsSeverity != 3) && (deviceEventsSeverity == event.severity.value()))) {
      messageCorba = buildMessageCorbaObject(SENDER_NAME, ipAddress, event, false);
    }
    // messageCorba stays null when nothing matched, and forwardMessageToSyslog then returns
    // without sending.
    forwardMessageToSyslog(messageCorba);
  }

  /**
   * An event counts as internal when the text taken from its source as an IP address is empty.
   */
  private boolean isKernelEvent(Event event) {
    return getIPAddressOfEvent(event).isEmpty();
  }

  /**
   * Writes labelled fields in a fixed order: sender, ID, Category, Source, Component, Message.
   * Each label is written even when its value is skipped. A kernel event with key 42, a blank
   * source and no component reads "<name>: ID: 42 Category: <cat> Source: Component: Message:
   * <text>". A zero key counts as absent, and evType keeps its default when the event has no
   * severity.
   */
  @VisibleForTesting
  SyslogMessageCorba buildMessageCorbaObject(final String senderName, final String ipAddress, final Event event,
          boolean kernelEvent) {
    StringBuilder messageBuilder = new StringBuilder(senderName);
    final SyslogMessageCorba corbaObj = new SyslogMessageCorba();
    if (event.severity != null) {
      corbaObj.evType = event.severity.value();
    }

    messageBuilder.append(' ').append(ID).append(':');
    if (event.internalKey != 0) {
      messageBuilder.append(' ').append(event.internalKey);
    }
    messageBuilder.append(' ').append(CATEGORY).append(':');
    if (event.category != null) {
      // The category value is used as an index into EventList's category strings.
      messageBuilder.append(' ').append(EventList.getCategoryStrings()[event.category.value()]);
    }

    if (kernelEvent) {
      buildKernelMessage(event, messageBuilder);
    } else {
      buildDeviceMessage(event, ipAddress, messageBuilder);
    }

    messageBuilder.append(' ').append(COMPONENT).append(':');
    // Component is left out for user-activity events and for events with no category; otherwise it
    // is translated.
    if ((event.componentname != null) && StringUtils.isNotBlank(event.componentname) && (event.category != null)
            && (Category.EC_USER_ACTIVITY != event.category)) {
      messageBuilder.append(' ').append(Translator.instance().getTranslation(event.componentname));
    }

    messageBuilder.append(' ').append(MESSAGE).append(':');
    if ((event.message != null) && StringUtils.isNotBlank(event.message)) {
      messageBuilder.append(' ').append(Translator.instance().getTranslation(event.message));
    }
    corbaObj.message = messageBuilder.toString();

    return corbaObj;
  }

  /**
   * Appends the Source field with the source text translated, filling the caller's builder in
   * place.
   */
  private StringBuilder buildKernelMessage(final Event event, StringBuilder messageBuilder) {
    messageBuilder.append(' ').append(SOURCE).append(':');
    if ((event.source != null) && StringUtils.isNotBlank(event.source)) {
      messageBuilder.append(' ').append(Translator.instance().getTranslation(event.source));
    }

    return messageBuilder;
  }

  private StringBuilder buildDeviceMessage(final Event event, final String ipAddress, StringBuilder messageBuilder) {
    messageBuilder.append(' ').append(SOURCE).append(':');
    if ((event.source != null) && StringUtils.isNotBlank(event.source)) {
      // The source has its IP part removed first. If the rest still contains the event's IP, it is
      // written untranslated; otherwise the original source is translated.
      final String temp = Device.removeIpAddressFromEventDeviceDescription(event.source);
      if (temp.contains(ipAddress)) {
        messageBuilder.append(' ').append(temp);
      } else {
        messageBuilder.append(' ').append(Translator.instance().getTranslation(event.source));
      }
    }
    return messageBuilder;
  }

  /**
   * A failure reported by the forwarder is logged and not rethrown, so the caller carries on with
   * later events.
   */
  private void forwardMessageToSyslog(final SyslogMessageCorba corbaObj) {
    try {
      if (corbaObj == null) {
        return;
      }
      // Destinations are rebuilt for each message, so a server table change applies from the next
      // event on.
      final DestinationCorba[] destinations = getDestinations();
      if (destinations.length == 0) {
        return;
      }
      syslogForwarder.forwardMessageToSyslogServiceClient(corbaObj, destinations);
    } catch (OperationFailedException ex) {
      Logger.getLogger(SyslogEventProcessor.class.getName()).log(Level.SEVERE, "Failed to forward event to syslog!",
              ex.reason);
    }
  }

  /**
   * Copies every enabled server into a destination with its port, IP address and transport type;
   * an empty array means no server is enabled. The lock keeps the server list from being swapped
   * during the loop.
   */
  private synchronized DestinationCorba[] getDestinations() {
    final ArrayList<DestinationCorba> dests = new ArrayList<>();
    for (final SyslogServerConfiguration server : servers) {
      if (server.isEnabled()) {
        final DestinationCorba destination = new DestinationCorba(server.getPort(), server.getServerIpAddress(),
                server.getTransportType());
        dests.add(destination);
      }
    }
    return dests.toArray(new DestinationCorba[0]);
  }

  private void init() {
    // Loads every setting under one lock. An exception stops loading at that point and is only
    // logged, so settings not yet read keep their previous values.
    try {
      synchronized(this) {
        forwardingEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ENABLE_EVENTS_AS_SYSLOG);
        internalEventsForwardingEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FWD_INTERNAL_EVENTS);
        internalEventsSeverity = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EVENT_TYPE_SYSLOG);
        deviceEventsForwardingEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FWD_ALL_DEVICE_EVENTS);
        deviceEventsSeverity = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_DEVICE_EVENT_TYPE_SYSLOG);
        devices = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE, DeviceEvFwdConfiguration.class);
        servers = UserPrefs.getTable(UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE, SyslogServerConfiguration.class);
      }
    } catch (Exception e) {
      Logger.getLogger(SyslogEventProcessor.class.getName()).log(Level.SEVERE, "Failed to load user preferences data!", e);
    }
  }

  @Override
  public void propertyChange(final PropertyChangeEvent evt) {
    // Reloads only the setting whose key the changed property name starts with, so a row key built
    // on a table base name reloads that whole table. The first matching prefix wins: if one key
    // were a prefix of another, the earlier branch would take both.
    if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_ENABLE_EVENTS_AS_SYSLOG)) {
      synchronized(this) {
        forwardingEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ENABLE_EVENTS_AS_SYSLOG);
      }
    } else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_FWD_INTERNAL_EVENTS)) {
      synchronized(this) {
        internalEventsForwardingEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FWD_INTERNAL_EVENTS);
      }
    } else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_EVENT_TYPE_SYSLOG)) {
      synchronized(this) {
        internalEventsSeverity = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EVENT_TYPE_SYSLOG);
      }
    } else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_FWD_ALL_DEVICE_EVENTS)) {
      synchronized(this) {
        deviceEventsForwardingEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FWD_ALL_DEVICE_EVENTS);
      }
    } else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_DEVICE_EVENT_TYPE_SYSLOG)) {
      synchronized(this) {
        deviceEventsSeverity = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_DEVICE_EVENT_TYPE_SYSLOG);
      }
    } else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE)) {
      synchronized(this) {
        devices = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE, DeviceEvFwdConfiguration.class);
      }
    } else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE)) {
      synchronized(this) {
        servers = UserPrefs.getTable(UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE, SyslogServerConfiguration.class);
      }
    }
  }

  /**
   * Stops following preference changes; the processor keeps its last loaded settings and still
   * forwards events.
   */
  @Override
  public void release(final ReleaseContext context) {
    UserPrefs.instance().removePropertyChangeListener(this);
  }

  /**
   * The getters lock on this object so they see values written by init and propertyChange.
   */
  public synchronized boolean isForwardingEnabled() {
    return forwardingEnabled;
  }

  public synchronized boolean isInternalEventsForwardingEnabled() {
    return internalEventsForwardingEnabled;
  }

  public synchronized int getInternalEventsSeverity() {
    return internalEventsSeverity;
  }

  public synchronized boolean isDeviceEventsForwardingEnabled() {
    return deviceEventsForwardingEnabled;
  }

  public synchronized int getDeviceEventsSeverity() {
    return deviceEventsSeverity;
  }

  /**
   * isKernelEvent treats an empty result as an event with no address.
   */
  private String getIPAddressOfEvent(final Event event) {
    return Device.getIpAddressFromEventDeviceDescription(event.source);
  }
}
