/*
 * Looks up the IP address of the device behind a GUI container by going from the model container
 * to the root container to the device. Any exception along that chain yields an empty string.
 */
package com.renvaza.ihivision.model.actions.tokens;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.actions.ActionParamToken;

import java.util.Locale;

public class IpAddressToken extends ActionParamToken {

	public IpAddressToken() {
		super("$IP_ADDR", "IP_ADDRESS");
	}

	@Override
	public String getValue(GuiContainerImpl container, TokenTranslator translator, Locale locale) {
		String ipAddr;
		try {
			ipAddr = container.getModelContainer().getRootContainer().getDevice().getIpAddr();
		} catch(Exception e) {
			ipAddr = "";
		}
		return ipAddr;
	}
}
