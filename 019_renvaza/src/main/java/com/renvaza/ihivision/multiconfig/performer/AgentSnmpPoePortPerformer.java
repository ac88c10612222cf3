/*
 * Reads and writes the per-port PoE settings that the inherited MIB-variable table does not cover.
 * These are five allowed-class flags packed into one bit-string object, the auto-shutdown start
 * and end times, and an automated power limit. Both the read path and the write path switch on the
 * config identifier, handle their own cases directly against the agent and pass every other
 * identifier to the parent. The automated limit is the port's maximum observed consumption raised
 * by a percentage taken from user preferences. The automation flag reports whether the configured
 * limit matches that figure to one decimal place after both are divided by 1000.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.OctetString;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;

import java.math.BigDecimal;
import java.util.BitSet;
import java.util.List;
import java.util.Map;

/**
 * Agent snmp performer for poe port config data variables.
 */
public class AgentSnmpPoePortPerformer extends AgentSnmpMibVarPerformer {
    /**
     * Config identifiers matched by the switch statements; these string values are what the read
     * and write paths compare against the identifier or variable name.
     */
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
     * MIB object names fixed for every subclass; the allowed-class bits and the shutdown times use
     * the same names whichever subclass is in use.
     */
    private final String MIB_ALLOWED_CLASS = "hm2PoeMgmtPortAllowedClassBits";
    private final String MIB_SD_START = "hm2PoeMgmtPortAutoShutdownTimeStart";
    private final String MIB_SD_END = "hm2PoeMgmtPortAutoShutdownTimeEnd";
    /**
     * Percentage added on top of the maximum observed power; it holds 10 until readDataRow
     * replaces it with the user preference, so a write before any read uses 10.
     */
    private int PERCENTAGE = 10;
    /**
     * Subclasses in this package assign both names in their constructors, and every power-limit
     * read and write below goes to whatever name is assigned there.
     */
    protected String MIB_MAX_OBSERVED = "OverrideValueInSubclass!";
    protected String MIB_POWER_LIMIT = "OverrideValueInSubclass!";

    @Override
    protected ConfigValueRow readDataRow() {
        // Refreshed on every row read so the percentage row value and the automation check use the
        // current preference.
        PERCENTAGE = UserPrefs.instance().getIntProperty(
                UserPrefs.PROPERTY_AUTOMATE_POWER_LIMIT_PERCENT);
        return super.readDataRow();
    }


    /**
     * Reads values from agent not contained in mibvariables table.
     */
    @Override
    protected void readDataValue(ConfigValueRow result,
    ImplementDescriptionValue valImplDescr) throws InterruptedException,
    SnmpException {
        // Instance suffix used for every agent read in this row, built from the INSTANCE property
        // of the description.
        String thisInstance = getInstance(
        valImplDescr.properties.get("INSTANCE"));

        String bitIsSet;
        switch (valImplDescr.identifier) {
            case CFG_ALLOWED_CLASS_0:
                // Each class case reads the whole bit string again and reports only its own bit as
                // "1" or "0", so five class rows mean five agent reads.
                bitIsSet = getAllowedClassValue(thisInstance).get(0) ? "1" : "0";
                result.setConfigData(new ConfigValue(valImplDescr.identifier, bitIsSet,
                                     "resource name reusable for writing", thisInstance));
                break;
            case CFG_ALLOWED_CLASS_1:
                bitIsSet = getAllowedClassValue(thisInstance).get(1) ? "1" : "0";
                result.setConfigData(new ConfigValue(valImplDescr.identifier, bitIsSet,
                                     "resource name reusable for writing", thisInstance));
                break;
            case CFG_ALLOWED_CLASS_2:
                bitIsSet = getAllowedClassValue(thisInstance).get(2) ? "1" : "0";
                result.setConfigData(new ConfigValue(valImplDescr.identifier, bitIsSet,
                                     "resource name reusable for writing", thisInstance));
                break;
            case CFG_ALLOWED_CLASS_3:
                bitIsSet = getAllowedClassValue(thisInstance).get(3) ? "1" : "0";
                result.setConfigData(new ConfigValue(valImplDescr.identifier, bitIsSet,
                                     "resource name reusable for writing", thisInstance));
                break;
            case CFG_ALLOWED_CLASS_4:
                bitIsSet = getAllowedClassValue(thisInstance).get(4) ? "1" : "0";
                result.setConfigData(new ConfigValue(valImplDescr.identifier, bitIsSet,
                                     "resource name reusable for writing", thisInstance));
                break;
            case CFG_SD_START:
                // The shutdown time is stored as an octet string on the agent and is turned into a
                // display string here; the write path does the reverse with a hex encoding.
                String start = OctetString.decode(readValue(getAgent(), MIB_SD_START, thisInstance)).toDisplayString();
                result.setConfigData(new ConfigValue(valImplDescr.identifier, start,
                                     "resource name reusable for writing", thisInstance));
                break;
            case CFG_SD_END:
                String end = OctetString.decode(readValue(getAgent(), MIB_SD_END, thisInstance)).toDisplayString();
                result.setConfigData(new ConfigValue(valImplDescr.identifier, end,
                                     "resource name reusable for writing", thisInstance));
                break;
            // Not stored on the agent; it is derived by comparing the current limit with the
            // computed automated limit.
            case CFG_AUTOMATE_POWER_LIMIT:
                result.setConfigData(new ConfigValue(valImplDescr.identifier, isAutomatedPowerLimit(thisInstance),
                                     "resource name reusable for writing", thisInstance));
                break;
            // Reports the preference value loaded by readDataRow, not a value read from the agent.
            case CFG_AUTOMATE_POWER_LIMIT_PERCENTAGE:
                result.setConfigData(new ConfigValue(valImplDescr.identifier, String.valueOf(PERCENTAGE),
                                     "resource name reusable for writing", thisInstance));
                break;
            default:
                // Anything not listed above, including PowerLimit, is read through the
                // MIB-variable table of the parent.
                super.readDataValue(result, valImplDescr);
                break;
        }
    }

