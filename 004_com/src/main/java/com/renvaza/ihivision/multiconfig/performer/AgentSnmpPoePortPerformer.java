/*
 * Maps the configuration items of a PoE port to SNMP MIB variables on the agent, reading them into
 * a ValueRow and writing changes back. Each item name picks a switch branch, and any name not
 * handled here goes to the superclass. The five allowed-class items share one bit-field variable,
 * and each one is read and written as a single bit. Shutdown times move between display text and
 * hex octet strings. The automatic power limit is the maximum observed value plus PERCENTAGE
 * percent, so subclasses must set MIB_MAX_OBSERVED and MIB_POWER_LIMIT before any power-limit item
 * is used.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.OctetString;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.multiconfig.config.descr.ImplDescrValue;
import com.renvaza.multiconfig.config.data.ValueRow;
import com.renvaza.multiconfig.config.ConfigValueEntry;
import com.renvaza.multiconfig.config.ConfigItem;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;

import java.math.BigDecimal;
import java.util.BitSet;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * The AgentSnmpPoePortPerformer class stands for representing a SNMP MIB PoE configuration
 * data/status to 
 * specified MIB variables. In addition this performer implements the reading and writing 
 * instructions to specific PoE MIB variables.
 * </p>
 * 
 *
 */
public class AgentSnmpPoePortPerformer extends AgentSnmpMibVarPerformer {
	private final String CFG_ALLOWED_CLASS_0 = "AllowedClass0";
	private final String CFG_ALLOWED_CLASS_1 = "AllowedClass1";
	private final String CFG_ALLOWED_CLASS_2 = "AllowedClass2";
	private final String CFG_ALLOWED_CLASS_3 = "AllowedClass3";
	private final String CFG_ALLOWED_CLASS_4 = "AllowedClass4";
	private final String CFG_SD_START = "ShutDownStartTime";
	private final String CFG_SD_END = "ShutDownEndTime";
	private final String CFG_POWER_LIMIT = "PowerLimit";
	private final String CFG_AUTOMATE_POWER_LIMIT = "AutomatePowerLimit";
	private final String CFG_AUTOMATE_POWER_LIMIT_PERCENTAGE = "AutomatePowerLimitPercentage";
	/**
	 * One MIB variable holds every allowed class, with bit n of its value standing for class n,
	 * for n from 0 to 4.
	 */
	private final String MIB_ALLOWED_CLASS = "hm2PoeMgmtPortAllowedClassBits";
	private final String MIB_SD_START = "hm2PoeMgmtPortAutoShutdownTimeStart";
	private final String MIB_SD_END = "hm2PoeMgmtPortAutoShutdownTimeEnd";
	
	/**
	 * Holds 10 until the first readDataRow call; after that it keeps the last value read from user
	 * preferences and is used by both reads and writes.
	 */
	private int PERCENTAGE = 10;
	/**
	 * Subclasses assign the real MIB variable names; the placeholder is not a usable variable
	 * name.
	 */
	protected String MIB_MAX_OBSERVED = "OverrideValueInSubclass!";
	protected String MIB_POWER_LIMIT = "OverrideValueInSubclass!";

	@Override
	protected ValueRow readDataRow() {
		// Reloaded on every row read, so later reads and writes follow the current user preference
		// rather than a fixed value.
		PERCENTAGE = UserPrefs.instance()
		.getIntProperty(UserPrefs.PROPERTY_AUTOMATE_POWER_LIMIT_PERCENT);
		return super.readDataRow();
	}
	
