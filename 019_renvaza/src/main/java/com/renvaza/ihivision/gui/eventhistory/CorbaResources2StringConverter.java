/*
 * Turns the event-related CORBA structures into readable text, keeping no state between calls.
 * Each method walks its array or collection and appends the field values of every entry into a
 * StringBuilder. The printers nest: eventCompleteCorbaInfoList2String calls
 * eventDisplayCorbaInfoList2String for each entry's displayInfo, which in turn calls
 * sortInfoList2String. A single call therefore prints the whole tree.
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
   * Prints a readable form of an array of EventDisplayCorbaInfo
   */
  public static String eventDisplayCorbaInfoList2String(EventDisplayCorbaInfo[] evtDisplInfo) { 
    StringBuilder sb = new StringBuilder("EventDisplayInfo[");
    // A null array throws NullPointerException here. An empty array yields "EventDisplayInfo[]".
    // Entries are joined with no separator between the closing and opening braces.
    for (EventDisplayCorbaInfo eventSortInfo : evtDisplInfo) {
      // Arrays.deepToString prints nested arrays element by element and prints "null" for a null
      // imageResources. A null sortInfo, however, fails inside sortInfoList2String.
      sb.append("{imgResources = ")
        .append(Arrays.deepToString(eventSortInfo.imageResources))
        .append("; sortInfo = ")
        .append(sortInfoList2String(eventSortInfo.sortInfo))
        .append('}');
    }
    sb.append(']');
    
    return sb.toString();
  }
  
  /**
   * Prints to a string a sort info array
   */
  public static String sortInfoList2String(SortInfo[] sortInfo) {
    StringBuilder sb = new StringBuilder("SortInfo[");
    // With two entries the result is "SortInfo[{name=a; value=1}{name=b; value=2}]". Null name or
    // value fields print as "null".
    for (SortInfo srtInf : sortInfo) {
      sb.append("{name=")
        .append(srtInf.name)
        .append("; value=")
        .append(srtInf.value)
        .append('}');
    }
    sb.append(']');
    
    return sb.toString();
  }
  
  /**
   * Gathers the printed content of a
   * collection of Corba events as a String
   */
  public static String corbaEvents2String(Collection<Event> ihvEvts) {
    StringBuilder sb = new StringBuilder();
    
    // Each event adds four text lines, each ending in a newline. An empty collection returns an
    // empty string.
    for (Event ihvEvt : ihvEvts) {
      sb.append("Event: ")
        .append("id: ")
        .append(ihvEvt.eventId)
        .append(" InternalKey: ")
        .append(ihvEvt.internalKey)
        .append(" Timestamp: ")
        .append(ihvEvt.timestamp)
        .append("\n");      
      sb.append(" Severity: ")
        .append(ihvEvt.severity.value())
        .append(" Category: ")
        .append(ihvEvt.category.value()).append("\n");
      sb.append(" Source: ")
        .append(ihvEvt.source)
        .append(" Component: ")
        .append(ihvEvt.componentname).append("\n");
      sb.append(" Message: ")
        .append(ihvEvt.message).append("\n");
      sb.append(" GuiContainerId: ")
        .append(ihvEvt.guiContainerId)
        .append(" ModelContainerId: ")
        .append(ihvEvt.modelContainerId).append("\n");
    }
    
    return sb.toString();
  }
  
  /**
   * Prints a readable form of an array of EventCompleteCorbaInfo
   */
  public static String eventCompleteCorbaInfoList2String(EventCompleteCorbaInfo[] evtInfo) {
    StringBuilder sb = new StringBuilder("EventCompleteCorbaInfo[\n");
    // Every entry ends with a newline, so the closing bracket appended after the loop sits on a
    // line of its own.
    for (EventCompleteCorbaInfo info : evtInfo) {
      sb.append("delDevice = ")
        .append(info.fromDeletedDevice)
        .append(", deviceName = ")
        .append(info.deviceName)
        .append(", deviceNameSuffix = ")
        .append(info.deviceNameSuffix)
        .append(", connectionId = ")
        .append(info.connectionId)
        .append(", connectionName = ")
        .append(info.connectionName)
        .append(", connectionNameSuffix = ")
        .append(info.connectionNameSuffix)
        .append(", connImgResources = ")
        .append(Arrays.deepToString(info.connectionImageResources))
        .append(", connectionPropForwardsStatus = ")
        .append(info.connectionPropForwardsStatus)
        .append(", displayInfo = ")
        .append(eventDisplayCorbaInfoList2String(info.displayInfo))
        .append("\n");
    }
    sb.append(']');

    return sb.toString();
  }
  
  
}
