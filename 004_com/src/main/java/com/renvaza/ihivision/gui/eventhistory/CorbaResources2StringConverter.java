/*
 * Renders CORBA event structures as readable text for logging and dumps. Each method walks its
 * array or collection with a StringBuilder and appends field name/value pairs. The complete-info
 * formatter embeds the display-info formatter, which in turn embeds the sort-info formatter, so
 * one call prints the whole nested structure.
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
     * EventDisplayCorbaInfo[{imgResources = [[B]; sortInfo = SortInfo[{name=aCategory11NS1; value=0}]}{imgResources = [[B]; sortInfo = SortInfo[{name=aCategory12; value=1}]}{imgResources = [[B]; sortInfo = SortInfo[{name=aCategory11NS2; value=1}]}]
     */
    public static String eventDisplayCorbaInfoList2String(EventDisplayCorbaInfo[] eventDisplayInfo) {
        // The output prefix is "EventDisplayInfo[". Each element adds one {...} block and the
        // closing ']' follows the loop, so an empty array yields "EventDisplayInfo[]". A null
        // array throws NullPointerException from the for-each loop.
        StringBuilder sb = new StringBuilder("EventDisplayInfo[");
        for (EventDisplayCorbaInfo edInfo : eventDisplayInfo) {
            // Arrays.deepToString descends into nested arrays, so array contents are printed
            // instead of bare array identities.
            sb.append("{imgResources = ").append(Arrays.deepToString(edInfo.imageResources));
            sb.append("; sortInfo = ").append(sortInfoList2String(edInfo.sortInfo)).append('}');
        }
        sb.append(']');
        return sb.toString();
    }

    /**
     * SortInfo[{name=aCategory11NS1; value=0}]
     */
    public static String sortInfoList2String(SortInfo[] sortInfos) {
        // Same bracket pattern as above: for two entries with names a and b and values 0 and 1,
        // the result is SortInfo[{name=a; value=0}{name=b; value=1}].
        StringBuilder sb = new StringBuilder("SortInfo[");
        for (SortInfo si : sortInfos) {
            sb.append("{name=").append(si.name).append("; value=").append(si.value).append('}');
        }
        sb.append(']');
        return sb.toString();
    }

    /**
     * Each event is written as five newline-terminated lines. An empty collection gives an empty
     * string, with no header.
     */
    public static String corbaEvents2String(Collection<Event> events) {
        StringBuilder sb = new StringBuilder();
        for (Event e : events) {
            sb.append("Event: ").append("id: ").append(e.eventId).append(" InternalKey: ").append(e.internalKey).append(" Timestamp: ")
                    .append(e.timestamp).append("\n");
            // Severity and category are printed through value(), so the numeric code appears
            // rather than a symbolic name.
            sb.append(" Severity: ").append(e.severity.value()).append(" Category: ").append(e.category.value()).append("\n");
            sb.append(" Source: ").append(e.source).append(" Component: ").append(e.componentname).append("\n");
            sb.append(" Message: ").append(e.message).append("\n");
            sb.append(" GuiContainerId: ").append(e.guiContainerId).append(" ModelContainerId: ").append(e.modelContainerId).append("\n");
        }
        return sb.toString();
    }

    /**
     * EventCompleteCorbaInfo[
     * delDevice = false, deviceName = IE-24D9011Clean 41P, connectionId = 1009, connectionName = c[1], displayInfo = EventDisplayInfo[{imgResources = [[B]; sortInfo = SortInfo[{name=aCategory11NS1; value=0}]}{imgResources = [[B]; sortInfo = SortInfo[{name=aCategory12; value=1}]}{imgResources = [[B]; sortInfo = SortInfo[{name=aCategory11NS2; value=1}]}]
     * ]
     */
    public static String eventCompleteCorbaInfoList2String(EventCompleteCorbaInfo[] eventCompleteCorbaInfo) {
        // The header ends in a newline, and each element's line ends in one too. The closing ']'
        // therefore sits on its own line, right after the last element.
        StringBuilder sb = new StringBuilder("EventCompleteCorbaInfo[\n");
        for (EventCompleteCorbaInfo ecc : eventCompleteCorbaInfo) {
            sb.append("delDevice = ").append(ecc.fromDeletedDevice);
            sb.append(", deviceName = ").append(ecc.deviceName);
            sb.append(", deviceNameSuffix = ").append(ecc.deviceNameSuffix);
            sb.append(", connectionId = ").append(ecc.connectionId);
            sb.append(", connectionName = ").append(ecc.connectionName);
            sb.append(", connectionNameSuffix = ").append(ecc.connectionNameSuffix);
            sb.append(", connImgResources = ").append(Arrays.deepToString(ecc.connectionImageResources)).append(", connectionPropForwardsStatus = ").append(ecc.connectionPropForwardsStatus);
            // The nested display info is formatted by eventDisplayCorbaInfoList2String, so its
            // null rules apply here as well.
            sb.append(", displayInfo = ").append(eventDisplayCorbaInfoList2String(ecc.displayInfo)).append("\n");
        }
        sb.append(']');
        return sb.toString();
    }
}
