/*
 * Registers the "$USER" action parameter token; getValue ignores the container, translator and
 * locale and returns an empty string.
 */
package com.renvaza.ihivision.model.actions.tokens;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.actions.ActionParamToken;

import java.util.Locale;

public class UserInputToken extends ActionParamToken
{
    public UserInputToken()
    {
        super("$USER", "USER_INPUT");
    }

    @Override
    public String getValue(GuiContainerImpl gc, TokenTranslator translator, Locale locale)
    {
        return "";
    }

}
