/*
 * Returns the container's display label, translated for the requested locale. Unlike the address
 * tokens, it catches no exception.
 */
package com.renvaza.ihivision.model.actions.tokens;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.actions.ActionParamToken;

import java.util.Locale;

public class NameToken extends ActionParamToken {

	public NameToken() {
		super("$NAME", "NAME");
	}

	@Override
	public String getValue(GuiContainerImpl container, TokenTranslator translator, Locale locale) {
		return translator.getTranslation(container.getDisplayLabel(), locale);
	}
}
