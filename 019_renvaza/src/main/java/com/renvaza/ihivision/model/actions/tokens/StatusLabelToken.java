/*
 * Resolves the "$STATUS_LABEL" action parameter to the translated text label for the container's
 * numeric status.
 */
package com.renvaza.ihivision.model.actions.tokens;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.actions.ActionParamToken;

import java.util.Locale;

public class StatusLabelToken extends ActionParamToken
{

    public StatusLabelToken()
    {
        super("$STATUS_LABEL", "STATUS_TEXTUAL");
    }

    @Override
    public String getValue(GuiContainerImpl gc, TokenTranslator translator, Locale locale)
    {
        int status = gc.getStatus();
        // The status must be a valid index into the label array; for example status 2 selects the
        // third label, which then serves as the translation key.
        String statusToken = ModelStatusUtils.getStatusLabels()[status];
        return translator.getTranslation(statusToken, locale);
    }
}
