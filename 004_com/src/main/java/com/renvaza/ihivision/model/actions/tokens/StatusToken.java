/*
 * Returns the container's numeric status as decimal text, so a status of 2 becomes "2", with no
 * translation and no exception handling.
 */
package com.renvaza.ihivision.model.actions.tokens;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.actions.ActionParamToken;

import java.util.Locale;

public class StatusToken extends ActionParamToken {

	public StatusToken() {
		super("$STATUS", "STATUS_NUMERIC");
	}

	@Override
	public String getValue(GuiContainerImpl container, TokenTranslator translator, Locale locale) {
		return "" + container.getStatus();
	}
}
