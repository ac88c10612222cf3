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
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;

/**
 * Encapsulates the conversion logic from GuiEvents to GenEvents (event history events).
 */
public class IhvEvent2HistoryEventConverter
{
    /**
     * Converts a Collection of guiEvents of any category to genEvents
     * 
     * @param guiEvents
     * @return Collection&lt;IhvEvent>
     */
    public static Collection<hmi.eventhistory.model.Event> convertAllIhvEvents(Collection<Event> guiEvents,
            RemoteProject remoteProject)
    {
        Set<hmi.eventhistory.model.Event> ret = new HashSet<hmi.eventhistory.model.Event>();

        // this should not happen, but better safe than sorry
        guiEvents = EventHistoryFilter.filterSupportedByEventHistory(guiEvents);

        // split into app events and device events...
        // app events are safe to convert without further processing but device events need 
        // additional infos from CORBA 
        Set<Event> deviceEvents = new HashSet<Event>();
        Set<Event> appEvents = new HashSet<Event>();
        EventHistoryFilter.splitDeviceAndAppEvents(guiEvents, deviceEvents, appEvents);

        // convert them independently
        ret.addAll(convertApplicationEvents(appEvents));

        // for trap events, additional events must be generated for all instances of the
        // corresponding device
        deviceEvents = (Set<Event>) additionalRedirectForTrapEvents(deviceEvents, remoteProject);

        // get all required additional infos via CORBA in batch
        Map<Long, EventCompleteCorbaInfo> corbaInfos =
                IhvEvent2HistoryEventConverter.retreiveCompleteEventInfos(deviceEvents, remoteProject);

        // convert each device into a device node AND (optional) in a connection node
        for (Event guiEvent : deviceEvents)
        {
            // This lookup depends on the order above. Trap copies are added before the batch
            // fetch, so their container ids are in the map too. An id missing from the remote
            // answer gives null here.
            EventCompleteCorbaInfo corbaInfo = corbaInfos.get(guiEvent.guiContainerId);
            // A deleted device drops the event completely, including any connection event it would
            // have produced.
            if (corbaInfo.fromDeletedDevice)
            {
                // derived events from a deleted device are redundant in Event History because
                // the user can not take action on the occurence (no device in the system)
                continue;
            }

            // A connection id of -1 means no connection is attached, so only the device event is
            // produced.
            if (corbaInfo.connectionId == -1)
            {
                // for devices, regardless of event category (trap or status related) always exactly
                // one device event occurs (w/o an attached connection)
                ret.add(convertDeviceEvent(guiEvent, corbaInfo));
            }
            else if (guiEvent.category.value() == 0)
            {
                // A trap event on a port results in a trap event on the port itself and a trap event
                // on the attached port. They are logged and displayed independently
                ret.add(convertConnectionEvent(guiEvent, corbaInfo));
                // A trap on a port gives two separate events, one under the connection and one
                // under the device.
                ret.add(convertDeviceEvent(guiEvent, corbaInfo));
            }
            else
            {
                // - a status event on a port results in a status event on the attached port
                //   if the property define the attached port as dependend of the port
                // - a status event on a port _always_ results in a "port status changed" event
                ret.add(convertConnectionEvent(guiEvent, corbaInfo));
                // Whether a status change also appears under the device depends only on this flag
                // from the connection property.
                if (corbaInfo.connectionPropForwardsStatus)
                {
                    ret.add(convertDeviceEvent(guiEvent, corbaInfo));
                }
            }
        }

        // The returned set holds application and device events together.
        return ret;
    }

    /**
     * Converts a Collection of guiEvents of any category to genEvents
     * Runtime Exceptions will be thrown when null is a result every entry in the collection
     * must be convertable!
     * 
     * @param guiEvents
     * @return Collection&lt;genEvent>
     */
    static Collection<hmi.eventhistory.model.Event> convertApplicationEvents(Collection<Event> guiEvents)
    {
        Set<hmi.eventhistory.model.Event> ret = new HashSet<hmi.eventhistory.model.Event>();
        for (Event guiEvent : guiEvents)
        {
            SimpleEvent genEvent;
            // User events always get USER_ACTIVITY, whatever their category. The component name is
            // stored as the session id.
            if (EventHistoryFilter.isUserEvent(guiEvent))
            {
                genEvent = new UserEvent(guiEvent.timestamp,
                        new IhvAdditionalInfoImpl(guiEvent.internalKey), convertSeverity(guiEvent.severity), Category.USER_ACTIVITY);
                genEvent.setPath(EventPathResolver.getUserEventPath(guiEvent.userName));
                ((UserEvent) genEvent).setSessionId(guiEvent.componentname);
            }
            else
            {
                genEvent = new SimpleEvent(guiEvent.timestamp,
                        new IhvAdditionalInfoImpl(guiEvent.internalKey), convertSeverity(guiEvent.severity), convertCategory(guiEvent.category));
                // Every other application event goes through convertCategory, which throws for
                // categories it does not map.
                genEvent.setPath(EventPathResolver.getApplicationEventPath(guiEvent.componentname));
            }

            genEvent.setMessage(guiEvent.message);
            ret.add(genEvent);
        }

        return ret;
    }

