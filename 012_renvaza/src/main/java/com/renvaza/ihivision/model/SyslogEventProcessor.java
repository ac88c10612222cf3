/*
 * Turns incoming events into syslog messages and hands them to the syslog forwarder, filtering
 * them by user preferences. processEvent sends events whose source yields no IP address down the
 * kernel path and all others down the device path. Each path applies its severity or per-device
 * filter, then builds one SyslogMessageCorba carrying both a plain text line and a JSON copy.
 * forwardMessageToSyslog sends it to the enabled servers. The settings are cached in fields: init
 * loads them at construction, and a UserPrefs listener registered in the constructor refreshes
 * them until release removes it. Reads and writes of these fields lock on this.
 */
package com.renvaza.ihivision.model;

import com.google.common.annotations.VisibleForTesting;
import com.google.gson.Gson;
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
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * This class process the external events send from Switches and put internal to
 * the IndHiVision itself. The logic to send the external events to the Syslog
 * Server is implemented in this class.
 *
 */
public class SyslogEventProcessor implements PropertyChangeListener, Releasable {

	/**
	 * Labels for the plain text message, which takes the form "Sender: ID: 17 Category: c Source:
	 * s Component: comp Message: m", with a label left empty when its value is missing.
	 */
	private static final String ID = "ID";
	private static final String CATEGORY = "Category";
	private static final String SOURCE = "Source";
	private static final String COMPONENT = "Component";
	private static final String MESSAGE = "Message";
	/**
	 * Read once when the class loads and used as the sender prefix for both kernel and device
	 * messages.
	 */
	private static final String SENDER_NAME = IndHiVisionConstants.IHV_OEM_PROPERTIES.
			getProperties().getProperty("OEM_IHV_PRODUCT_NAME_EXT_COMPACT");

	/**
	 * May be null, and then processEvent forwards nothing.
	 */
	private final SyslogMessagesForwarder syslogForwarder;
	/**
	 * Replaced as a whole list on each matching preference change, never edited in place.
	 */
	private List<DeviceEvFwdConfiguration> devices;
	private List<SyslogServerConfiguration> servers;

	//General Settings UserPrefs
	private boolean forwardingEnabled;//Forward events to Syslog Server
	private boolean internalEventsForwardingEnabled;//Forward internal IHiVision events
	/**
	 * processKernelEvent treats the value 3 as a wildcard that lets every severity through; any
	 * other value must equal event.severity.
	 */
	private int internalEventsSeverity;//Severity of internal IHiVision events to forward (integer value of event severity)
	private boolean deviceEventsForwardingEnabled;//Forward all device events
	private int deviceEventsSeverity;//Severity of device events to forward (integer value of event severity)

	/**
	 * The listener is registered before init runs, so the instance stays attached to the UserPrefs
	 * singleton until release is called.
	 */
	public SyslogEventProcessor(SyslogMessagesForwarder syslogForwarder) {
		this.syslogForwarder = syslogForwarder;
		UserPrefs.instance().addPropertyChangeListener(this);
		init();
	}

	/**
	 * Nothing happens while forwarding is disabled or no forwarder was given; otherwise the result
	 * of isKernelEvent picks the path.
	 */
	public void processEvent(Event event) {
		//Forward events to Syslog Server
		if (isForwardingEnabled() && syslogForwarder != null) {
			//It is a internal event from IHiVision itself.
			if (isKernelEvent(event)) {
				processKernelEvent(event);
			} else {
				processDeviceEvent(event);
			}
		}
	}

	private void processKernelEvent(Event event) {
		SyslogMessageCorba messageCorba = null;
		// Example: with internal severity 3 every internal event is sent; with 1, only events
		// whose severity is 1 are sent.
		if (isInternalEventsForwardingEnabled()
				//Forward all internal IHiVision events
				&& (getInternalEventsSeverity() == 3
				//Forward an IHiVision events with selected severity
				|| (getInternalEventsSeverity() != 3 && getInternalEventsSeverity() == event.severity))) {
			//send event to syslog
			messageCorba = buildMessageCorbaObject(SENDER_NAME, "", event, true);
			forwardMessageToSyslog(messageCorba);
		}
	}

