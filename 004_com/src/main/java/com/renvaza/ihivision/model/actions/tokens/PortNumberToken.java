/*
 * Reads the "PortNumber" port parameter from the container's model, passing false as the second
 * argument. It falls back to an empty string when the model lookup throws any exception.
 */
package com.renvaza.ihivision.model.actions.tokens;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.actions.ActionParamToken;

import java.util.Locale;

public class PortNumberToken extends ActionParamToken {

	public PortNumberToken() {
		super("$PORT_NUMBER", "PORT_NUMBER");
	}

	@Override
	public String getValue(GuiContainerImpl container, TokenTranslator translator, Locale locale) {
		String portNumber;
		try {
			portNumber = container.getModelContainer().getPortParameter("PortNumber", false);
		} catch(Exception e) {
			portNumber = "";
		}
		return portNumber;
	}
}