    /**
     * Converts the guiDevice event into a genEvent for the device.
     * 
     * @param guiEvent
     * @param corbaInfo
     * @return the device event
     */
    @SuppressWarnings("unused")
    static hmi.eventhistory.model.Event convertDeviceEvent(Event guiEvent, EventCompleteCorbaInfo corbaInfo)
    {
        // The false flag selects the device path and the plain display infos.
        return convertGenericResourceEvent(guiEvent, corbaInfo, false);
    }

    /**
     * Converts the guiDevice event into a genEvent for the connection.
     * 
     * @param guiEvent
     * @param corbaInfo
     * @return the connection event
     */
    @SuppressWarnings("unused")
    static hmi.eventhistory.model.Event convertConnectionEvent(Event guiEvent, EventCompleteCorbaInfo corbaInfo)
    {
        // The true flag selects the connection path and appends the connection image.
        return convertGenericResourceEvent(guiEvent, corbaInfo, true);
    }

    // converts the guiEvent to a generation event. If guiEvent is of an unsupported category SimpleEvent.NULL_EVENT will be returned
    @SuppressWarnings("boxing")
    private static hmi.eventhistory.model.Event convertGenericResourceEvent(Event guiEvent, EventCompleteCorbaInfo corbaInfo,
            boolean forConnection)
    {
        AbstractEvent genEvent;
        // Value 0 maps to TRAP and values 1 and 2 to the status categories in convertCategory. Any
        // other value yields the shared NULL_EVENT, which the caller's set then holds only once.
        switch (guiEvent.category.value())
        {
            case 0 :
                genEvent = new SimpleEvent(guiEvent.timestamp, new IhvAdditionalInfoImpl(guiEvent.internalKey),
                        convertSeverity(guiEvent.severity), convertCategory(guiEvent.category));
                break;
            case 1 :
            case 2 :
                genEvent = new StatusChangeEvent(guiEvent.timestamp,
                        new IhvAdditionalInfoImpl(guiEvent.internalKey), convertSeverity(guiEvent.severity), convertCategory(guiEvent.category));
                ((StatusChangeEvent) genEvent).setOldValue(guiEvent.oldValue);
                ((StatusChangeEvent) genEvent).setNewValue(guiEvent.newValue);
                break;
            default :
                //unsupported category, ignore
                return SimpleEvent.NULL_EVENT;
        }

        // set message and path to realize the connection heritage.
        genEvent.setMessage(guiEvent.message);
        // The connection path takes both the connection name and the device name. The device path
        // takes only the device name.
        if (forConnection)
            genEvent.setPath(EventPathResolver.getConnectionEventPath(guiEvent.source,
                                                                      ComponentNameProcessor.processComponentName(guiEvent.componentname),
                                                                      EventPathResolver.buildSourceName(corbaInfo.connectionName,
                                                                                                        corbaInfo.connectionNameSuffix),
                                                                      EventPathResolver.buildSourceName(corbaInfo.deviceName,
                                                                                                        corbaInfo.deviceNameSuffix),
                                                                      guiEvent.category));
        else
            genEvent.setPath(EventPathResolver.getDeviceEventPath(guiEvent.source,
                                                                  ComponentNameProcessor.processComponentName(guiEvent.componentname),
                                                                  EventPathResolver.buildSourceName(corbaInfo.deviceName,
                                                                                                    corbaInfo.deviceNameSuffix),
                                                                  guiEvent.category));

        // embed the additional infos fetched previously via corba into the genEvent
        IhvAdditionalInfoImpl additionalInfo = (IhvAdditionalInfoImpl) genEvent.getAdditionalInfo();
        // aditional, the connection icon must be appended to the displayinformations
        if (forConnection)
            additionalInfo.setParentsDisplayInfo(updateConnectionParentDisplayInfo(
                                                     convertEventDisplayCorbaInfo(corbaInfo.displayInfo), corbaInfo.connectionImageResources));
        else
            additionalInfo.setParentsDisplayInfo(convertEventDisplayCorbaInfo(corbaInfo.displayInfo));

        return genEvent;
    }