	private void processDeviceEvent(Event event) {
		SyslogMessageCorba messageCorba = null;
		String ipAddress = getIPAddressOfEvent(event);
		// With "forward all device events" off, the per-device filters decide, and messageCorba
		// stays null when no filter matches.
		if (!deviceEventsForwardingEnabled) {
			//use the first matching device filter
			for (DeviceEvFwdConfiguration filter : devices) {
				// A filter matches when it is enabled, its IP string equals the extracted address
				// exactly, and its event type is 3 or equals the event severity; only the first
				// match builds a message.
				if (filter.isEnabled() && filter.getDeviceIp().equals(ipAddress)
						&&
							(filter.getEventType() == 3 //send event for all event types
						|| //send event, only if eventtype the same
						(filter.getEventType() != 3 && filter.getEventType() == event.severity))) {
					messageCorba = buildMessageCorbaObject(SENDER_NAME, ipAddress, event, false);
					break;
				}
			}
		} else {
			//Forward all device events is checked
			if (deviceEventsSeverity == 3
					//Forward external device events with selected severity
					|| (deviceEventsSeverity != 3 && deviceEventsSeverity == event.severity)) {
				messageCorba = buildMessageCorbaObject(SENDER_NAME, ipAddress, event, false);
			}
		}
		// Called even when messageCorba is null; forwardMessageToSyslog then returns without
		// sending.
		forwardMessageToSyslog(messageCorba);
	}

	/**
	 * This method finds out is it a IHiVision event we are going to process,
	 * or it is a external event from a device.
	 *
	 * @param event Event object.
	 * @return returns true, if it is a IHiVision event,
	 * false otherwise.
	 */
	private boolean isKernelEvent(Event event) {
		// An empty address from the event source marks the event as internal; any non-empty
		// address makes it a device event.
		return getIPAddressOfEvent(event).isEmpty();

	}

	/**
	 * This method creates SyslogMessageCorba object from Event.
	 *
	 * @param senderName name put in front of the message
	 * @param ipAddress IP address of the device the event came from
	 * @param event Event object.
	 * @param isKernelEvent true if internal IHiVision event
	 * @return SyslogMessageCorba object.
	 */
	@VisibleForTesting
	SyslogMessageCorba buildMessageCorbaObject(String senderName, String ipAddress, Event event, boolean isKernelEvent) {
		Translator tl = Translator.instance();

		String language = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_EVENTS_AS_SYSLOG_LANGUAGE);
		// A null or empty language preference falls back to the JVM default locale.
		Locale locale = language != null && !language.isEmpty() ? new Locale(language) : Locale.getDefault();

		StringBuilder messageBuilder = new StringBuilder(senderName + ":");

		SyslogMessageCorba corbaObj = new SyslogMessageCorba();
		corbaObj.evType = event.severity;

		messageBuilder.append(' ').append(ID).append(':');
		// An internalKey of 0 leaves "ID:" without a value in the text, while the JSON id still
		// carries 0.
		if (event.internalKey != 0) {
			messageBuilder.append(' ').append(event.internalKey);
		}

		messageBuilder.append(' ').append(CATEGORY).append(':');
		// The category is used directly as an array index, so a value outside the category strings
		// throws ArrayIndexOutOfBoundsException.
		messageBuilder.append(' ').append(EventList.getCategoryStrings(locale)[event.category]);

		if(isKernelEvent){
			buildKernelMessage(event, messageBuilder, tl, locale);
		} else {
			buildDeviceMessage(event, ipAddress, messageBuilder, tl, locale);
		}

		messageBuilder.append(' ').append(COMPONENT).append(':');
		if (event.componentname != null && StringUtils.isNotBlank(event.componentname)) {
			// Category 9 keeps the "Component:" label but drops its value, matching JsonEvent.
			if (9 != event.category) { //component of category 9 is discarded
				messageBuilder.append(' ').append(tl.getTranslation(event.componentname, locale));
			}
		}

