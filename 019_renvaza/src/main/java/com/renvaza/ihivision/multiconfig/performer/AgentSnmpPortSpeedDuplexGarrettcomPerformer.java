/*
 * Maps the single combined PortSpeedDuplex setting onto two separate objects on the agent,
 * ptPortSpeed and ptPortDuplexStatus, indexed by the port's if-index and port number. On reading,
 * numeric agent codes become a speed in Mbit/s and a duplex name, which the inherited
 * getSpeedDuplexValue folds into one integer. On writing, the inherited getSpeedAndDuplex splits
 * the integer into speed and duplex strings, which are mapped back to agent codes. Any other
 * identifier yields null on read and is ignored on write.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Agent snmp performer for port speed/duplex config on Garrettcom devices.
 */
public class AgentSnmpPortSpeedDuplexGarrettcomPerformer extends AgentSnmpPortSpeedDuplexIfMauPerformer {

    private static final Logger LOGGER = Logger.getLogger(AgentSnmpPortSpeedDuplexGarrettcomPerformer.class.getName());
    /**
     * Duplex name used for any duplex code other than 1 or 2; it is passed into the combined value
     * like the real names.
     */
    protected static final String NOT_APPLICABLE = "NotApplicable";


    @Override
    protected String readValue(ModelContainer port, String identifier) throws InterruptedException, SnmpException {
        if (identifier.equals("PortSpeedDuplex")) {
            String ifIndex = port.getProperty("PortIfIndex").getValue();
            String portNumber = port.getProperty("PortNumber").getValue();
            // The index is "ifIndex.portNumber", and the same pair of values is used for both
            // objects and for both read and write.
            String speedStr = getAgent().getSnmpValUncaught("ptPortSpeed", ifIndex + "." + portNumber).getValue();
            String duplex = getAgent().getSnmpValUncaught("ptPortDuplexStatus", ifIndex + "." + portNumber).getValue();
            int speed = getSpeedVal(speedStr);
            // An unrecognised speed code becomes 0 and an unrecognised duplex code becomes
            // NotApplicable before they are combined.
            return Integer.toString(getSpeedDuplexValue(speed, getDuplexVal(duplex)));
        }
        // Identifiers other than PortSpeedDuplex produce null here.
        return null;
    }

    @Override
    protected void writeValue(ModelContainer port, String identifier, String value)
    throws InterruptedException, SnmpException, NotConvertableException {
        if (identifier.equals("PortSpeedDuplex")) {
            // The value is converted to an int with 0 as the fallback argument; element 0 of the
            // split is the speed and element 1 is the duplex.
            String[] speedAndDuplexStr = getSpeedAndDuplex(ConversionUtils.convertToInt(value, 0));
            // On UNKNOWN nothing is sent to the agent and only a warning is logged.
            if (speedAndDuplexStr[0].equals("UNKNOWN")) {
                String warn = "UNKNOWN could not be set as speed/duplex on port ";
                LOGGER.log(Level.WARNING, warn);
            } else {
                String ifIndex = port.getProperty("PortIfIndex").getValue();
                String portNumber = port.getProperty("PortNumber").getValue();
                // Speed is set before duplex as two separate SNMP sets, so a failure on the second
                // leaves the speed already changed.
                String speedToBeSet = getSpeedValToBeSet(speedAndDuplexStr[0]);
                String duplexToBeSet = getDuplexValToBeSet(speedAndDuplexStr[1]);
                getAgent().setSnmpValUncaught("ptPortSpeed", ifIndex
                                    + "." + portNumber, speedToBeSet);
                getAgent().setSnmpValUncaught("ptPortDuplexStatus", ifIndex
                                    + "." + portNumber, duplexToBeSet);
            }
        }
    }

    private String getDuplexVal(String duplex) {
        // Codes 1 and 2 map to Half and Full; 4 is the fallback argument, so it falls into the
        // default branch.
        int duplexInt = ConversionUtils.convertToInt(duplex, 4);
        switch (duplexInt) {
            case 1: return "Half";
            case 2: return "Full";
            default: return NOT_APPLICABLE;
        }
    }

    /**
     * Codes 1, 2 and 3 map to 10, 100 and 1000; anything else gives 0.
     */
    private int getSpeedVal(String speed) {
        int speedInt = ConversionUtils.convertToInt(speed, 4);
        switch (speedInt) {
            case 1: return 10;
            case 2: return 100;
            case 3: return 1000;
            default: return 0;
        }
    }

    /**
     * Reverse of getSpeedVal: for example "100" gives code "2", and any speed outside 10, 100 or
     * 1000 gives "4".
     */
    private String getSpeedValToBeSet(String speed) {
        int speedInt = ConversionUtils.convertToInt(speed, 0);
        switch (speedInt) {
            case 10: return "1";
            case 100: return "2";
            case 1000: return "3";
            default: return "4";
        }
    }

    /**
     * Reverse of getDuplexVal: Half gives "1", Full gives "2", and any other name, NotApplicable
     * included, gives "4".
     */
    private String getDuplexValToBeSet(String duplex) {
        if (duplex.equals("Half")) {
            return "1";
        }
        if (duplex.equals("Full")) {
            return "2";
        }
        return "4";
    }
}