    /**
     * Writes values to agent not contained in mibvariables table.
     */
    @Override
    protected void writeDataValue(ConfigValueRow result, ConfigVariable value,
    ImplementDescriptionValue valImplDescr,
    Map<String, ConfigValue> postWriteValues,
    List<WriteInfo> postponedVals,
    Map<ConfigVariable, CheckInfo> lazyCheckData)
    throws InterruptedException, SnmpException, NotConvertableException {
        String thisInstance = getInstance(
        valImplDescr.properties.get("INSTANCE"));
        switch (value.varName) {
            case CFG_ALLOWED_CLASS_0:
                configureAllowedClass(value.varValue, 0, thisInstance);
                result.setConfigData(new ConfigValue(value.varName,
                                     value.varValue, "resource name reusable for writing", thisInstance));
                break;
            case CFG_ALLOWED_CLASS_1:
                configureAllowedClass(value.varValue, 1, thisInstance);
                result.setConfigData(new ConfigValue(value.varName,
                                     value.varValue, "resource name reusable for writing", thisInstance));
                break;
            case CFG_ALLOWED_CLASS_2:
                configureAllowedClass(value.varValue, 2, thisInstance);
                result.setConfigData(new ConfigValue(value.varName,
                                     value.varValue, "resource name reusable for writing", thisInstance));
                break;
            case CFG_ALLOWED_CLASS_3:
                configureAllowedClass(value.varValue, 3, thisInstance);
                result.setConfigData(new ConfigValue(value.varName,
                                     value.varValue, "resource name reusable for writing", thisInstance));
                break;
            case CFG_ALLOWED_CLASS_4:
                configureAllowedClass(value.varValue, 4, thisInstance);
                result.setConfigData(new ConfigValue(value.varName,
                                     value.varValue, "resource name reusable for writing", thisInstance));
                break;
            case CFG_SD_START:
                // The entered time becomes an OctetString and is sent as hex, matching the
                // octet-string decoding on the read path.
                OctetString writeShutdownStartVal = OctetString.valueOf(value.varValue);
                writeValue(getAgent(), MIB_SD_START, thisInstance, writeShutdownStartVal.toHexString());
                result.setConfigData(new ConfigValue(value.varName,
                                     value.varValue, "resource name reusable for writing", thisInstance));
                break;
            case CFG_SD_END:
                OctetString writeShutdownEndVal = OctetString.valueOf(value.varValue);
                writeValue(getAgent(), MIB_SD_END, thisInstance, writeShutdownEndVal.toHexString());
                result.setConfigData(new ConfigValue(value.varName,
                                     value.varValue, "resource name reusable for writing", thisInstance));
                break;
            case CFG_POWER_LIMIT:
                // The parent writes the new limit first, so the automation check that follows
                // compares against the value just set.
                super.writeDataValue(result, value, valImplDescr, postWriteValues, postponedVals, lazyCheckData);
                // Adds the AutomatePowerLimit row to the result, so callers see whether the new
                // manual limit still equals the automated figure.
                result.setConfigData(new ConfigValue(CFG_AUTOMATE_POWER_LIMIT, isAutomatedPowerLimit(thisInstance),
                                     "resource name reusable for writing", thisInstance));
                break;
            case CFG_AUTOMATE_POWER_LIMIT:
                // Only "1" causes a write; any other value leaves the power limit untouched and
                // adds nothing to the result.
                if (value.varValue.equals("1")) {
                    // The computed limit is truncated to an int before it is written, for example
                    // 2000 observed with 10 percent gives 2200.0, which is sent as "2200"; both
                    // the flag and the new PowerLimit are reported back.
                    String newPowerLimit = String.valueOf((int) automatePowerLimit(thisInstance));
                    writeValue(getAgent(), MIB_POWER_LIMIT, thisInstance,
                               newPowerLimit);
                    result.setConfigData(new ConfigValue(value.varName,
                                         value.varValue, "resource name reusable for writing", thisInstance));
                    result.setConfigData(new ConfigValue(CFG_POWER_LIMIT,
                                         newPowerLimit, "resource name reusable for writing", thisInstance));
                }
                break;
            default:
                super.writeDataValue(result, value, valImplDescr, postWriteValues, postponedVals, lazyCheckData);
                break;
        }
    }

