/*
 * Converts raw CORBA events into event-history model events, each tagged with a path and parent
 * display info. convertAllIhvEvents drives the flow: it prunes unsupported categories, splits
 * device-side from application-side events, and converts the application events directly. It then
 * duplicates trap events for device copies, fetches one complete info per gui container from the
 * remote project, and emits a device event, a connection event or both for each input. Remote
 * calls are batched by container id, and their results are matched to ids by array position. A
 * severity other than 0, 1 or 2 raises IllegalArgumentException, which aborts the whole
 * conversion.
 */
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

public class IhvEvent2HistoryEventConverter {
    
    public static Collection<hmi.eventhistory.model.Event> convertAllIhvEvents(Collection<Event> events, RemoteProject remoteProject) {
        Set<hmi.eventhistory.model.Event> result = new HashSet<>();
        // The filter removes unsupported events from the caller's collection itself, so events is
        // changed in place. Results are gathered in HashSets, so model events that are equal under
        // equals collapse into one.
        events = EventHistoryFilter.filterSupportedByEventHistory(events);
        Collection<Event> deviceEvents = new HashSet<>();
        Collection<Event> appEvents = new HashSet<>();
        EventHistoryFilter.splitDeviceAndAppEvents(events, deviceEvents, appEvents);
        
        result.addAll(convertApplicationEvents(appEvents));
        // Trap duplicates must be added before the info lookup so that their container ids are
        // included in the batch request. Otherwise the map lookup below would find no entry for
        // them.
        deviceEvents = additionalRedirectForTrapEvents(deviceEvents, remoteProject);
        Map<Long, EventCompleteCorbaInfo> guiContainerId2EventInfoMappings = 
                retreiveCompleteEventInfos(deviceEvents, remoteProject);
        for(Event ihvEvt : deviceEvents) {
            EventCompleteCorbaInfo info = guiContainerId2EventInfoMappings.get(ihvEvt.guiContainerId);
            // Events from deleted devices produce nothing. A connectionId of -1 means the
            // container is a plain device, so only the device view is emitted.
            if(info.fromDeletedDevice) {
                continue;
            } else if(info.connectionId == -1) {
                result.add(convertDeviceEvent(ihvEvt, info));
            } else {
                // trap events are always shown for both connection and device
                if(ihvEvt.category == 0) {
                    result.add(convertConnectionEvent(ihvEvt, info));
                    result.add(convertDeviceEvent(ihvEvt, info));
                } else {
                    result.add(convertConnectionEvent(ihvEvt, info));
                    // A status change also appears under the device only when the connection
                    // forwards its status.
                    if(info.connectionPropForwardsStatus) {
                        result.add(convertDeviceEvent(ihvEvt, info));
                    }
                }
            }
        }
        
        return result;
    }

    /**
     * User events (category 9) become UserEvents filed under the user's name, with the component
     * name kept as the session id. All other events become SimpleEvents under
     * APPLICATION/<component>. After filtering only categories 7 and 9 reach this method, which
     * matters because convertCategory throws on anything else.
     */
    static Collection<hmi.eventhistory.model.Event> convertApplicationEvents(Collection<Event> events) {
        Set<hmi.eventhistory.model.Event> result = new HashSet<>();
        for(Event ihvEvt : events) {
            SimpleEvent event;
            if(EventHistoryFilter.isUserEvent(ihvEvt)) {
                event  = new UserEvent(ihvEvt.timestamp, new IhvAdditionalInfoImpl(ihvEvt.internalKey), 
                        convertSeverity(ihvEvt.severity), Category.USER_ACTIVITY);
                event.setPath(EventPathResolver.getUserEventPath(ihvEvt.userName));
                ((UserEvent)event).setSessionId(ihvEvt.componentname);
            } else {
                event = new SimpleEvent(ihvEvt.timestamp, new IhvAdditionalInfoImpl(ihvEvt.internalKey), 
                        convertSeverity(ihvEvt.severity), convertCategory(ihvEvt.category));
                event.setPath(EventPathResolver.getApplicationEventPath(ihvEvt.componentname));
            }
            event.setMessage(ihvEvt.message);
            result.add(event);
        }
        return result;
    }
    
    static hmi.eventhistory.model.Event convertDeviceEvent(Event ihvEvent, EventCompleteCorbaInfo info) {
        return convertGenericResourceEvent(ihvEvent, info, false);
    }
    
    static hmi.eventhistory.model.Event convertConnectionEvent(Event ihvEvent, EventCompleteCorbaInfo info) {
        return convertGenericResourceEvent(ihvEvent, info, true);
    }
    