    // Converts guiEvent CORBA to genEvent categories.
    // must always be called to ensure uniformly logic
    static Category convertCategory(com.renvaza.ihivision.model.corba.events.Category category)
    {
        switch (category.value())
        {
            case 0 :
                return Category.TRAP;
            case 1 :
                return Category.STATUS_BETTER;
            case 2 :
                return Category.STATUS_WORSE;
            case 7 :
                return Category.APPLICATION_INFO;
            case 9 :
                return Category.USER_ACTIVITY;
            default :
                // Values 3 to 6 and 8 are rejected here. Every converted event must fall into one
                // of the five handled values.
                throw new IllegalArgumentException("Unsupported category " + category.toString());
        }
    }

    // Converts guiEvent CORBA to genEvent severities
    // must always be called to ensure uniformly logic
    static Severity convertSeverity(com.renvaza.ihivision.model.corba.events.Severity severity)
    {
        switch (severity.value())
        {
            case 0 :
                return Severity.INFO;
            case 1 :
                return Severity.WARNING;
            case 2 :
                return Severity.ERROR;
            default :
                // Only severities 0 to 2 are accepted; anything else aborts the whole conversion.
                throw new IllegalArgumentException("Unsupported severity " + severity.toString());
        }
    }

    /**
     * Converts CORBA sortinfos to evthistory sortinfos
     * 
     * @param corbaSortInfos
     * @return Converted sortinfos
     */
    @SuppressWarnings("null")
    static EvtSortInfo[][] convertSortInfo(SortInfo[][] corbaSortInfos)
    {
         // special case: empty array
        if (corbaSortInfos.length == 0)
        {
            // Empty input gives a 0 by 0 array.
            return new EvtSortInfo[0][0];
        }

        // Every row is sized from row 0, so all inner arrays must have that length.
        EvtSortInfo[][] ret = new EvtSortInfo[corbaSortInfos.length][corbaSortInfos[0].length];
        for (int i = 0; i < corbaSortInfos.length; i++)
        {
            for (int j = 0; j < corbaSortInfos[i].length; j++)
            {
                ret[i][j] = new EvtSortInfo(corbaSortInfos[i][j].name, corbaSortInfos[i][j].value);
            }
        }
        return ret;
    }
    /**
     * Converts CORBA displayinfos to displayinfos
     * 
     * @param corbaDispInfos
     * @return Converted displayinfos
     */
    static EventParentDisplayInfo[] convertEventDisplayCorbaInfo(EventDisplayCorbaInfo[] corbaDispInfos)
    {
         // special case: empty array
        if (corbaDispInfos.length == 0)
        {
            // Empty input gives a new empty array.
            return new EventParentDisplayInfo[0];
        }

        EventParentDisplayInfo[] ret = new EventParentDisplayInfo[corbaDispInfos.length];
        for (int i = 0; i < ret.length; i++)
        {
            IhvEventParentDisplayInfoImpl dispInfo = new IhvEventParentDisplayInfoImpl();
            dispInfo.setImageResources(corbaDispInfos[i].imageResources);

            SortInfo[] corbaSortInfo = corbaDispInfos[i].sortInfo;
            // Each display info keeps its own sort info array, of the same length as the remote
            // one.
            EvtSortInfo[] genSortInfo = new EvtSortInfo[corbaSortInfo.length];

            for (int j = 0; j < corbaSortInfo.length; j++)
            {
                genSortInfo[j] = new EvtSortInfo(corbaSortInfo[j].name, corbaSortInfo[j].value);
            }
            dispInfo.setSortInfo(genSortInfo);
            ret[i] = dispInfo;
        }
        return ret;
    }

