package com.renvaza.ihivision.gui.eventhistory;

import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfo;
import com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfo;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.project.SortInfo;

import hmi.eventhistory.model.AbstractEvent;
import hmi.eventhistory.model.Category;
import hmi.eventhistory.model.EventParentDisplayInfo;
import hmi.eventhistory.model.EvtSortInfo;
import hmi.eventhistory.model.IhvAdditionalInfoImpl;
import hmi.eventhistory.model.IhvEventParentDisplayInfoImpl;
import hmi.eventhistory.model.Severity;
import hmi.eventhistory.model.SimpleEvent;
import hmi.eventhistory.model.StatusChangeEvent;
import hmi.eventhistory.model.UserEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;

/**
 * This class iterates over the given iVision events and filters/transforms
 * these events for the specific needs of the event history.
 * 
 */
public class IhvEvent2HistoryEventConverter {

	/**
	 * This method does the majority of the transformation work from iVision
	 * level to the event history level.
	 * 
	 * Based on the incoming IhvEvent objects, during transformation additional
	 * iVision data is introduced, e.g. the connection and device names.
	 * 
	 * Application and user events are converted directly. A device event is
	 * converted into a device level event, a connection level event or both,
	 * depending on its category and the connection's status forwarding. Trap
	 * events are additionally duplicated for every device copy.
	 * 
	 * Also assigning a severity to the transformed event and converting the
	 * event types is done here.
	 * 
	 * @param relevantEvents
	 *            The relevant iVision events to be considered
	 * @return The transformed events ready for insertion to the EvtHistory.
	 */
	public static Collection<hmi.eventhistory.model.Event> convertAllIhvEvents(Collection<Event> relevantEvents,
			RemoteProject remoteProject) {

		// A set, so representations that the model's equals treats as the same are kept only once.
		Set<hmi.eventhistory.model.Event> targetEvents = new HashSet<hmi.eventhistory.model.Event>();

		// filter events not in scope for the event history
		relevantEvents = EventHistoryFilter.filterSupportedByEventHistory(relevantEvents);

		// split into simpler versions (= application events)
		Collection<Event> deviceEvents = new HashSet<Event>();
		Collection<Event> appEvents = new HashSet<Event>();
		// Fills the two collections passed in, rather than returning new ones.
		EventHistoryFilter.splitDeviceAndAppEvents(relevantEvents, deviceEvents, appEvents);

		// Processing of application events
		targetEvents.addAll(convertApplicationEvents(appEvents));

		// Processing of device events
		// ----------------------------

		// add separate trap events for each guicontainer id to
		// be further processed here
		deviceEvents = additionalRedirectForTrapEvents(deviceEvents, remoteProject);

		// Must run after the trap duplication, so the copies' container ids are looked up as well.
		// Each distinct container id is queried only once.
		Map<Long, EventCompleteCorbaInfo> guiContainerId2EventInfoMappings = retreiveCompleteEventInfos(deviceEvents,
				remoteProject);

		for (Event ihvEvt : deviceEvents) {

			// retrieve the guicontainer id specific information
			EventCompleteCorbaInfo info = guiContainerId2EventInfoMappings.get(ihvEvt.guiContainerId);

			// Everything from a deleted device is dropped here, before any representation is
			// built.
			if (info.fromDeletedDevice) {
				// events of deleted devices are skipped
				continue;
			}

			// A connection id of -1 means no connection, so only the device level representation
			// is produced.
			if (info.connectionId == -1) {
				targetEvents.add(convertDeviceEvent(ihvEvt, info));
			} else {
				// an event can appear in up to two representations
				// depending on type and connection forwarding

				// trap events will additionally appear on device level
				if (ihvEvt.category.value() == 0) {
					// Traps always appear on both levels, whether or not the connection forwards
					// status.
					targetEvents.add(convertConnectionEvent(ihvEvt, info));
					targetEvents.add(convertDeviceEvent(ihvEvt, info));
				} else {
					// Non-trap events always appear on the connection level. Forwarding only
					// decides whether they also appear on the device level.
					targetEvents.add(convertConnectionEvent(ihvEvt, info));

					// status events will only appear on the
					// device level, if forwarding activated
					if (info.connectionPropForwardsStatus) {
						targetEvents.add(convertDeviceEvent(ihvEvt, info));
					}
				}
			}
		}

		return targetEvents;
	}

