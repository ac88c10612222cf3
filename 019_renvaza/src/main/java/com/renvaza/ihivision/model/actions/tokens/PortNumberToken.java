/*
 * Resolves the "$PORT_NUMBER" action parameter by reading the "PortNumber" port parameter from the
 * container's model.
 */
package com.renvaza.ihivision.model.actions.tokens;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.actions.ActionParamToken;

import java.util.Locale;

public class PortNumberToken extends ActionParamToken
{

    public PortNumberToken()
    {
        super("$PORT_NUMBER", "PORT_NUMBER");
    }

    @Override
    public String getValue(GuiContainerImpl gc, TokenTranslator translator, Locale locale)
    {
        try {
            return gc.getModelContainer().getPortParameter("PortNumber", false);
        } catch (Exception e) {
            // Any exception from the model lookup or the parameter read makes this token resolve
            // to an empty string.
            return "";
        }
    }
}