    /**
     * Calls the corba method to retreive the additional infos for
     * the passed guiEvents. In a first step, the guiContainerIds are fetched from
     * the events. Only distict ids are used for the expensive corba call.
     * 
     * @param guiEvents
     * @return Collection of the additional infos
     */
    @SuppressWarnings("boxing")
    static Map<Long, EventCompleteCorbaInfo> retreiveCompleteEventInfos(Collection<Event> guiEvents, RemoteProject remoteProject)
    {
        Map<Long, EventCompleteCorbaInfo> ret = new HashMap<Long, EventCompleteCorbaInfo>();
        if (guiEvents == null || remoteProject == null)
        {
            throw new IllegalArgumentException("Null arguments not allowed");
        }

        Set<Long> guiContainerIds = new HashSet<Long>();

        // extract distict gcids to preempt any remote refetch of duplicate keys
        for (Event event : guiEvents)
        {
            // Many events of one container share a single entry in the batch call.
            guiContainerIds.add(event.guiContainerId);
        }
        // The conversion to an array fixes the order of the ids. The remote answer is paired with
        // it by index, so it must come back in the same order and with the same length.
        Long[] uniqueIds = guiContainerIds.toArray(new Long[0]);
        
        @SuppressWarnings("deprecation")
        EventCompleteCorbaInfo[] remoteAdditionalInfos = remoteProject.getEventCompleteInfo(ArrayUtils.toPrimitive(uniqueIds));

        // fill the map for conversion in the next step
        for (int i = 0; i < remoteAdditionalInfos.length; i++)
        {
            ret.put(uniqueIds[i], remoteAdditionalInfos[i]);
        }
        return ret;
    }

    // simply adds an empty displayinfo, used when additional images are added
    // (such as for connection nodes in front of device nodes)
    private static EventParentDisplayInfo[] updateConnectionParentDisplayInfo(EventParentDisplayInfo[] ihvDispInfos,
            String[] connectionImage)
    {
        // The connection info goes last. For example, two device display infos become three
        // entries, with the connection image at index 2.
        EventParentDisplayInfo[] ret = new EventParentDisplayInfo[ihvDispInfos.length + 1];
        System.arraycopy(ihvDispInfos, 0, ret, 0, ihvDispInfos.length);
        ret[ret.length - 1] = new IhvEventParentDisplayInfoImpl(connectionImage, new EvtSortInfo[0]);
        return ret;
    }

    /**
     * For each event of category "trap" for every instance of the corresponding device,
     * a trap event of the same category must be displayed under the same device instance.
     * 
     * @param guiEvents
     * @return Collection of Events extended with trap-instance events.
     */
    @SuppressWarnings("boxing")
    private static Collection<Event> additionalRedirectForTrapEvents(Collection<Event> guiEvents, RemoteProject remoteProject)
    {
        if (guiEvents == null || remoteProject == null)
        {
            throw new IllegalArgumentException("Null arguments not allowed");
        }

        Set<Long> guiContainerIds = new HashSet<Long>();

        // extract distict gcids of trap event belonging to logical devices
        for (Event event : guiEvents)
        {
            // Only trap events, category 0, are looked up for device instances.
            if (event.category.value() == 0)
            {
                guiContainerIds.add(event.guiContainerId);
            }
        }
        Long[] uniqueIds = guiContainerIds.toArray(new Long[0]);
        
        // The result has one row of instance keys per requested id, in request order. The call is
        // made even when there are no trap events, with an empty id array.
        long[][] deviceInstanceEvtKeys = remoteProject.getDeviceCopyInfo(ArrayUtils.toPrimitive(uniqueIds));

        // fill the map for conversion in the next step
        Map<Long, long[]> deviceCopyMap = new HashMap<Long, long[]>();
        for (int i = 0; i < uniqueIds.length; i++)
        {
            deviceCopyMap.put(uniqueIds[i], deviceInstanceEvtKeys[i]);
        }

        // for all guiEvents of category trap belonging to a logical device,
        // create a copy of the event for each instance of the logical device.
        List<Event> withDeviceInstanceCopies = new ArrayList<Event>();
        for (Event event : guiEvents)
        {
            if (event.category.value() == 0)
            {
                long[] instanceEvtKeys = deviceCopyMap.get(event.guiContainerId);
                // Each key becomes the container id of a new copy. One trap on a device with three
                // instances therefore adds three events.
                for (long instanceEvtKey : instanceEvtKeys)
                {
                    withDeviceInstanceCopies.add(copyEventForGcId(event, instanceEvtKey));
                }
            }
        }

        // merge events
        guiEvents.addAll(withDeviceInstanceCopies);

        // The caller's collection is changed in place and returned. The caller casts the result
        // back to Set, which works only because this is the same object.
        return guiEvents;
    }

    // copies the event, attaching the copy to the given gui container
    private static Event copyEventForGcId(Event event, long guiContainerId)
    {
        // The copy keeps every field of the original except the container id and the last
        // argument.
        return new Event(event.dbDeleted, event.eventId, event.internalKey,
                event.severity, event.category, event.timestamp, event.userName,
                event.source, event.componentname, event.message,
                event.oldValue, event.newValue, event.acknowledged,
                event.callingActionName, guiContainerId, 0l);
    }
}
