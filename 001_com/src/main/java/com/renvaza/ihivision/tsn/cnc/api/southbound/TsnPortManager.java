/*
 * Controls the scheduled gate settings of one port. The admin cycle time, control list, list
 * length and base time can be set and read; their oper counterparts can only be read. It also
 * reports the supported list maximum, switches the gates on or off and has a commit call. Setters
 * report success as a boolean.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound;

import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TimeSlot;

import java.util.LinkedList;

public interface TsnPortManager {

    public boolean setAdminCycleTime(Integer cycleTime);

    public boolean setAdminControlListLength(Integer length);

    public boolean setAdminControlList(LinkedList<TimeSlot> timeSlots);

    public boolean setAdminBaseTime(String adminBaseTime);

    public Integer getAdminCycleTime();

    public Integer getOperCycleTime();

    public LinkedList<TimeSlot> getAdminControlList();

    public LinkedList<TimeSlot> getOperControlList();

    public Integer getAdminControlListLength();

    public Integer getOperControlListLength();

    public Integer getSupportedListMax();

    public String getAdminBaseTime();

    public boolean enableGates();

    public boolean disableGates();

    public boolean commit();
}