	/*
	 * Processing of events created by iVision applications or users (= not
	 * relating to a specific device, port or connection)
	 */
	static Collection<hmi.eventhistory.model.Event> convertApplicationEvents(Collection<Event> ihvAppEvents) {
		// Application and user events are collected in a set of their own and merged into the
		// caller's result.
		Set<hmi.eventhistory.model.Event> result = new HashSet<hmi.eventhistory.model.Event>();

		for (Event ihvEvt : ihvAppEvents) {
			SimpleEvent event;

			// User events get USER_ACTIVITY whatever their incoming category. Their path is built
			// from the user name, and the component name becomes the session id.
			if (EventHistoryFilter.isUserEvent(ihvEvt)) {
				event = new UserEvent(ihvEvt.timestamp, new IhvAdditionalInfoImpl(ihvEvt.internalKey),
						convertSeverity(ihvEvt.severity), Category.USER_ACTIVITY);
				event.setPath(EventPathResolver.getUserEventPath(ihvEvt.userName));
				((UserEvent) event).setSessionId(ihvEvt.componentname);
			} else {
				// convertCategory throws IllegalArgumentException for any category other than 0,
				// 1, 2, 7 or 9.
				event = new SimpleEvent(ihvEvt.timestamp, new IhvAdditionalInfoImpl(ihvEvt.internalKey),
						convertSeverity(ihvEvt.severity), convertCategory(ihvEvt.category));

				event.setPath(EventPathResolver.getApplicationEventPath(ihvEvt.componentname));
			}

			event.setMessage(ihvEvt.message);
			result.add(event);
		}

		return result;
	}

	/*
	 * Processing of events generated by individual devices, ports or clients:
	 * Status changes (i. e. port status, device status) and traps
	 */
	static hmi.eventhistory.model.Event convertDeviceEvent(Event ihvEvent, EventCompleteCorbaInfo completeEvtInfo) {
		return convertGenericResourceEvent(ihvEvent, completeEvtInfo, false);
	}

	/*
	 * Processing of events generated by an active link: Status changes (i. e.
	 * cable/tap status, client status) and traps
	 */
	static hmi.eventhistory.model.Event convertConnectionEvent(Event ihvEvent, EventCompleteCorbaInfo completeEvtInfo) {
		return convertGenericResourceEvent(ihvEvent, completeEvtInfo, true);
	}

