package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.multiconfig.core.ConfigItem;
import com.renvaza.multiconfig.core.ConfigValueEntry;
import com.renvaza.multiconfig.core.implementation.ImplDescrValue;
import com.renvaza.multiconfig.core.data.ValueRow;
import com.renvaza.multiconfig.core.callback.CBData;
import com.renvaza.multiconfig.controller.configperformer.PerformerMessage;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;

import java.util.List;
import java.util.Map;

/**
 * This performer handles cycle time, which consist of two values: numerator and denominator.
 * Its' value is calculated as numerator / denominator * numberOfSinNs. On read both values
 * are monitored and result is returned in ns. On write controller serves value only to
 * numerator. 
 */
public class IEEE8021ST_Performer extends AgentSnmpMibVarPerformer
{
	/** Variable names */
	private static final String MIB_OPER_CYCLE_TIME_NUMERATOR	= "ieee8021STOperCycleTimeNumerator";
	private static final String MIB_OPER_CYLE_TIME_DENOMINATOR	= "ieee8021STOperCycleTimeDenominator";
	private static final String MIB_ADMIN_CYCLE_TIME_NUMERATOR	= "ieee8021STAdminCycleTimeNumerator";
	private static final String MIB_ADMIN_CYCLE_TIME_DENOMINATOR= "ieee8021STAdminCycleTimeDenominator";
	private static final String MIB_CONFIG_CHANGE = "ieee8021STConfigChange";//writing sets configuration to effect
	/**
	 * Writes always use this value as the denominator, so the written numerator equals the cycle
	 * time in ns.
	 */
	private static final Integer S_IN_NS = 1000000000; // 1 s = 10⁹ ns

	@Override
	protected void readDataValue(ValueRow row, ImplDescrValue descrVal) throws InterruptedException, SnmpException
	{
		String instance = this.getInstance(descrVal.properties.get("INSTANCE"));

		switch(descrVal.name){
			// Numbers that cannot be parsed throw NumberFormatException. For example, numerator
			// 500000 with denominator 1000000000 reads as 500000 ns.
			case "AdminCycleTime":{
				Integer numerator = Integer.valueOf(getAgent().getSnmpVal(MIB_ADMIN_CYCLE_TIME_NUMERATOR, instance).getValue());
				Integer denominator = Integer.valueOf(getAgent().getSnmpVal(MIB_ADMIN_CYCLE_TIME_DENOMINATOR, instance).getValue());
				Integer cycleTime = this.calculateCycleTime(numerator, denominator);
				row.add(new ConfigValueEntry(descrVal.name, String.valueOf(cycleTime)));
				break;
			}
			case "OperCycleTime":{
				Integer numerator = Integer.valueOf(getAgent().getSnmpVal(MIB_OPER_CYCLE_TIME_NUMERATOR, instance).getValue());
				Integer denominator = Integer.valueOf(getAgent().getSnmpVal(MIB_OPER_CYLE_TIME_DENOMINATOR, instance).getValue());
				Integer cycleTime = this.calculateCycleTime(numerator, denominator);
				row.add(new ConfigValueEntry(descrVal.name, String.valueOf(cycleTime)));
				break;
			}
			default:{
				super.readDataValue(row, descrVal);
			}
		}
	}

	@Override
	protected void writeDataValue(ValueRow diffRow, ConfigItem item, ImplDescrValue descrVal, Map<String, ConfigValueEntry> oldVals, List<WriteInfo> writeInfos, Map<ConfigItem, CheckInfo> checkInfoMap) throws InterruptedException, SnmpException, NotConvertableException
	{
		String instance = this.getInstance(descrVal.properties.get("INSTANCE"));
		boolean settingApplied;

		switch(descrVal.name){
			case "AdminCycleTime":{

				// The row entry is added only when all three SNMP sets succeed. On failure, a
				// warning has already been sent.
				settingApplied = this.setCycleTimeAdmin(item.value, instance);

				if( settingApplied ){
					diffRow.add(new ConfigValueEntry(descrVal.name, ""+item.value));
				}
				break;
			}
			// Every other value is written by the superclass, and then the config change is
			// triggered, once for each such value.
			default:{
				//if not AdminCycleTime call super and let it handle it
				super.writeDataValue(diffRow, item, descrVal, oldVals, writeInfos, checkInfoMap);
				//set config to take effect
				getAgent().setSnmpVal(MIB_CONFIG_CHANGE, instance, "1");
			}
		}
	}

	/**
	 * sets cycle time to new value
	 *
	 * 1. use the time as numerator and S_IN_NS as denominator
	 * 2. set the values as admin configuration
	 * 3. submit change to operational configuration
	 *
	 * @param value new cycle time in nanoseconds
	 * @param instance which gcl, usually 1
	 * @return true if all values were set
	 */
	private boolean setCycleTimeAdmin(String value, String instance)
	{
		Integer numerator;
		Integer denominator = S_IN_NS;

		// Non-numeric input, or a value outside the int range such as "3000000000", throws
		// NumberFormatException. This happens before the try, so it is not reported as a warning.
		numerator = Integer.valueOf(value);

		try{

			// Order matters: numerator, then denominator, then the config change, so that the
			// change is applied only after both admin values are set. If the numerator set fails,
			// nothing further is written.
			getAgent().setSnmpVal(MIB_ADMIN_CYCLE_TIME_NUMERATOR, instance, ""+numerator);
			getAgent().setSnmpVal(MIB_ADMIN_CYCLE_TIME_DENOMINATOR, instance, ""+denominator);

			getAgent().setSnmpVal(MIB_CONFIG_CHANGE, instance, "1");

			return true;
		}
		catch(SnmpException e){
			String errorMsg = "Error while setting MIB: " + MIB_ADMIN_CYCLE_TIME_NUMERATOR + " with value: " + numerator + " for instance: " + instance;
			errorMsg += "Error while setting MIB: " + MIB_ADMIN_CYCLE_TIME_DENOMINATOR + " with value: " + denominator + " for instance: " + instance;
			this.performerStatusCBSupport.fireCBData( new PerformerMessage(this, CBData.ActionType.ACTION_WRITE, CBData.StatusCode2.STATUS_WARNING, 0, errorMsg) );
			return false;
		}
	}

	/**
	 *
	 * @param numerator of the operation
	 * @param denominator of the operation
	 * @return result of operation: numerator/denominator * S_IN_NS
	 *
	 * this is a result of a division, so it is truncated to int instead of rounding
	 */
	private Integer calculateCycleTime(Integer numerator, Integer denominator)
	{
		// The division is done in double and then cast, which truncates. For example, 1/3 gives
		// 333333333. A zero denominator gives Integer.MAX_VALUE, or 0 when the numerator is also
		// 0.
		return ( (int) ( (double) numerator / denominator * S_IN_NS.intValue() ) );
	}
}
