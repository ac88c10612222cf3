/*
 * Reads and writes the scheduled gate settings of one port over SNMP through the given agent. Each
 * call names an ieee8021ST MIB variable together with the port instance given to the constructor.
 * Cycle time is held on the device as a numerator and denominator, and the gate control list as an
 * octet string; TsnMIBHelper converts both to and from an integer cycle time and a list of time
 * slots. Exceptions are swallowed: setters return false, numeric getters -1. commit writes
 * ConfigChange so the device applies the admin values written before.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound.snmp;

import com.renvaza.common.utils.OctetString;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.ihivision.tsn.cnc.api.southbound.TsnPortManager;
import com.renvaza.ihivision.tsn.cnc.data.model.Constants;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TimeSlot;

import java.util.LinkedList;

public class TsnPortManagerMIB implements TsnPortManager {

    private final Agent agent;
    private final String instance;

    private static final String ST_MIB_ADMIN_CONTROL_LIST_LENGTH = "ieee8021STAdminControlListLength";
    private static final String ST_MIB_OPER_CONTROL_LIST_LENGTH = "ieee8021STOperControlListLength";

    private static final String ST_MIB_ADMIN_CONTROL_LIST = "ieee8021STAdminControlList";
    private static final String ST_MIB_OPER_CONTROL_LIST = "ieee8021STOperControlList";
    private static final String ST_MIB_SUPPORTED_LIST_MAX = "ieee8021STSupportedListMax";

    private static final String ST_MIB_ADMIN_CYCLE_TIME_NUMERATOR = "ieee8021STAdminCycleTimeNumerator";
    private static final String ST_MIB_ADMIN_CYCLE_TIME_DENOMINATOR = "ieee8021STAdminCycleTimeDenominator";

    private static final String ST_MIB_OPER_CYCLE_TIME_NUMERATOR = "ieee8021STOperCycleTimeNumerator";
    private static final String ST_MIB_OPER_CYCLE_TIME_DENOMINATOR = "ieee8021STOperCycleTimeDenominator";

    private static final String ST_MIB_GATE_ENABLED = "ieee8021STGateEnabled";

    private static final String ST_MIB_CONFIG_CHANGE = "ieee8021STConfigChange"; // set to 1

    private static final String ST_MIB_ADMIN_BASE_TIME = "ieee8021STAdminBaseTime";

    public TsnPortManagerMIB(Agent agent, String instance) {
        this.agent = agent;
        this.instance = instance;
        // The timeout is set on the agent object passed in, so every other holder of that agent
        // sees it too.
        agent.setTimeout(3); // Timeout of the MIB client
    }

    @Override
    public boolean setAdminCycleTime(Integer cycleTime) {

        // Cycle time is written as the fraction numerator/denominator of a second
        Integer ggt = TsnMIBHelper.ggt(1, Constants.SECOND);
        Integer new_numerator = cycleTime/ggt;
        Integer new_denominator = Constants.SECOND/ggt;
        try {
            // The numerator goes first; if it fails the denominator is left alone, but if only the
            // denominator fails the new numerator is already on the device.
            if (!agent.setSnmpVal(ST_MIB_ADMIN_CYCLE_TIME_NUMERATOR, instance, new_numerator.toString())) {
                return false;
            }
            return agent.setSnmpVal(ST_MIB_ADMIN_CYCLE_TIME_DENOMINATOR, instance, new_denominator.toString());
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean setAdminControlListLength(Integer length) {

        try {
            return agent.setSnmpVal(ST_MIB_ADMIN_CONTROL_LIST_LENGTH, instance, length.toString());
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean setAdminControlList(LinkedList<TimeSlot> timeSlots) {
        // The slots are encoded by generateControlList and sent as hex to the admin list variable.
        return setControlList(false, TsnMIBHelper.generateControlList(timeSlots));
    }

    @Override
    public Integer getAdminCycleTime() {
        try {
            // Any exception from either read or from calculateCycleTime gives -1, so callers must
            // treat -1 as an error, not a time.
            Integer numerator = agent.getSnmpVal(ST_MIB_ADMIN_CYCLE_TIME_NUMERATOR, instance).getIntValue();
            Integer denominator = agent.getSnmpVal(ST_MIB_ADMIN_CYCLE_TIME_DENOMINATOR, instance).getIntValue();
            return TsnMIBHelper.calculateCycleTime(numerator, denominator);
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public Integer getOperCycleTime() {
        try {
            Integer numerator = agent.getSnmpVal(ST_MIB_OPER_CYCLE_TIME_NUMERATOR, instance).getIntValue();
            Integer denominator = agent.getSnmpVal(ST_MIB_OPER_CYCLE_TIME_DENOMINATOR, instance).getIntValue();
            return TsnMIBHelper.calculateCycleTime(numerator, denominator);
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public LinkedList<TimeSlot> getAdminControlList() {
        // A failed read makes getControlList return null, and that null is passed to
        // processControlList unchanged.
        return TsnMIBHelper.processControlList(getControlList(false));
    }

    @Override
    public LinkedList<TimeSlot> getOperControlList() {

        return TsnMIBHelper.processControlList(getControlList(true));
    }

    @Override
    public Integer getAdminControlListLength() {
        try {
            return agent.getSnmpVal(ST_MIB_ADMIN_CONTROL_LIST_LENGTH, instance).getIntValue();
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public Integer getOperControlListLength() {
        try {
            return agent.getSnmpVal(ST_MIB_OPER_CONTROL_LIST_LENGTH, instance).getIntValue();
        } catch (Exception e) {
            return -1;

        }
    }

    @Override
    public Integer getSupportedListMax() {
        try {
            return agent.getSnmpVal(ST_MIB_SUPPORTED_LIST_MAX, instance).getIntValue();
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public boolean enableGates() {
        try {
            // Writes 1 to GateEnabled; disableGates writes 0 to the same variable.
            return agent.setSnmpVal(ST_MIB_GATE_ENABLED, instance, "1");
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean disableGates() {
        try {
            return agent.setSnmpVal(ST_MIB_GATE_ENABLED, instance, "0");
        } catch (Exception e) {
            return false;
        }

    }

    @Override
    public boolean commit() {
        try {
            // Writing 1 to ConfigChange makes the device apply the admin cycle time, base time and
            // control list; the setters before it only stage those values.
            return agent.setSnmpVal(ST_MIB_CONFIG_CHANGE, instance, "1");
        } catch (Exception e) {
            return false;
        }

    }

    // Note: the control list value is read as a hex string
    private OctetString getControlList(boolean operational) {
        String mibVar = ST_MIB_ADMIN_CONTROL_LIST;
        if (operational) {
            mibVar = ST_MIB_OPER_CONTROL_LIST;
        }
        try {
            // Unlike the other calls, this read joins variable and instance into one name and uses
            // the uncaught form, so its errors reach the catch below and are printed.
            MibVariable result = agent.getSnmpValUncaught(mibVar + instance);
            // Spaces are stripped and the rest parsed as base 16, e.g. "0A 01 FF" becomes the
            // digits 0A01FF.
            return new OctetString(result.getValue().replaceAll(" ", ""), 16);
        } catch (Exception e) {
            System.out.println("Error getting Admin control list: " + e.toString());
        }
        return null;
    }

    private boolean setControlList(boolean operational, OctetString controlList) {
        String mibVar = ST_MIB_ADMIN_CONTROL_LIST;
        if (operational) {
            mibVar = ST_MIB_OPER_CONTROL_LIST;
        }
        try {
            // The encoded list goes out as a hex string with the instance already appended; a null
            // list throws inside the try and yields false.
            return agent.setSnmpVal(mibVar + instance, controlList.toHexString());
        } catch (Exception e) {
            System.out.println("Error setting Admin control list: " + e.toString());
        }
        return false;
    }

    @Override
    public boolean setAdminBaseTime(String adminBaseTime) {
        try {
            // The base time text is passed to the agent unchanged, with no parsing or checks here.
            return agent.setSnmpVal(ST_MIB_ADMIN_BASE_TIME, instance, adminBaseTime);
        } catch (Exception e) {
            System.out.println("Error setting Admin Base Time: " + e.toString());
        }
        return false;
    }

    @Override
    public String getAdminBaseTime() {
        try {
            // On failure an empty string comes back instead of -1, since this value is text.
            return agent.getSnmpVal(ST_MIB_ADMIN_BASE_TIME, instance).getDisplayValue();
        } catch (Exception e) {
            System.out.println("Error getting Admin Base Time: " + e.toString());
        }
        return "";
    }
}