		messageBuilder.append(' ').append(MESSAGE).append(':');
		if (event.message != null && StringUtils.isNotBlank(event.message)) {
			messageBuilder.append(' ').append(tl.getTranslation(event.message, locale));
		}
		corbaObj.message = messageBuilder.toString();
		// The text and the JSON forms are both set on every message, whatever format each
		// destination uses.
		corbaObj.jsonMessage = new Gson().toJson(new JsonEvent(senderName, event, ipAddress, isKernelEvent, tl, locale));
		return corbaObj;
	}

	private StringBuilder buildKernelMessage(Event event, StringBuilder messageBuilder, Translator tl, Locale locale) {
		messageBuilder.append(' ').append(SOURCE).append(':');		
		if (event.source != null && StringUtils.isNotBlank(event.source)) {
			messageBuilder.append(' ').append(tl.getTranslation(event.source, locale));
		}
		return messageBuilder;
	}

	private StringBuilder buildDeviceMessage(Event event, String ipAddress, StringBuilder messageBuilder, Translator tl, Locale locale) {
		messageBuilder.append(' ').append(SOURCE).append(':');
		if (event.source != null && StringUtils.isNotBlank(event.source)) {
			// The description with the IP removed is used untranslated when it still contains the
			// event IP; otherwise the original source is translated.
			String temp = Device.removeIpAddressFromEventDeviceDescription(event.source);
			if (temp.contains(ipAddress)) {
				messageBuilder.append(' ').append(temp);
			} else {
				messageBuilder.append(' ').append(tl.getTranslation(event.source, locale));
			}
		}
		return messageBuilder;
	}

	/**
	 * Returns silently for a null message or when no server is enabled. An
	 * OperationFailedException is logged with its reason and is not rethrown.
	 */
	private void forwardMessageToSyslog(SyslogMessageCorba corbaObj) {
		try {
			if (corbaObj == null) {
				return;
			}
			DestinationCorba[] destinations = getDestinations();
			if (destinations.length == 0) {
				return;
			}
			syslogForwarder.forwardMessageToSyslogServiceClient(corbaObj, destinations);
		} catch (OperationFailedException ex) {
			Logger.getLogger(SyslogEventProcessor.class.getName()).log(Level.SEVERE, "Failed to forward event to syslog!", ex.reason);
		}
	}

	/**
	 * Synchronized so that propertyChange cannot replace the servers list while it is being
	 * iterated. Disabled servers are skipped, and the result is an empty array when none are
	 * enabled.
	 */
	private synchronized DestinationCorba[] getDestinations() {
		ArrayList<DestinationCorba> dests = new ArrayList<DestinationCorba>();
		for (SyslogServerConfiguration server : servers) {
			if (server.isEnabled()) {
				DestinationCorba destination = new DestinationCorba(
						server.getPort(),
						server.getServerIpAddress(),
						server.getTransportType(),
						server.getFormatType());
				dests.add(destination);
			}
		}
		return dests.toArray(new DestinationCorba[]{});
	}

	private void init() {
		try {
			// Loads all settings under one lock. If any call throws, the exception is logged and
			// the fields not yet assigned keep their Java defaults.
			synchronized (this) {
				//General Settings UserPrefs
				forwardingEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ENABLE_EVENTS_AS_SYSLOG);
				internalEventsForwardingEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FWD_INTERNAL_EVENTS);
				internalEventsSeverity = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EVENT_TYPE_SYSLOG);
				deviceEventsForwardingEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FWD_ALL_DEVICE_EVENTS);
				deviceEventsSeverity = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_DEVICE_EVENT_TYPE_SYSLOG);
				//Device Event Forwarding filters
				devices = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE, DeviceEvFwdConfiguration.class);
				//SyslogServer configurations
				servers = UserPrefs.getTable(UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE, SyslogServerConfiguration.class);
			}
		} catch (Exception e) {
			Logger.getLogger(SyslogEventProcessor.class.getName()).log(Level.SEVERE, "Failed to load user preferences data!", e);
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// startsWith lets keyed table properties built on the base names reload the whole table.
		// Only the first branch whose prefix matches runs.
		if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_ENABLE_EVENTS_AS_SYSLOG)) {
			synchronized (this) {
				forwardingEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ENABLE_EVENTS_AS_SYSLOG);
			}
		} else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_FWD_INTERNAL_EVENTS)) {
			synchronized (this) {
				internalEventsForwardingEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FWD_INTERNAL_EVENTS);
			}
		} else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_EVENT_TYPE_SYSLOG)) {
			synchronized (this) {
				internalEventsSeverity = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EVENT_TYPE_SYSLOG);
			}
		} else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_FWD_ALL_DEVICE_EVENTS)) {
			synchronized (this) {
				deviceEventsForwardingEnabled = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FWD_ALL_DEVICE_EVENTS);
			}
		} else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_DEVICE_EVENT_TYPE_SYSLOG)) {
			synchronized (this) {
				deviceEventsSeverity = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_DEVICE_EVENT_TYPE_SYSLOG);
			}
		} else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE)) {
			synchronized (this) {
				devices = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICE_EVENT_TABLE_BASE, DeviceEvFwdConfiguration.class);
			}
		} else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE)) {
			synchronized (this) {
				servers = UserPrefs.getTable(UserPrefs.PROPERTY_SYSLOG_SERVER_TABLE_BASE, SyslogServerConfiguration.class);
			}
		}
	}
	
	@Override
	public void release(ReleaseContext rc) {
		// Stops preference updates; the cached settings keep their last values.
		UserPrefs.instance().removePropertyChangeListener(this);
	}

	//<editor-fold defaultstate="collapsed" desc="getters">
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

	//</editor-fold>

	private String getIPAddressOfEvent(Event event) {
		return Device.getIpAddressFromEventDeviceDescription(event.source);
	}

	/**
	 * Serialized by Gson, so the field names become the JSON keys. By default Gson omits null
	 * fields, such as component when it is skipped.
	 */
	class JsonEvent {

		/**
		 * XXX writes the zone offset, for example +01:00.
		 */
		private static final String DATE_TIME_ISO_8601 = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
		String hostname,
				sender;
		long id;
		String type,
				category,
				time,
				user,
				source,
				component,
				message;

		public JsonEvent(String senderName, Event event, String ipAddress, boolean isKernelEvent, Translator tl, Locale locale) {
			try {
				// Falls back to an empty hostname when the local host cannot be resolved.
				hostname = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException ex) {
				hostname = "";
			}
			sender = senderName;
			id = event.internalKey;
			// The severity indexes the severity strings the same way the category indexes the
			// category strings.
			type = EventList.getSeverityStrings(locale)[event.severity];
			category = EventList.getCategoryStrings(locale)[event.category];
			// The timestamp is read as milliseconds since the epoch and formatted in the JVM
			// default time zone.
			time = new SimpleDateFormat(DATE_TIME_ISO_8601).format(new Date(event.timestamp));
			user = event.userName;
			// Unlike the text message, a null message becomes an empty string here.
			message = event.message == null ? "" : tl.getTranslation(event.message, locale);

			if (9 != event.category && event.componentname != null && !event.componentname.isEmpty()) { //component of category 9 is discarded
				component = tl.getTranslation(event.componentname, locale);
			}

			// Starts from the translated source, then device events take the IP-stripped
			// description when it still contains the event IP, mirroring buildDeviceMessage.
			source = tl.getTranslation(event.source, locale);
			if (!isKernelEvent) {
				String temp = Device.removeIpAddressFromEventDeviceDescription(event.source);
				if (temp.contains(ipAddress)) {
					source = temp;
				}
			}
		}
	}
}
