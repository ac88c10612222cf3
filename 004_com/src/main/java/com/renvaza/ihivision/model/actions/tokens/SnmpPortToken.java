/*
 * Finds the container's device, asks the project's agent list for that device's agent and returns
 * the agent's SNMP port number as text. Any exception is printed to standard error and yields an
 * empty string.
 */
package com.renvaza.ihivision.model.actions.tokens;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.actions.ActionParamToken;

import java.util.Locale;

public class SnmpPortToken extends ActionParamToken {

	public SnmpPortToken() {
		super("$PORT", "SNMP_PORTNO");
	}

	@Override
	public String getValue(GuiContainerImpl container, TokenTranslator translator, Locale locale) {
		String snmpPort;
		try {
			Device device = container.getModelContainer().getRootContainer().getDevice();
			snmpPort = "" + container.getProject().getAgentList().getAgentForDevice(device).getSnmpPortNo();
		} catch (Exception e) {
			e.printStackTrace();
			snmpPort = "";
		}
		return snmpPort;
	}
}
