package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * The AgentSnmpPortSpeedDuplexGarrettcom stands for representing a speed/duplex configuration of the Garrettcom devices
 * to specified MIB variables.
 * </p>
 * 
 *
 */

public class AgentSnmpPortSpeedDuplexGarrettcomPerformer extends
		AgentSnmpPortSpeedDuplexIfMauPerformer {
	
	/** The Logger. */
	private static final Logger LOGGER = Logger.getLogger(AgentSnmpPortSpeedDuplexGarrettcomPerformer.class.getName());

	/** The Constant NOT_APPLICABLE. */
	protected static final String NOT_APPLICABLE = "NotApplicable";

	/**
	 * Only "PortSpeedDuplex" is handled here. Every other resource returns null.
	 */
	@Override
	protected String readValue(final ModelContainer container, 
			final String resource) throws InterruptedException, SnmpException {
		String value = null;

		if (resource.equals("PortSpeedDuplex")) {
			String ifIndex = container.getProperty("PortIfIndex")
					.getValue();
			String portNumber = container.getProperty("PortNumber")
					.getValue();
			// Both port variables are indexed by interface index, then port number, joined with a
			// dot.
			String speedStr = 
				getAgent().getSnmpValUncaught("ptPortSpeed", ifIndex + "." + portNumber).getValue();
			// Device codes 1, 2 and 3 map to 10, 100 and 1000. Anything else, including text that
			// cannot be converted, becomes 0.
			int speed = getSpeedVal(speedStr);
			String duplexStr = getAgent().getSnmpValUncaught(
					"ptPortDuplexStatus",
					ifIndex + "." + portNumber).getValue();
			String duplex = getDuplexVal(duplexStr);
			int speedDuplex = getSpeedDuplexValue(speed, duplex);

			value = Integer.toString(speedDuplex);
		}

		// Custom speed duplex property value (not IfMauStatus)
		return value;
	}

	@Override
	protected void writeValue(final ModelContainer container, 
			final String resource, final String value)
		throws InterruptedException, SnmpException, 
				NotConvertableException {
		if (resource.equals("PortSpeedDuplex")) {
			// A value that cannot be converted becomes 0 before the lookup.
			int speedDuplex = ConversionUtils.convertToInt(value, 0);
			String[] speedDuplexStr = getSpeedAndDuplex(speedDuplex);
			// An unknown combination is logged and nothing is written to the device.
			if (speedDuplexStr[0].equals("UNKNOWN")) {
				LOGGER.log(java.util.logging.Level.WARNING,
						"UNKNOWN could not be set as speed/duplex on port ");
				return;
			}
			String ifIndex = container.getProperty("PortIfIndex")
				.getValue();
			String portNumber = container.getProperty("PortNumber")
				.getValue();
			String speedToSet = getSpeedValToBeSet(speedDuplexStr[0]);
			String duplexToSet = getDuplexValToBeSet(speedDuplexStr[1]);
			// These are two separate sets. If the duplex set throws, the speed already written
			// stays changed.
			getAgent().setSnmpValUncaught("ptPortSpeed", 
					ifIndex + "." + portNumber, speedToSet);
			getAgent().setSnmpValUncaught("ptPortDuplexStatus",
						ifIndex + "." + portNumber, duplexToSet);
		}

		// Custom speed duplex property value (not IfMauStatus)
	}

	/**
	 * Method for converting the Garrettcom Port Duplex status values to 
	 * Common Network Tool Port Duplex status value
	 * 
	 * @param duplexVal
	 * 
	 * @return the duplex val
	 */
	private String getDuplexVal(String duplexVal) {
		// Code 1 is half and 2 is full. Anything else, including unconvertible text, becomes
		// NotApplicable.
		switch (ConversionUtils.convertToInt(duplexVal, 4)) {
			case 1:
				return "Half";
			case 2:
				return "Full";
			default:
				return NOT_APPLICABLE;
		}
	}
	
	/**
	 * Gets the speed val.
	 * 
	 * @param speedVal
	 * 
	 * @return the speed val
	 */
	private int getSpeedVal(String speedVal) {
		switch (ConversionUtils.convertToInt(speedVal, 4)) {
			case 1:
				return 10;
			case 2:
				return 100;
			case 3:
				return 1000;
			default:
				return 0;
		}
	}
	
	/**
	 * 10, 100 and 1000 map to codes 1, 2 and 3, and "3" passes through as "3". Everything else, including
	 * unconvertible text, becomes "4".
	 */
	private String getSpeedValToBeSet(String speed) {
		switch (ConversionUtils.convertToInt(speed, 0)) {
			case 10:
				return "1";
			case 100:
				return "2";
			case 1000:
			case 3:
				return "3";
			default:
				return "4";
		}
	}
	
	/**
	 * Method for converting the Common Network Tool Port Duplex Value to 
	 * Garrettcom Port Duplex Value.
	 * 
	 * 
	 * @param duplexVal
	 * @return the duplex val to be set
	 */
	private String getDuplexValToBeSet(String duplexVal) {
		// The comparison is case-sensitive. Anything other than "Half" or "Full" is sent as "4".
		if (duplexVal.equals("Half")) {
			return "1";
		} else if (duplexVal.equals("Full")) {
			return "2";
		}
		return "4";
	}

}
