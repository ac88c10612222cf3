/*
 * Renders event-related CORBA structures as readable text by walking each array or collection with
 * a StringBuilder and appending labels and values. The methods nest: a complete info string embeds
 * the display info string, which in turn embeds the sort info string. No method checks its
 * argument, so a null array or collection fails in the for loop with a NullPointerException.
 */
package com.renvaza.ihivision.gui.eventhistory;

import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfo;
import com.renvaza.ihivision.model.corba.project.EventDisplayCorbaInfo;
import com.renvaza.ihivision.model.corba.project.SortInfo;

import java.util.Arrays;
import java.util.Collection;

public class CorbaResources2StringConverter {
    
    /**
     * Entries are appended back to back with no separator, and an empty array gives just
     * "EventDisplayInfo[]". Arrays.deepToString prints the image array's contents, recursing into
     * nested arrays, rather than the array's identity.
     */
    public static String eventDisplayCorbaInfoList2String(EventDisplayCorbaInfo[] evtDisplInfo) {
        StringBuilder sb = new StringBuilder("EventDisplayInfo[");
        for (EventDisplayCorbaInfo eventSortInfo : evtDisplInfo) {
            sb.append("{imgResources = ");
            sb.append(Arrays.deepToString(eventSortInfo.imageResources));
            sb.append("; sortInfo = ");
            sb.append(sortInfoList2String(eventSortInfo.sortInfo));
            sb.append('}');
        }
        sb.append(']');
        return sb.toString();
    }
    
    /**
     * Each pair becomes {name=...; value=...} with nothing between pairs; for one pair n=v the
     * result is SortInfo[{name=n; value=v}].
     */
    public static String sortInfoList2String(SortInfo[] sortInfo) {
        StringBuilder sb = new StringBuilder("SortInfo[");
        for (SortInfo srtInf : sortInfo) {
            sb.append("{name=");
            sb.append(srtInf.name);
            sb.append("; value=");
            sb.append(srtInf.value);
            sb.append('}');
        }
        sb.append(']');
        return sb.toString();
    }
    
    /**
     * Each event takes five lines, each ending in a newline, with the last four starting with a
     * space. Unlike the other methods there is no bracketed header, so an empty collection gives
     * an empty string.
     */
    public static String corbaEvents2String(Collection<Event> ihvEvts) {
        StringBuilder sb = new StringBuilder();
        for(Event ihvEvt : ihvEvts) {
            sb.append("Event: ");
            sb.append("id: ");
            sb.append(ihvEvt.eventId);
            sb.append(" InternalKey: ");
            sb.append(ihvEvt.internalKey);
            sb.append(" Timestamp: ");
            sb.append(ihvEvt.timestamp);
            sb.append('\n');
            sb.append(" Severity: ");
            sb.append(ihvEvt.severity);
            sb.append(" Category: ");
            sb.append(ihvEvt.category);
            sb.append('\n');
            sb.append(" Source: ");
            sb.append(ihvEvt.source);
            sb.append(" Component: ");
            sb.append(ihvEvt.componentname);
            sb.append('\n');
            sb.append(" Message: ");
            sb.append(ihvEvt.message);
            sb.append('\n');
            sb.append(" GuiContainerId: ");
            sb.append(ihvEvt.guiContainerId);
            sb.append(" ModelContainerId: ");
            sb.append(ihvEvt.modelContainerId);
            sb.append('\n');
        }
        return sb.toString();
    }
    
    public static String eventCompleteCorbaInfoList2String(EventCompleteCorbaInfo[] evtInfo) {
        // The header ends in a newline and so does each entry, which leaves the closing bracket on
        // a line by itself. Each entry's display info is rendered through
        // eventDisplayCorbaInfoList2String.
        StringBuilder sb = new StringBuilder("EventCompleteCorbaInfo[\n");
        for (EventCompleteCorbaInfo info : evtInfo) {
            sb.append("delDevice = ").append(info.fromDeletedDevice)
                    .append(", deviceName = ").append(info.deviceName)
                    .append(", deviceNameSuffix = ").append(info.deviceNameSuffix)
                    .append(", connectionId = ").append(info.connectionId)
                    .append(", connectionName = ").append(info.connectionName)
                    .append(", connectionNameSuffix = ").append(info.connectionNameSuffix)
                    .append(", connImgResources = ")
                    .append(Arrays.deepToString(info.connectionImageResources))
                    .append(", connectionPropForwardsStatus = ").append(info.connectionPropForwardsStatus)
                    .append(", displayInfo = ")
                    .append(eventDisplayCorbaInfoList2String(info.displayInfo))
                    .append('\n');
        }
        sb.append(']');
        return sb.toString();
    }
    
}
