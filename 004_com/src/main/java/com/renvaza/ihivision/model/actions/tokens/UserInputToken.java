/*
 * getValue always returns an empty string and ignores the container, translator and locale. Only
 * the two strings passed to the superclass constructor set this token apart.
 */
package com.renvaza.ihivision.model.actions.tokens;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.actions.ActionParamToken;

import java.util.Locale;

public class UserInputToken extends ActionParamToken {

	public UserInputToken() {
		super("$USER", "USER_INPUT");
	}

	@Override
	public String getValue(GuiContainerImpl container, TokenTranslator translator, Locale locale) {
		return "";
	}
}