    /**
     * Reads the allowed-class bit-string object for one port and converts it to a BitSet so single
     * classes can be tested or changed by index.
     */
    private BitSet getAllowedClassValue(String instance) throws InterruptedException, SnmpException {
        return OctetString.create(readValue(getAgent(), MIB_ALLOWED_CLASS, instance)).toBitSet();
    }

    private void configureAllowedClass(String varValue, int allowedClass, String instance)
    throws InterruptedException, SnmpException, NotConvertableException {
        // Read-modify-write: the current bits are fetched first so that changing one class keeps
        // the others as they are on the agent.
        BitSet valueAllowedClass = getAllowedClassValue(instance);
        // "0" clears the bit; any other value, not only "1", sets it.
        if (varValue.equals("0")) {
            valueAllowedClass.clear(allowedClass);
        } else {
            valueAllowedClass.set(allowedClass);
        }
        // When every bit has been cleared, the value "00" is sent explicitly instead of encoding
        // an empty BitSet.
        String writeHexValue = valueAllowedClass.isEmpty()
                               ? OctetString.create("00").toHexString()
                               : new OctetString(valueAllowedClass).toHexString();
        writeValue(getAgent(), MIB_ALLOWED_CLASS, instance, writeHexValue);
    }

    private double automatePowerLimit(String instance) throws InterruptedException, SnmpException {
        // The maximum observed power is parsed as a double; a non-numeric agent value throws
        // NumberFormatException out of this method.
        double maxPowerObserved = Double.parseDouble(readValue(getAgent(), MIB_MAX_OBSERVED, instance));
        // Adds PERCENTAGE percent: with 1500 observed and 20 percent, 1500 + 1500 × 0.2 = 1800.
        return maxPowerObserved + (maxPowerObserved * (PERCENTAGE / 100.0));
    }

    private String isAutomatedPowerLimit(String instance) throws InterruptedException, SnmpException {
        double automatedPowerLimit = automatePowerLimit(instance);
        double currentPowerLimit = Double.parseDouble(readValue(getAgent(), MIB_POWER_LIMIT, instance));

        // Both values are divided by 1000 and rounded half-even to one decimal, so small
        // differences below the last digit are ignored.
        BigDecimal automatedPowerLimitBD = new BigDecimal(automatedPowerLimit / 1000.0).setScale(1,
                                            BigDecimal.ROUND_HALF_EVEN);
        BigDecimal currentPowerLimitBD = new BigDecimal(currentPowerLimit / 1000.0).setScale(1, BigDecimal.ROUND_HALF_EVEN);
        String isAutomated = "0";
        // The comparison uses strictly less than 0.1, so only equal rounded values count: 2200
        // against 2200 gives 2.2 and 2.2, difference 0 and "1", while 2200 against 2300 gives a
        // difference of exactly 0.1 and "0".
        if (automatedPowerLimitBD.subtract(currentPowerLimitBD).abs().doubleValue() < 0.1) {
            isAutomated = "1";
        }
        return isAutomated;
    }
}