	@SuppressWarnings("deprecation")
	private static hmi.eventhistory.model.Event convertGenericResourceEvent(Event ihvEvent,
			EventCompleteCorbaInfo completeEvtInfo, boolean isConnectionEvent) {

		AbstractEvent event;

		// Only categories 0, 1 and 2 produce an event. Any other category returns the shared
		// NULL_EVENT at once, with no message, path or display info set.
		switch (ihvEvent.category.value()) {

		// category: trap -> general device/connection specific events
		case 0:
			event = new SimpleEvent(ihvEvent.timestamp, new IhvAdditionalInfoImpl(ihvEvent.internalKey),
					convertSeverity(ihvEvent.severity), convertCategory(ihvEvent.category));
			break;

		// categories: status better/worse
		case 1:
		case 2:
			// Status change events also carry the old and new value from the incoming event.
			event = new StatusChangeEvent(ihvEvent.timestamp, new IhvAdditionalInfoImpl(ihvEvent.internalKey),
					convertSeverity(ihvEvent.severity), convertCategory(ihvEvent.category));
			((StatusChangeEvent) event).setOldValue(ihvEvent.oldValue);
			((StatusChangeEvent) event).setNewValue(ihvEvent.newValue);
			break;
		default:
			return SimpleEvent.NULL_EVENT;
		}

		event.setMessage(ihvEvent.message);

		// The connection path includes both the connection name and the device name. The device
		// path includes only the device name.
		if (isConnectionEvent) {
			event.setPath(EventPathResolver.getConnectionEventPath(ihvEvent.source,
					ComponentNameProcessor.processComponentName(ihvEvent.componentname, false),
					EventPathResolver.buildSourceName(completeEvtInfo.connectionName, completeEvtInfo.connectionNameSuffix),
					EventPathResolver.buildSourceName(completeEvtInfo.deviceName, completeEvtInfo.deviceNameSuffix),
					ihvEvent.category));
		} else {
			event.setPath(EventPathResolver.getDeviceEventPath(ihvEvent.source,
					ComponentNameProcessor.processComponentName(ihvEvent.componentname, false),
					EventPathResolver.buildSourceName(completeEvtInfo.deviceName, completeEvtInfo.deviceNameSuffix),
					ihvEvent.category));
		}

		// This cast holds because every event built above received an IhvAdditionalInfoImpl.
		IhvAdditionalInfoImpl displayInfo = (IhvAdditionalInfoImpl) event.getAdditionalInfo();

		// Connection events get one extra parent entry holding the connection images. Device
		// events get only the converted parents.
		if (isConnectionEvent) {
			EventParentDisplayInfo[] updatedParentDisplayInfo = updateConnectionParentDisplayInfo(
					convertEventDisplayCorbaInfo(completeEvtInfo.displayInfo), completeEvtInfo.connectionImageResources);
			displayInfo.setParentsDisplayInfo(updatedParentDisplayInfo);

		} else {
			displayInfo.setParentsDisplayInfo(convertEventDisplayCorbaInfo(completeEvtInfo.displayInfo));
		}

		return (hmi.eventhistory.model.Event) event;
	}

	/**
	 * Transforms categories from iVision notation to the event history notation
	 */
	static hmi.eventhistory.model.Category convertCategory(com.renvaza.ihivision.model.corba.events.Category category) {
		// Only the iVision values 0, 1, 2, 7 and 9 are mapped to an event history category.
		switch (category.value()) {
		case 0:
			return hmi.eventhistory.model.Category.TRAP;
		case 1:
			return hmi.eventhistory.model.Category.STATUS_BETTER;
		case 2:
			return hmi.eventhistory.model.Category.STATUS_WORSE;
		case 7:
			return hmi.eventhistory.model.Category.APPLICATION_INFO;
		case 9:
			return hmi.eventhistory.model.Category.USER_ACTIVITY;
		default:
			throw new IllegalArgumentException("Unsupported category " + category.toString());
		}
	}

	/**
	 * Transforms severities from iVision notation to the event history notation
	 */
	@SuppressWarnings("deprecation")
	static Severity convertSeverity(com.renvaza.ihivision.model.corba.events.Severity severity) {
		// Only severities 0 to 2 are mapped. Any other value throws IllegalArgumentException.
		switch (severity.value()) {
		case 0:
			return hmi.eventhistory.model.Severity.INFO;
		case 1:
			return hmi.eventhistory.model.Severity.WARNING;
		case 2:
			return hmi.eventhistory.model.Severity.ERROR;
		default:
			throw new IllegalArgumentException("Unsupported severity " + severity.toString());
		}
	}

