/*
 * Reads the switch firmware version over SNMP and turns it into a display string and a comparable
 * integer. The base class drives the flow: it asks for the MIB variable with instance "1", passes
 * it to calcFirmwareVersion for the text, and then passes that text to calcFirmwareVersionNumber
 * for the number. The MIB file is registered in a static block, so it is added once when the class
 * loads.
 */
package cmf.psm.v1.psm.hieos.src;

import cmf.psm.v1.moduleif.AbstractPropertyHandlerFirmwareVersion;
import cmf.psm.v1.moduleif.AgentHandlerIf;
import cmf.psm.v1.moduleif.DeviceHandlerIf;
import cmf.psm.v1.moduleif.MibVariableDeclaration;
import cmf.psm.v1.moduleif.dto.MibVariable;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PropertyHandlerFirmwareVersionHiEOS
	extends	AbstractPropertyHandlerFirmwareVersion {
	private static final Logger				LOGGER
		= Logger.getLogger(PropertyHandlerFirmwareVersionHiEOS.class.getName());
	private static final MibVariableDeclaration	hm3FirmwareStatusSwitchVersion
		= declareMibVariable("hm3FirmwareStatusSwitchVersion");
	static {
		addMib("HM3-FIRMWARE-MIB.mib");
	}

	public PropertyHandlerFirmwareVersionHiEOS(AgentHandlerIf agentHandler, DeviceHandlerIf deviceHandler) {
		super(agentHandler, deviceHandler);
		this.setDescription("Firmware version of HiEOS device");
	}

	protected MibVariable requestFirmwareVersionVariable(long agentId) {
		MibVariable rslt = agentHandler.getSnmpVal(agentId, hm3FirmwareStatusSwitchVersion.name, "1");
		return (rslt);
	}

	protected String calcFirmwareVersion(MibVariable firmwareVersionVariable) {
		String rslt = firmwareVersionVariable.getValue();
		return (rslt);
	}

	/**
	 * Uses the second word of the version string: "x 1.2" --> 120, "x 1.2.3" --> 1230
	 */
	protected int calcFirmwareVersionNumber(String firmwareVersion) {
		try {
			// The text must have a second space-separated word. If it does not, or the input is
			// null, the exception is caught below and 0 is returned.
			String	fwVersion = firmwareVersion.split(" ")[1];
			int factor = 100;
			int p = fwVersion.indexOf(".");
			if (p != -1) {
				p = fwVersion.indexOf(".", p + 1);
				if (p != -1) {
					fwVersion =	fwVersion.substring(0, p) +
								fwVersion.substring(p + 1, fwVersion.length());
					factor = 1000;
				}
			}
			double fwVersionFloat = 0.0d;
			try {
				fwVersionFloat = Double.parseDouble(fwVersion) * factor;
			}
			catch (NumberFormatException ex) {
	LOGGER.log(Level.SEVERE,
			   "firmwareVersion: ''{0}'', swVersion: ''{1}''",
			   new Object[] {	firmwareVersion,
								fwVersion});
			}
			// On a parse failure the value stays 0.0, so 0 is returned after logging. The value
			// is rounded to the nearest integer.
			return ((int) Math.round(fwVersionFloat));
		}
		catch (Exception ex) {
			// This covers errors from the split, such as a missing word or null input. The error
			// is printed, not logged, and the method returns 0.
			System.err.println("Exception: " + ex);
		}
		return (0);
	}

}
