/*
 * Base for action parameter tokens, adapting the generic variadic getValue to a typed one that
 * takes a translator and a locale.
 */
package com.renvaza.ihivision.model.actions;

import com.renvaza.common.utils.paramtokens.ParamToken;
import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.GuiContainerImpl;

import java.util.Locale;

public abstract class ActionParamToken extends ParamToken<GuiContainerImpl> {
    public ActionParamToken(String token, String labelToken) {
        super(token, labelToken);
    }
    
    @Override
    public String getValue(GuiContainerImpl activeGC, Object... additionalInfos) {
        // additionalInfos must hold the translator, then the locale, which is the order
        // ActionParamTokens.getValues packs them in. Other arguments fail with a cast or index
        // exception.
        return getValue(activeGC, (TokenTranslator) additionalInfos[0], (Locale) additionalInfos[1]);
    }

    public abstract String getValue(GuiContainerImpl activeGC, TokenTranslator translator, Locale locale);
}