    /**
     * Shared by the device and connection views. The connection flag selects the path root and
     * whether a connection entry is appended to the parent display info. Categories other than 0,
     * 1 and 2 return the shared NULL_EVENT without setting a message or path.
     */
    private static hmi.eventhistory.model.Event convertGenericResourceEvent(Event ihvEvent, EventCompleteCorbaInfo info, boolean connection) {
        AbstractEvent result;
        switch(ihvEvent.category) {
        case 1:
        case 2:
            // Status changes carry the old and new values, so the history can show the transition.
            result = new StatusChangeEvent(ihvEvent.timestamp, new IhvAdditionalInfoImpl(ihvEvent.internalKey), 
                    convertSeverity(ihvEvent.severity), convertCategory(ihvEvent.category));
            ((StatusChangeEvent)result).setOldValue(ihvEvent.oldValue);
            ((StatusChangeEvent)result).setNewValue(ihvEvent.newValue);
            break;
        case 0:
            result = new SimpleEvent(ihvEvent.timestamp, new IhvAdditionalInfoImpl(ihvEvent.internalKey),
                    convertSeverity(ihvEvent.severity), convertCategory(ihvEvent.category));
            break;
        default:
            return SimpleEvent.NULL_EVENT;
        }
            
        result.setMessage(ihvEvent.message);
        if(connection) {
            // Device and connection names pass through buildSourceName to gain their bracketed
            // suffix. For example, connection "c1", device "sw1" with suffix "2" and processed
            // component "port3" give CONNECTIONS/"c1"/sw1(2)/port3.
            result.setPath(EventPathResolver.getConnectionEventPath(ihvEvent.source, 
                    ComponentNameProcessor.processComponentName(ihvEvent.componentname, false), 
                    EventPathResolver.buildSourceName(info.connectionName, info.connectionNameSuffix), 
                    EventPathResolver.buildSourceName(info.deviceName, info.deviceNameSuffix), 
                    ihvEvent.category));
        } else {
            result.setPath(EventPathResolver.getDeviceEventPath(ihvEvent.source, 
                    ComponentNameProcessor.processComponentName(ihvEvent.componentname, false), 
                    EventPathResolver.buildSourceName(info.deviceName, info.deviceNameSuffix), 
                    ihvEvent.category));
        }
        
        // The cast expects the additional info to be the IhvAdditionalInfoImpl passed to the
        // constructor above.
        IhvAdditionalInfoImpl displayInfo = (IhvAdditionalInfoImpl)result.getAdditionalInfo();
        if(connection) {
            // For the connection view, the connection itself is appended as the last parent, after
            // the parents from the remote info.
            EventParentDisplayInfo[] updatedParentDisplayInfo =
                    updateConnectionParentDisplayInfo(convertEventDisplayCorbaInfo(info.displayInfo),
                            info.connectionImageResources);
            displayInfo.setParentsDisplayInfo(updatedParentDisplayInfo);
        } else {
            displayInfo.setParentsDisplayInfo(convertEventDisplayCorbaInfo(info.displayInfo));
        }
        
        return result;
    }
    
    static Category convertCategory(int category) {
        switch(category) {
        case 0:
            return Category.TRAP;
        case 1:
            return Category.STATUS_BETTER;
        case 2:
            return Category.STATUS_WORSE;
        case 7:
            return Category.APPLICATION_INFO;
        case 9:
            return Category.USER_ACTIVITY;
        default:
            throw new IllegalArgumentException("Unsupported category " + category);
        }
    }
    
    static Severity convertSeverity(int severity) {
        switch(severity) {
        case 0:
            return Severity.INFO;
        case 1:
            return Severity.WARNING;
        case 2:
            return Severity.ERROR;
        default:
            throw new IllegalArgumentException("Unsupported severity " + severity);
        }
    }
    
    static EvtSortInfo[][] convertSortInfo(SortInfo[][] sortInfo) {
        // An empty outer array returns a 0x0 array. Otherwise every row is allocated as long as
        // the first input row, and each name/value pair is copied into a new EvtSortInfo at the
        // same indices.
        if(sortInfo.length == 0) {
            return new EvtSortInfo[0][0];
        }
        EvtSortInfo[][] result = new EvtSortInfo[sortInfo.length][sortInfo[0].length];
        for(int i = 0; i < sortInfo.length; i++) {
            for(int j = 0; j < sortInfo[i].length; j++) {
                result[i][j] = new EvtSortInfo(sortInfo[i][j].name, sortInfo[i][j].value);
            }
        }
        return result;
    }
    
    /**
     * Builds one display-info parent per CORBA entry, setting its image resources from that entry.
     * Each SortInfo is converted into an EvtSortInfo, keeping the same order.
     */
    static EventParentDisplayInfo[] convertEventDisplayCorbaInfo(EventDisplayCorbaInfo[] evtDisplCorbaInfo) {
        if(evtDisplCorbaInfo.length == 0) {
            return new EventParentDisplayInfo[0];
        } else {
            EventParentDisplayInfo[] result = new EventParentDisplayInfo[evtDisplCorbaInfo.length];
            for(int i = 0; i < result.length; i++) {
                IhvEventParentDisplayInfoImpl parent = new IhvEventParentDisplayInfoImpl();
                parent.setImageResources(evtDisplCorbaInfo[i].imageResources);
                SortInfo[] onlySortInfo = evtDisplCorbaInfo[i].sortInfo;
                EvtSortInfo[] evtInfo = new EvtSortInfo[onlySortInfo.length];
                for(int j = 0; j < onlySortInfo.length; j++) {
                    evtInfo[j] = new EvtSortInfo(onlySortInfo[j].name, onlySortInfo[j].value);
                }
                parent.setSortInfo(evtInfo);
                result[i] = parent;
            }
            return result;
        }
    }
    
