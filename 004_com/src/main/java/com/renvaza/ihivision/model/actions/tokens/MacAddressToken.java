/*
 * Resolves the MAC address of the device that owns a GUI container through its model's root
 * container. It returns an empty string when any step of the lookup throws.
 */
package com.renvaza.ihivision.model.actions.tokens;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.actions.ActionParamToken;

import java.util.Locale;

public class MacAddressToken extends ActionParamToken {

	public MacAddressToken() {
		super("$MAC", "MAC_ADDRESS");
	}

	@Override
	public String getValue(GuiContainerImpl container, TokenTranslator translator, Locale locale) {
		String mac;
		try {
			mac = container.getModelContainer().getRootContainer().getDevice().getMacAddr();
		} catch(Exception e) {
			mac = "";
		}
		return mac;
	}
}
