package com.renvaza.ihivision.model;

import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.component.EventList;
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

/**
 * Class to forward events to syslog
 *
 */
public class SyslogEventProcessor implements Releasable, PropertyChangeListener {

	private final SyslogMessagesForwarder syslogForwarder;
	/**
	 * Evaluated once when the class loads, so later changes to the OEM properties do not change
	 * the prefix. Every message starts with this value followed by ":".
	 */
	private static final String SENDER_NAME = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_EXT_COMPACT")+":";
	private List<DeviceEvFwdConfiguration> devices;
	private List<SyslogServerConfiguration> servers;
	
	private boolean forwardingEnabled;
	private boolean internalEventsForwardingEnabled;
	private int internalEventsSeverity;
	private boolean deviceEventsForwardingEnabled;
	private int deviceEventsSeverity; 

	/**
	 * @param syslogForwarder
	 */
	public SyslogEventProcessor(SyslogMessagesForwarder syslogForwarder) {
		this.syslogForwarder = syslogForwarder;
		// The listener is registered before init() loads the settings, so a preference change made
		// while they load still reaches propertyChange. release() removes this registration.
		UserPrefs.instance().addPropertyChangeListener(this);
		init();
	}
	
	/**
	 * Process the given event.
	 * @param event The event which should be processed.
	 */
	public void processEvent(Event event) {
		// Nothing is sent while forwarding is disabled or when the forwarder passed to the
		// constructor is null.
		if (isForwardingEnabled() && this.syslogForwarder != null) {
			// An event whose source yields an empty IP address is treated as a kernel event.
			if (isKernelEvent(event)) {
				processKernelEvent(event);
			} else {
				processDeviceEvent(event);
			}
		}
	}
	
	/**
	 * Process the given kernel event. 
	 * @param event The event to process.
	 */
	private void processKernelEvent(Event event) {
		SyslogMessageCorba messageCorba = null;
		// A configured severity of 3 means "all" and matches every event. Any other value must
		// equal the event's severity exactly. The same rule applies to device events below.
		if (isInternalEventsForwardingEnabled() &&
			   (getInternalEventsSeverity() == 3 
				|| (getInternalEventsSeverity()!=3 && getInternalEventsSeverity() == event.severity.value()))) {
				// Kernel events are built with an empty IP address.
				messageCorba = buildMessageCorbaObject(SENDER_NAME, "", event, true);
				
				forwardMessageToSyslog(messageCorba);
		}
	}
	
	/**
	 * Process the given device event. The event is checked,
	 * whether all device events should be used of it should
	 * only be used with specific device entries. So 
	 * configurations for specific devices have priority
	 * over all device events.
	 * @param event The event to process
	 */
	private void processDeviceEvent(Event event) {
		SyslogMessageCorba messageCorba = null;
		String ipAddressOfEvent = getIPAddressOfEvent(event); 
		// When "all device events" is off, only enabled per-device entries are used. An entry
		// applies if its IP equals the event's IP and its event type is 3 or equals the event's
		// severity. If no entry matches, messageCorba stays null and nothing is sent.
		if (!deviceEventsForwardingEnabled) {
			nextconfig:
			for (DeviceEvFwdConfiguration deviceConfig : devices) {
				if (deviceConfig.isEnabled()) {
					if (deviceConfig.getDeviceIp().equals(ipAddressOfEvent)) {
						if (deviceConfig.getEventType() == 3 || (deviceConfig.getEventType() != 3 && deviceConfig.getEventType() == event.severity.value())) {
							messageCorba = buildMessageCorbaObject(SENDER_NAME, ipAddressOfEvent, event, false);
							// At most one message is sent per event, even if several entries
							// match.
							break nextconfig;
						}
					}
				}
			}
		} else if (deviceEventsSeverity == 3
				|| deviceEventsSeverity != 3 && deviceEventsSeverity == event.severity.value()) {
			messageCorba = buildMessageCorbaObject(SENDER_NAME, ipAddressOfEvent, event, false);
		}
		// A null message is dropped inside forwardMessageToSyslog.
		forwardMessageToSyslog(messageCorba);
	}
	
	/**
	 * Check, whether the given event is a kernel event.
	 * @param event The event to check.
	 * @return True, if the event was created by the kernel.
	 */
	private boolean isKernelEvent(Event event) {
		return getIPAddressOfEvent(event).isEmpty();
	}

	/**
	 * Build the corba struct for the given informations.
	 * @param senderName The name of the sender
	 * @param ipAddress The IP-address, which generated the event.
	 * @param event The event.
	 * @param isKernelEvent True, if the event is a event from the kernel.
	 * @return The corba struct.
	 */
	private SyslogMessageCorba buildMessageCorbaObject(String senderName,
			String ipAddress, Event event, boolean isKernelEvent) {
		// Layout is sender ":" kind ":" category or source ":" translated message, e.g.
		// "<product>:<kernel event>:<category>:<text>".
		final StringBuilder sb = new StringBuilder(senderName);
		SyslogMessageCorba messageCorba = new SyslogMessageCorba();
		messageCorba.evType = event.severity.value();
		
		if (isKernelEvent) {
			sb.append(Translator.instance().getTranslation("KERNEL_EVENT")).append(":");
			// The category value is used directly as an index into the category strings, so it
			// must be in range.
			sb.append(EventList.getCategoryStrings()[(event).category.value()]);
			sb.append(":");
		} else {
			sb.append(Translator.instance().getTranslation("DEVICE_EVENT")).append(":");
			// The stripped description is used only when it still contains ipAddress; otherwise
			// the raw source is used.
			String descriptionWithoutIp = Device.removeIpAddressFromEventDeviceDescription(event.source);
			if (descriptionWithoutIp.contains(ipAddress)) {
				sb.append(descriptionWithoutIp).append(":");
			} else {
				sb.append(event.source).append(":");
			}
		}
		// event.message is used as a translation key.
		sb.append(Translator.instance().getTranslation(event.message));
		messageCorba.message = sb.toString();
		return messageCorba;
	}
	
