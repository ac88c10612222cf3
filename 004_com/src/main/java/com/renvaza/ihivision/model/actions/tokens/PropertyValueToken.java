/*
 * Takes the raw value of the container's model and translates it for the locale. A failure in
 * either the model lookup or the translation is caught and gives an empty string.
 */
package com.renvaza.ihivision.model.actions.tokens;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.actions.ActionParamToken;

import java.util.Locale;

public class PropertyValueToken extends ActionParamToken {

	public PropertyValueToken() {
		super("$VALUE", "VALUE");
	}

	@Override
	public String getValue(GuiContainerImpl container, TokenTranslator translator, Locale locale) {
		String propertyValue;
		try {
			final String tmp = container.getModelContainer().getValue();
			propertyValue = translator.getTranslation(tmp, locale);
		} catch(Exception e) {
			propertyValue = "";
		}
		return propertyValue;
	}
}