	/**
	 * Transforms sort info from iVision notation to the event history notation
	 */
	static EvtSortInfo[][] convertSortInfo(SortInfo[][] sortInfo) {
		if (sortInfo.length == 0) {
			// d. h. array der Länge 0
			return new EvtSortInfo[0][0];
		} else {
			// Every row is sized by the length of the first row, so all rows are expected to be
			// that long.
			EvtSortInfo[][] result = new EvtSortInfo[sortInfo.length][sortInfo[0].length];
			for (int i = 0; i < sortInfo.length; i++) {
				for (int j = 0; j < sortInfo[i].length; j++) {
					result[i][j] = new EvtSortInfo(sortInfo[i][j].name, sortInfo[i][j].value);
				}
			}
			return result;
		}
	}

	/**
	 * Transforms parent display info from iVision notation to the event history
	 * notation
	 */
	static EventParentDisplayInfo[] convertEventDisplayCorbaInfo(EventDisplayCorbaInfo[] evtDisplCorbaInfo) {
		// The input must not be null. An empty array gives an empty result.
		if (evtDisplCorbaInfo.length == 0) {
			// d. h. array der Länge 0
			return new EventParentDisplayInfo[0];
		} else {
			EventParentDisplayInfo[] result = new EventParentDisplayInfo[evtDisplCorbaInfo.length];
			for (int i = 0; i < result.length; i++) {
				IhvEventParentDisplayInfoImpl parent = new IhvEventParentDisplayInfoImpl();

				// Image resources may be used directly
				parent.setImageResources(evtDisplCorbaInfo[i].imageResources);

				// also copy sort information
				SortInfo[] onlySortInfo = evtDisplCorbaInfo[i].sortInfo;
				// Each parent gets its own new array of sort entries, built from the name and
				// value pairs.
				EvtSortInfo[] evtInfo = new EvtSortInfo[onlySortInfo.length];
				for (int j = 0; j < onlySortInfo.length; j++) {
					evtInfo[j] = new EvtSortInfo(onlySortInfo[j].name, onlySortInfo[j].value);
				}
				parent.setSortInfo(evtInfo);
				result[i] = parent;
			}
			return result;
		}
	}

	/**
	 * Queries the EventCompleteInfo for all given events at once (passing the
	 * gcIds of the input events as parameter).
	 * 
	 * @param inputEvents
	 *            The events for which complete info is needed
	 * @return A map which holds the info for every gcId and the guiContainerId
	 *         as key
	 */
	static Map<Long, EventCompleteCorbaInfo> retreiveCompleteEventInfos(Collection<Event> inputEvents,
			RemoteProject remoteProject) {

		Map<Long, EventCompleteCorbaInfo> guiContainerId2EventInfoMappings = new HashMap<Long, EventCompleteCorbaInfo>();

		// check for correct object access
		if ((inputEvents == null) || (remoteProject == null)) {
			// Thrown before any remote call, so null input never reaches the project.
			throw new IllegalArgumentException("Null arguments not allowed");
		}

		// collect the gcids of all input events
		Set<Long> propGuiContainerIds = new HashSet<Long>();
		for (Iterator<Event> i = inputEvents.iterator(); i.hasNext();) {
			Event ihvEvt = i.next();
			propGuiContainerIds.add(ihvEvt.guiContainerId);
		}

		// to maintain the gcid -> (event info) relation, use array indices as a
		// referencing mechanism (to deal with primitive data only).
		Long[] pgci = propGuiContainerIds.toArray(new Long[0]);
		// The returned infos are paired with the requested ids by position: eventInfos[i] belongs
		// to pgci[i].
		EventCompleteCorbaInfo[] eventInfos = remoteProject
				.getEventCompleteInfo(ArrayUtils.toPrimitive(pgci));

		for (int i = 0; i < eventInfos.length; i++) {
			guiContainerId2EventInfoMappings.put(pgci[i], eventInfos[i]);
		}

		return guiContainerId2EventInfoMappings;
	}

