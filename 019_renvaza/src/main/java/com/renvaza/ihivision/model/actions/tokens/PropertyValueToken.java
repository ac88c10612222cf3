/*
 * Resolves the "$VALUE" action parameter to the current value of the container's model, translated
 * for the requested locale.
 */
package com.renvaza.ihivision.model.actions.tokens;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.actions.ActionParamToken;

import java.util.Locale;

public class PropertyValueToken extends ActionParamToken
{

    public PropertyValueToken()
    {
        super("$VALUE", "VALUE");
    }

    @Override
    public String getValue(GuiContainerImpl gc, TokenTranslator translator, Locale locale)
    {
        try {
            final String valueToken = gc.getModelContainer().getValue();
            // The raw model value serves as the translation key; any exception in either step
            // falls back to an empty string.
            return translator.getTranslation(valueToken, locale);
        } catch (Exception e) {
            return "";
        }
    }
}
