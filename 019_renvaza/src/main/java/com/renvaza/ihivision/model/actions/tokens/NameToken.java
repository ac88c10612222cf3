/*
 * Resolves the "$NAME" action parameter to the container's display label, translated for the
 * requested locale.
 */
package com.renvaza.ihivision.model.actions.tokens;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.actions.ActionParamToken;

import java.util.Locale;

public class NameToken extends ActionParamToken
{

    public NameToken()
    {
        super("$NAME", "NAME");
    }

    @Override
    public String getValue(GuiContainerImpl gc, TokenTranslator translator, Locale locale)
    {
        // No exception is caught here, so a failure in the label or translator lookup reaches the
        // caller.
        return translator.getTranslation(gc.getDisplayLabel(), locale);
    }
}