	/**
	 * Forward the given message to syslog.
	 * @param messageCorba The struct for the message.
	 */
	private void forwardMessageToSyslog(SyslogMessageCorba messageCorba) {
		try {
			// null means no setting matched this event.
			if (messageCorba == null) {
				return;
			}
			DestinationCorba[] destinations = getDestinations();
			// With no enabled servers, nothing is sent.
			if (destinations.length == 0) {
				return;
			}
			this.syslogForwarder.forwardMessageToSyslogServiceClient(messageCorba, destinations);
		} catch (OperationFailedException e) {
			Logger.getLogger(SyslogEventProcessor.class.getName()).
			log(Level.SEVERE, "Failed to forward event to syslog!",
					e.reason);
		}
	}
	
	/**
	 * Generate the DestinationCorba array
	 * @return The destinations of all enabled syslog servers.
	 */
	private synchronized DestinationCorba[] getDestinations() {
	     // Synchronized so that it reads the list most recently installed by propertyChange.
	     ArrayList<DestinationCorba> destinationsList = new ArrayList<DestinationCorba>();
	     for (SyslogServerConfiguration serverConfig : servers) {
	    	 if (serverConfig.isEnabled()) {
		    	 destinationsList.add(new DestinationCorba(serverConfig.getPort(), serverConfig.getServerIpAddress()));
	    	 }
	     }
	    return destinationsList.toArray(new DestinationCorba[0]); 
	}
	
	@SuppressWarnings("unchecked")
	private void init() {
		try {
			// Any exception is logged and swallowed; fields not yet assigned keep their Java
			// defaults.
			synchronized (this) {
				this.forwardingEnabled = 
					UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ENABLE_EVENTS_AS_SYSLOG);
				this.internalEventsForwardingEnabled = 
					UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FWD_INTERNAL_EVENTS);
				this.internalEventsSeverity =
					UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EVENT_TYPE_SYSLOG);
				// The device-event settings are not read from preferences here. They stay "forward
				// all, severity all" until a matching property change arrives.
				this.deviceEventsForwardingEnabled = true; //init with true
				this.deviceEventsSeverity = 3; //init with "all"
				this.devices = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE,
						DeviceEvFwdConfiguration.class);
				this.servers = UserPrefs.getTable(UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE,
						SyslogServerConfiguration.class);
			}
		} catch (Exception e) {
			Logger.getLogger(SyslogEventProcessor.class.getName()).
				log(Level.SEVERE, "Failed to load user preferences data!", e);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void propertyChange(PropertyChangeEvent evt) {
		// Names are matched by prefix, so a change to any entry of a table reloads the whole
		// table. The first matching branch wins, so order matters if one constant is a prefix of
		// another.
		if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_ENABLE_EVENTS_AS_SYSLOG)) {
			synchronized (this) {
				this.forwardingEnabled = 
					UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ENABLE_EVENTS_AS_SYSLOG);
			}
		} else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_FWD_INTERNAL_EVENTS)) {
			synchronized (this) {
				this.internalEventsForwardingEnabled = 
					UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FWD_INTERNAL_EVENTS);
			}
		} else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_EVENT_TYPE_SYSLOG)) {
			synchronized (this) {
				this.internalEventsSeverity =
					UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EVENT_TYPE_SYSLOG);
			}
		} else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_FWD_ALL_DEVICE_EVENTS)) {
			synchronized (this) {
				this.deviceEventsForwardingEnabled = 
					UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FWD_ALL_DEVICE_EVENTS);
			}
		}  else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_DEVICE_EVENT_TYPE_SYSLOG)) {
			synchronized (this) {
				this.deviceEventsSeverity = 
					UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_DEVICE_EVENT_TYPE_SYSLOG);
			}
		} else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE)) {
			synchronized (this) {
				this.devices = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE,
						DeviceEvFwdConfiguration.class);
			}
		} else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE)) {
			synchronized (this) {
				this.servers = UserPrefs.getTable(UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE,
						SyslogServerConfiguration.class);
			}
		}
	}

	@Override
	public void release(ReleaseContext context) {
		// After this call, preference changes are no longer applied and the current settings stay
		// fixed.
		UserPrefs.instance().removePropertyChangeListener(this);
	}

	public synchronized boolean isForwardingEnabled() {
		return this.forwardingEnabled;
	}

	public synchronized boolean isInternalEventsForwardingEnabled() {
		return this.internalEventsForwardingEnabled;
	}

	public synchronized int getInternalEventsSeverity() {
		return this.internalEventsSeverity;
	}

	public synchronized boolean isDeviceEventsForwardingEnabled() {
		return this.deviceEventsForwardingEnabled;
	}

	public synchronized int getDeviceEventsSeverity() {
		return this.deviceEventsSeverity;
	}
	/**
	 * Extracts the IP-address of the device event.
	 * @param event The event.
	 * @return The IP-address.
	 */
	private String getIPAddressOfEvent(Event event) {
		// Returns an empty string for events that isKernelEvent classifies as kernel events.
		return Device.getIpAddressFromEventDeviceDescription(event.source);
	}

}