	@Override
	protected void readDataValue(ValueRow dataRow, ImplDescrValue data)
			throws InterruptedException, SnmpException {
		// The instance suffix comes from the item's INSTANCE parameter and is used for every
		// variable read in this call.
		String varBind = getInstance(data.parameters.get("INSTANCE"));
		switch (data.name) {
		// Each allowed-class case reads the whole bit field again and tests only its own bit,
		// giving "1" if the bit is set and "0" if not.
		case CFG_ALLOWED_CLASS_0: {
			String allow = "0";
			if (getAllowedClassValue(varBind).get(0)) {
				allow = "1";
			}
			dataRow.addValue(new ConfigValueEntry(data.name, allow,
					"resource name reusable for writing", varBind));
			break;
		}
		case CFG_ALLOWED_CLASS_1: {
			String allow = "0";
			if (getAllowedClassValue(varBind).get(1)) {
				allow = "1";
			}
			dataRow.addValue(new ConfigValueEntry(data.name, allow,
					"resource name reusable for writing", varBind));
			break;
		}
		case CFG_ALLOWED_CLASS_2: {
			String allow = "0";
			if (getAllowedClassValue(varBind).get(2)) {
				allow = "1";
			}
			dataRow.addValue(new ConfigValueEntry(data.name, allow,
					"resource name reusable for writing", varBind));
			break;
		}
		case CFG_ALLOWED_CLASS_3: {
			String allow = "0";
			if (getAllowedClassValue(varBind).get(3)) {
				allow = "1";
			}
			dataRow.addValue(new ConfigValueEntry(data.name, allow,
					"resource name reusable for writing", varBind));
			break;
		}
		case CFG_ALLOWED_CLASS_4: {
			String allow = "0";
			if (getAllowedClassValue(varBind).get(4)) {
				allow = "1";
			}
			dataRow.addValue(new ConfigValueEntry(data.name, allow,
					"resource name reusable for writing", varBind));
			break;
		}
		// The octet string read from the agent is decoded to display text, which is the reverse of
		// the hex conversion used when writing.
		case CFG_SD_START: {
			String time = OctetString.decode(
					readValue(getAgent(), MIB_SD_START, 
							varBind))
					.toDisplayString();
			dataRow.addValue(new ConfigValueEntry(data.name, time,
					"resource name reusable for writing", varBind));
			break;
		}
		case CFG_SD_END: {
			String time = OctetString.decode(
					readValue(getAgent(), MIB_SD_END, varBind))
					.toDisplayString();
			dataRow.addValue(new ConfigValueEntry(data.name, time,
					"resource name reusable for writing", varBind));
			break;
		}
		// Reported as "1" or "0" by comparing the device's current limit with the limit computed
		// from the observed maximum.
		case CFG_AUTOMATE_POWER_LIMIT: {
			dataRow.addValue(new ConfigValueEntry(data.name,
					isAutomatedPowerLimit(varBind),
					"resource name reusable for writing", varBind));
			break;
		}
		// Reports the stored preference and reads nothing from the device.
		case CFG_AUTOMATE_POWER_LIMIT_PERCENTAGE: {
			dataRow.addValue(new ConfigValueEntry(data.name,
					String.valueOf(PERCENTAGE),
					"resource name reusable for writing", varBind));
			break;
		}
		default: super.readDataValue(dataRow, data); 
		}
	}
	
	@Override
	protected void writeDataValue(ValueRow dataRow, ConfigItem configItem,
	        ImplDescrValue data, Map<String, ConfigValueEntry> configData,
	        List<WriteInfo> writeList,
	        Map<ConfigItem, CheckInfo> checkList)
	        throws InterruptedException, SnmpException, NotConvertableException {
		String instance = getInstance(data.parameters.get("INSTANCE"));
		switch (configItem.name) {
			// The bit is written to the device first, and only then is the requested value
			// recorded in the row.
			case CFG_ALLOWED_CLASS_0:
				configureAllowedClass(configItem.value, 0, instance);
				dataRow.addValue(new ConfigValueEntry(configItem.name, 
						                   configItem.value, 
							    "resource name reusable for writing", instance));
				break;
			case CFG_ALLOWED_CLASS_1:
				configureAllowedClass(configItem.value, 1, instance);
				dataRow.addValue(new ConfigValueEntry(configItem.name, 
						                   configItem.value, 
							    "resource name reusable for writing", instance));
				break;
			case CFG_ALLOWED_CLASS_2:
				configureAllowedClass(configItem.value, 2, instance);
				dataRow.addValue(new ConfigValueEntry(configItem.name, 
						                   configItem.value, 
							    "resource name reusable for writing", instance));
				break;
			case CFG_ALLOWED_CLASS_3:
				configureAllowedClass(configItem.value, 3, instance);
				dataRow.addValue(new ConfigValueEntry(configItem.name, 
						                   configItem.value, 
							    "resource name reusable for writing", instance));
				break;
			case CFG_ALLOWED_CLASS_4:
				configureAllowedClass(configItem.value, 4, instance);
				dataRow.addValue(new ConfigValueEntry(configItem.name, 
						                   configItem.value, 
							    "resource name reusable for writing", instance));
				break;
			case CFG_SD_START: 
				// The display text is turned back into an octet string and written as hex.
				OctetString time = OctetString.valueOf(configItem.value);
				writeValue(getAgent(), 
						MIB_SD_START, instance, 
						time.toHexString());
				dataRow.addValue(new ConfigValueEntry(configItem.name, 
		                   configItem.value, "resource name reusable for writing", instance));
				break;
			case CFG_SD_END: 
				OctetString time2 = OctetString.valueOf(configItem.value);
				writeValue(getAgent(), 
							MIB_SD_END, 
							instance, time2.toHexString());
				dataRow.addValue(new ConfigValueEntry(configItem.name, 
		                   configItem.value, "resource name reusable for writing", instance));
				break;
			// After the superclass writes the limit, the automatic flag is worked out again from
			// the device, so the row shows whether the new limit matches the computed one.
			case CFG_POWER_LIMIT:
				super.writeDataValue(dataRow, configItem, data, configData, 
						writeList, checkList);
				dataRow.addValue(new ConfigValueEntry(
						CFG_AUTOMATE_POWER_LIMIT, 
						isAutomatedPowerLimit(instance), 
						"resource name reusable for writing", instance));
				break;
			case CFG_AUTOMATE_POWER_LIMIT: {
				// Only "1" does anything; any other value writes nothing and adds no row entry, so
				// the current limit is left as it is.
				if (configItem.value.equals("1")) {
					// Automate PowerLimit
					String limit = String.valueOf((int) automatePowerLimit(instance));
					writeValue(getAgent(), MIB_POWER_LIMIT, instance, limit);
					dataRow.addValue(new ConfigValueEntry(configItem.name, configItem.value,
							"resource name reusable for writing", instance));
					dataRow.addValue(new ConfigValueEntry(CFG_POWER_LIMIT, limit, "resource name reusable for writing", instance));
				}
				break;
			}
			default: super.writeDataValue(dataRow, configItem, data, configData, writeList, checkList);
		}
	}
	