	/**
	 * This method appends an additional {@link EventParentDisplayInfo} to the
	 * ones already found in the iVision event, which includes only the image
	 * parameters of the connection.
	 * 
	 * @param input
	 *            The info provided from iVision
	 * @param connectionImgResources
	 *            connectionImgResources array from EventCompleteInfo
	 * @return An array holding the original {@link EventParentDisplayInfo}
	 *         objects from iVision, followed by the additional one, providing
	 *         only image parameters
	 */
	private static EventParentDisplayInfo[] updateConnectionParentDisplayInfo(EventParentDisplayInfo[] input,
			String[] connectionImgResources) {

		// The result is one longer than the input. For example, 2 parents give 3 entries, and the
		// last holds only the connection images with empty sort info.
		EventParentDisplayInfo[] result = new EventParentDisplayInfo[input.length + 1];
		System.arraycopy(input, 0, result, 0, input.length);
		result[result.length - 1] = new IhvEventParentDisplayInfoImpl(connectionImgResources, new EvtSortInfo[] {});
		return result;
	}

	/**
	 * Goes through all traps events and adds new events into {@code inputEvents} collection 
	 * to ensure that all device copies contain trap events.
	 * 
	 * @param inputEvents
	 *            The input events which are to be transformed later
	 * @return An extended collection of inputEvents
	 */
	@SuppressWarnings("deprecation")
	private static Collection<Event> additionalRedirectForTrapEvents(Collection<Event> inputEvents,
			RemoteProject remoteProject) {
		// check for correct object access
		if ((inputEvents == null) || (remoteProject == null)) {
			throw new IllegalArgumentException("Null arguments not allowed");
		}

		// Only traps need device copy info, so only their container ids are queried.
		Set<Long> propGuiContainerIds = new HashSet<Long>();
		for (Iterator<Event> iter = inputEvents.iterator(); iter.hasNext();) {
			Event event = iter.next();
			// category 0 = trap
			if (event.category.value() == 0) {
				propGuiContainerIds.add(event.guiContainerId);
			}
		}

		// to maintain the gcid -> (device copy info) relation, use array indices
		// as a referencing mechanism (to deal with primitive data only).
		Long[] pgci = propGuiContainerIds.toArray(new Long[0]);
		// copyInfos[i] lists the container ids of the copies of device pgci[i].
		long[][] copyInfos = remoteProject.getDeviceCopyInfo(ArrayUtils.toPrimitive(pgci));

		Map<Long, long[]> copyMappings = new HashMap<Long, long[]>();
		for (int i = 0; i < pgci.length; i++) {
			copyMappings.put(pgci[i], copyInfos[i]);
		}

		// Duplicates are gathered in a separate list and added after the loop. Adding to the
		// collection while iterating it would break the iterator.
		List<Event> duplicates = new ArrayList<Event>();
		for (Iterator<Event> iter = inputEvents.iterator(); iter.hasNext();) {
			Event event = iter.next();
			if (event.category.value() == 0) {
				long[] copies = copyMappings.get(event.guiContainerId);
				// Example: a trap on container 5 whose copies are {8, 9} yields two extra events,
				// one for 8 and one for 9. A trap with no copies yields none.
				for (long copyGcId : copies) {
					duplicates.add(copyEventForGcId(event, copyGcId));
				}
			}
		}

		// The caller's collection is changed in place and also returned. The added copies are not
		// copied again.
		inputEvents.addAll(duplicates);
		return inputEvents;
	}

	/**
	 * The copy keeps every field of the original except the container id, and passes 0 as the last
	 * constructor argument.
	 */
	private static Event copyEventForGcId(Event originalEvent, long gcid) {
		return new Event(originalEvent.dbDeleted, originalEvent.eventId, originalEvent.internalKey,
				originalEvent.severity, originalEvent.category, originalEvent.timestamp, originalEvent.userName,
				originalEvent.source, originalEvent.componentname, originalEvent.message, originalEvent.oldValue, originalEvent.newValue,
				originalEvent.acknowledged, originalEvent.callingActionName, gcid, 0);

	}
}
