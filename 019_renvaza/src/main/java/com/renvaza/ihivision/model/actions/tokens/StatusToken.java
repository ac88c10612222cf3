/*
 * Resolves the "$STATUS" action parameter to the container's status as an untranslated decimal
 * string; for example status 3 becomes "3".
 */
package com.renvaza.ihivision.model.actions.tokens;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.actions.ActionParamToken;

import java.util.Locale;

public class StatusToken extends ActionParamToken
{

    public StatusToken()
    {
        super("$STATUS", "STATUS_NUMERIC");
    }

    @Override
    public String getValue(GuiContainerImpl gc, TokenTranslator translator, Locale locale)
    {
        return "" + gc.getStatus();
    }
}