	/**
	 * Each call reads the agent again and returns a new BitSet, so callers can change it freely.
	 */
	private BitSet getAllowedClassValue(final String varBind) 
			throws InterruptedException, SnmpException{
		BitSet octet = OctetString.create(
				readValue(getAgent(), MIB_ALLOWED_CLASS, varBind)).toBitSet();
		return octet;  
	}
	
	private void configureAllowedClass(final String value, 
			int index, final String varBind) 
		throws InterruptedException, SnmpException, 
			NotConvertableException {
		// Read-modify-write keeps the bits of the other classes as they were on the device.
		BitSet bit = getAllowedClassValue(varBind);
		// Only "0" clears the bit, and any other value sets it.
		if (value.equals("0")) {
			bit.clear(index);
		}
		else {
			bit.set(index);
		}
		String newValue;
		// An empty set is written as the one-octet value created from "00", not built from the
		// BitSet.
		if (bit.isEmpty()) {
			newValue = OctetString.create("00").toHexString();
		}
		else {
			OctetString res = new OctetString(bit);
			newValue = res.toHexString();
		}
		writeValue(getAgent(), MIB_ALLOWED_CLASS, varBind, newValue);
	}
	
	private double automatePowerLimit(final String varBind) 
		throws InterruptedException, SnmpException {
		// Double.parseDouble throws NumberFormatException if the agent returns text that is not a
		// number.
		double observed = Double.parseDouble(
				readValue(getAgent(), MIB_MAX_OBSERVED, varBind));
		// For example, an observed value of 4000 with PERCENTAGE 10 gives 4000 + 400 = 4400.
		observed = observed + (observed * ((double) PERCENTAGE / 100));
		return observed;
	}
	
	private String isAutomatedPowerLimit(final String varBind) 
		throws InterruptedException, SnmpException {
		double automate = automatePowerLimit(varBind);
		double currentValue = Double.parseDouble(
								readValue(getAgent(), MIB_POWER_LIMIT, varBind));
		// Both values are divided by 1000 and rounded half-even to one decimal. For example, a
		// computed 4400 gives 4.4; a current value of 4449 gives 4.4, a difference of 0, so the
		// result is "1"; a current value of 4500 gives 4.5, and since 0.1 is not below 0.1 the
		// result is "0".
		BigDecimal automateReal = new BigDecimal(automate / 1000d).setScale(1, BigDecimal.ROUND_HALF_EVEN);
		BigDecimal currentValueReal = new BigDecimal(currentValue / 1000d).setScale(1, BigDecimal.ROUND_HALF_EVEN);
		String isAutomatedPowerLimit = "0";
		// The limit counts as automated when the scaled computed and current
		// values differ by less than 0.1
		if (automateReal.subtract(currentValueReal).abs().doubleValue() < 0.1d) {
			isAutomatedPowerLimit = "1";
		}
		
		return isAutomatedPowerLimit;
	}
}
