/*
 * Reads and writes ieee8021ST values over SNMP on top of the generic MIB-variable performer.
 * AdminCycleTime and OperCycleTime are held on the agent as a numerator and denominator fraction
 * of seconds and shown as whole nanoseconds. Every other identifier is delegated to the
 * superclass. Each write then sets the config-change variable to 1.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;

import java.util.List;
import java.util.Map;

public class IEEE8021ST_Performer extends AgentSnmpMibVarPerformer{
            
    /**
     * MIB variable names for the cycle-time fraction parts and the config-change trigger.
     */
    private static final String MIB_OPER_CYCLE_TIME_NUMERATOR = "ieee8021STOperCycleTimeNumerator";
    private static final String MIB_OPER_CYLE_TIME_DENOMINATOR = "ieee8021STOperCycleTimeDenominator";
     private static final String MIB_ADMIN_CYCLE_TIME_NUMERATOR = "ieee8021STAdminCycleTimeNumerator";
    private static final String MIB_ADMIN_CYCLE_TIME_DENOMINATOR = "ieee8021STAdminCycleTimeDenominator";
    private static final String MIB_CONFIG_CHANGE = "ieee8021STConfigChange";
    
    /**
     * Nanoseconds per second, used as the denominator when writing and as the multiplier when
     * reading.
     */
    private static final Integer S_IN_NS = 1000000000;    
    
    /**
     * Takes a ConfigValue (AND an ImplementDescriptionValue) and tries to write
     * it to the device.
     *
     * @throws InterruptedException
     * @throws SnmpException
     * @throws NotConvertableException
     */
  @Override
protected void writeDataValue(ConfigValueRow result, ConfigVariable value, ImplementDescriptionValue valImplDescr, Map<String, ConfigValue> postWriteValues, List<WriteInfo> postponedVals, Map<ConfigVariable, CheckInfo> lazyCheckData) throws InterruptedException, SnmpException, NotConvertableException {
        final String instance = getInstance(valImplDescr.properties.get("INSTANCE"));
        switch (valImplDescr.identifier) {  
            // AdminCycleTime is stored in the result only when all three SNMP sets succeed. The
            // stored value is the input echoed back, not a re-read.
            case "AdminCycleTime":
                if(setCycleTimeAdmin(value.varValue, instance)) {
                    result.setConfigData(new ConfigValue(valImplDescr.identifier, "" + value.varValue));
                }
                break;
            default:
                  // The config-change set follows the superclass write. Exceptions from either
                  // propagate to the caller.
                  super.writeDataValue(result, value, valImplDescr, postWriteValues, postponedVals, lazyCheckData);
                  getAgent().setSnmpVal(MIB_CONFIG_CHANGE, instance, "1");
                  break;
        }
    }

    @Override
    protected void readDataValue(ConfigValueRow result, ImplementDescriptionValue valImplDescr) throws InterruptedException, SnmpException {
        final String instance = getInstance(valImplDescr.properties.get("INSTANCE"));
        switch (valImplDescr.identifier) {
            case "AdminCycleTime":
            {
                // Both parts are parsed from the agent's string values, so non-integer text throws
                // NumberFormatException.
                Integer numerator = Integer.valueOf(getAgent().getSnmpVal(MIB_ADMIN_CYCLE_TIME_NUMERATOR, instance).getValue());
                Integer denominator = Integer.valueOf(getAgent().getSnmpVal(MIB_ADMIN_CYCLE_TIME_DENOMINATOR, instance).getValue());
                Integer cycle_time = calculateCycleTime(numerator, denominator);
                result.setConfigData(new ConfigValue(valImplDescr.identifier,String.valueOf(cycle_time)));
                break;
            }
            // OperCycleTime has no write case, so a write for it takes the default superclass
            // path.
            case "OperCycleTime"  :
            {
                Integer numerator = Integer.valueOf(getAgent().getSnmpVal(MIB_OPER_CYCLE_TIME_NUMERATOR, instance).getValue());
                Integer denominator = Integer.valueOf(getAgent().getSnmpVal(MIB_OPER_CYLE_TIME_DENOMINATOR, instance).getValue());
                Integer cycle_time = calculateCycleTime(numerator, denominator);
                result.setConfigData(new ConfigValue(valImplDescr.identifier,String.valueOf(cycle_time)));
                break;
            }
            default:
                super.readDataValue(result, valImplDescr);
                break;
        }
    }

    
    /**
     * A cycle time of "250000" writes numerator 250000 and denominator 1000000000 (0.00025 s),
     * which reads back as 250000. Non-numeric input throws before any set. Sets run in order, so
     * when a later one fails the earlier ones stay written and false is returned with a warning.
     */
    private boolean setCycleTimeAdmin(String cycleTime, String instance){        
        Integer new_numerator = Integer.valueOf(cycleTime);
        Integer new_denominator = S_IN_NS;
        try {
            getAgent().setSnmpVal(MIB_ADMIN_CYCLE_TIME_NUMERATOR, instance , ""+new_numerator);
            getAgent().setSnmpVal(MIB_ADMIN_CYCLE_TIME_DENOMINATOR, instance, ""+new_denominator);
            getAgent().setSnmpVal(MIB_CONFIG_CHANGE, instance, "1");
            return true;
        } catch (SnmpException ex) {
            String warn = "Error while setting MIB: " + MIB_ADMIN_CYCLE_TIME_NUMERATOR + " with value: " + new_numerator + " for instance: " + instance;
            warn = warn + "Error while setting MIB: " + MIB_ADMIN_CYCLE_TIME_DENOMINATOR + " with value: " + new_denominator + " for instance: " + instance;
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING, 0, warn));
            return false;
        }     
    }

    /** Converts the cycle time fraction (in seconds) to nanoseconds. */
    private Integer calculateCycleTime(Integer numerator, Integer denominator) {
        // For example, numerator 1 and denominator 1000 give 0.001 * 1e9 = 1000000. The cast
        // truncates and caps at Integer.MAX_VALUE, which is also the result for a zero denominator
        // with a positive numerator.
        return (int)((double) numerator / denominator * S_IN_NS);
    }
   
    
}
