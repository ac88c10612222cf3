/*
 * Reads and writes a port's scheduled-traffic gate settings over SNMP through the given Agent,
 * addressing each MIB variable by its name plus the instance suffix passed at construction.
 * Setters report failure as false, and getters report it as -1, null or an empty string, when the
 * agent call throws. Cycle times travel as a numerator and denominator pair converted by
 * TsnMIBHelper. Control lists travel as hex octet strings that the same helper turns into and out
 * of TimeSlot lists.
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

	
	//MIB_VAR_NAMES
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
	private static final String ST_MIB_CONFIG_CHANGE = "ieee8021STConfigChange";
	private static final String ST_MIB_ADMIN_BASE_TIME = "ieee8021STAdminBaseTime";
	
	private final Agent agent;
	private final String instance;
	
	public TsnPortManagerMIB(Agent agent, String instance) {
		this.agent = agent;
		this.instance = instance;
		
		// Applied once to the agent passed in, before this object makes any request.
		agent.setTimeout(Constants.SNMP_TIMEOUT);
		
	}

	@Override
	public boolean setAdminCycleTime(Integer cycleTime) {
		// Both parts are divided by the value TsnMIBHelper.ggt returns for 1 and SECOND; these
		// divisions run before the try block, so only the SNMP writes are guarded.
		Integer ggt = TsnMIBHelper.ggt(1, Constants.SECOND);
		Integer new_numerator = cycleTime / ggt;
		Integer new_denominator = Constants.SECOND / ggt;
		
		try {
			// The numerator is written first; if that write fails the denominator is never written
			// and the method returns false.
			if (!agent.setSnmpVal(ST_MIB_ADMIN_CYCLE_TIME_NUMERATOR, instance, new_numerator.toString()))
				return false;
			return agent.setSnmpVal(ST_MIB_ADMIN_CYCLE_TIME_DENOMINATOR, instance, new_denominator.toString());
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean setAdminControlListLength(Integer length) {
		try {
			// A null length throws inside the try and is reported as false.
			return agent.setSnmpVal(ST_MIB_ADMIN_CONTROL_LIST_LENGTH, instance, length.toString());
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean setAdminControlList(LinkedList<TimeSlot> timeSlots) {
		// Only the admin list is ever written here; setControlList is called with false, so the
		// oper variable is only read in this class.
		return setControlList(false, TsnMIBHelper.generateControlList(timeSlots));
	}

	@Override
	public Integer getAdminCycleTime() {
		try {
			// Both parts are fetched before combining; a null result or any agent exception yields
			// -1 rather than a partial value.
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
		// getControlList returns null on failure, and that null is handed to
		// TsnMIBHelper.processControlList unchanged.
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
			// Enabling writes the text "1" and disabling writes "0"; the agent receives strings,
			// not integers.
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
			return agent.setSnmpVal(ST_MIB_CONFIG_CHANGE, instance, "1");
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Unlike the other accessors, this one calls getSnmpValUncaught with name and instance joined
	 * into one string. Every space is stripped from the returned value before it is wrapped in an
	 * OctetString with radix 16. Any exception is printed and turned into null.
	 */
	private OctetString getControlList(boolean operational) {
		String mibVar = ST_MIB_ADMIN_CONTROL_LIST;
		if(operational)
			mibVar = ST_MIB_OPER_CONTROL_LIST;
		
		try {
			MibVariable result = agent.getSnmpValUncaught(mibVar + instance);
			return new OctetString(result.getValue().replaceAll(" ", ""), 16);
		} catch (Exception e) {
			System.out.println("Error getting Admin control list: " + e.toString());
			return null;
		}
		
	}
	
	/**
	 * Joins name and instance into one argument as getControlList does and sends the list as hex
	 * text; a null controlList throws inside the try and yields false.
	 */
	private boolean setControlList(boolean operational, OctetString controlList) {
		String mibVar = ST_MIB_ADMIN_CONTROL_LIST;
		if(operational)
			mibVar = ST_MIB_OPER_CONTROL_LIST;
		
		try {
			return agent.setSnmpVal(mibVar + instance, controlList.toHexString() );
		} catch (Exception e) {
			System.out.println("Error setting Admin control list: " + e.toString());
			return false;
		}
		
	}

	@Override
	public boolean setAdminBaseTime(String adminBaseTime) {
		try {
			// The base time string is sent exactly as given; no format check happens here.
			return agent.setSnmpVal(ST_MIB_ADMIN_BASE_TIME, instance, adminBaseTime);
		} catch (Exception e) {
			System.out.println("Error setting Admin Base Time: " + e.toString());
			return false;
		}
	}

	@Override
	public String getAdminBaseTime() {
		try {
			// Returns the display form of the value rather than an integer, and an empty string on
			// any failure.
			return agent.getSnmpVal(ST_MIB_ADMIN_BASE_TIME, instance).getDisplayValue();
		} catch (Exception e) {
			System.out.println("Error getting Admin Base Time: " + e.toString());
			return "";
		}
	}

}