    /**
     * Collects the distinct container ids and asks the remote project for all of them in a single
     * call. Duplicate ids collapse in the set, so each container is queried once. The i-th
     * returned info is paired with the i-th id, so the reply must list infos in request order.
     */
    static Map<Long, EventCompleteCorbaInfo> retreiveCompleteEventInfos(Collection<Event> inputEvents, RemoteProject remoteProject) {
        Map<Long, EventCompleteCorbaInfo> guiContainerId2EventInfoMappings = new HashMap<>();
        if(inputEvents == null || remoteProject == null) {
            throw new IllegalArgumentException("Null arguments not allowed");
        }
        Set<Long> propGuiContainerIds = new HashSet<>();
        for(Iterator<Event> iter = inputEvents.iterator(); iter.hasNext();) { 
            propGuiContainerIds.add(iter.next().guiContainerId);
        }
        Long[] pgci = propGuiContainerIds.toArray(new Long[0]);
        EventCompleteCorbaInfo[] eventInfos = remoteProject.getEventCompleteInfo(ArrayUtils.toPrimitive(pgci));
        for(int i = 0; i < eventInfos.length; i++) {
            guiContainerId2EventInfoMappings.put(pgci[i], eventInfos[i]);
        }
        return guiContainerId2EventInfoMappings;
    }
    
    /**
     * Returns a new array one longer than the input: the existing parents are copied in order, and
     * the connection entry with its images and empty sort info goes last. For example, two parents
     * give three entries.
     */
    private static EventParentDisplayInfo[] updateConnectionParentDisplayInfo(EventParentDisplayInfo[] input, String[] connectionImgResources) {
        EventParentDisplayInfo[] result = new EventParentDisplayInfo[input.length + 1];
        System.arraycopy(input, 0, result, 0, input.length);
        result[result.length-1] = new IhvEventParentDisplayInfoImpl(connectionImgResources, new EvtSortInfo[0]);
        return result;
    }
    
    // adds a copy of every trap event for each device copy of its gui container
    private static Collection<Event> additionalRedirectForTrapEvents(Collection<Event> inputEvents, RemoteProject remoteProject) {
        if(inputEvents == null || remoteProject == null) {
            throw new IllegalArgumentException("Null arguments not allowed");
        }
        Set<Long> propGuiContainerIds = new HashSet<>();
        for(Iterator<Event> iter = inputEvents.iterator(); iter.hasNext();) {
            Event event = iter.next();
            if(event.category == 0) {
                propGuiContainerIds.add(event.guiContainerId);
            }
        }
        // Only trap containers are sent to getDeviceCopyInfo, and the returned rows are matched to
        // ids by position.
        Long[] pgci = propGuiContainerIds.toArray(new Long[0]);
        long[][] copyInfos = remoteProject.getDeviceCopyInfo(ArrayUtils.toPrimitive(pgci));
        Map<Long, long[]> copyMappings = new HashMap<>();
        for(int i = 0; i < pgci.length; ++i) {
            copyMappings.put(pgci[i], copyInfos[i]);
        }
        List<Event> duplicates = new ArrayList<>();
        for(Iterator<Event> iter = inputEvents.iterator(); iter.hasNext();) {
            Event event = iter.next();
            if(event.category == 0) {
                long[] copies = copyMappings.get(event.guiContainerId);
                for(long copyGcId : copies) {
                    duplicates.add(copyEventForGcId(event, copyGcId));
                }
            }
        }
        // Copies are added only after both passes, because adding to inputEvents while iterating
        // over it would throw ConcurrentModificationException; this also means copies are never
        // copied again. For example, a trap on container 5 whose copies are {8, 9} gains two
        // events carrying 8 and 9, so it is later shown for all three containers.
        inputEvents.addAll(duplicates);
        return inputEvents;
    }
    
    private static Event copyEventForGcId(Event originalEvent, long gcid) {
        // The copy keeps every field of the original except the two values after
        // callingActionName, which become gcid and 0L.
        return new Event(originalEvent.dbDeleted, originalEvent.eventId, originalEvent.internalKey, 
                originalEvent.severity, originalEvent.category, originalEvent.timestamp, originalEvent.userName,
                originalEvent.source, originalEvent.componentname, originalEvent.message, 
                originalEvent.oldValue, originalEvent.newValue, originalEvent.acknowledged, 
                originalEvent.callingActionName, gcid, 0L, originalEvent.troubleshootingData);
    }
    
    
}
