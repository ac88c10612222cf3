package com.renvaza.ihivision.model.actions;

import com.renvaza.common.utils.paramtokens.ParamToken;
import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.GuiContainerImpl;

import java.util.Locale;

/**
 * The <code>ActionParamToken</code> class is usded in order to generate parameters for external
 * actions (scripts or executables). In oder to create its output, it needs the asset and the group the asset
 * belongs to. Furthermore a translator is passed that performs extended translations. This class needs 
 * to be passed the following parameters in <code>getValue()</code>.
 * <ul>
 * <li>impl: the implementation container in order to access model</li>
 * <li>translator: the translator in order to translate tokens into host names etc.</li>
 * <li>the locale in order to return localized settings if needed</li> 
 * </ul>
 * 
 */
public abstract class ActionParamToken extends ParamToken<GuiContainerImpl> {
    
    public ActionParamToken(String token, String descriptionContext) {
        super(token, descriptionContext);
    }
    
    /**
     * params must hold a TokenTranslator at index 0 and a Locale at index 1. Fewer elements throw
     * ArrayIndexOutOfBoundsException, and other types throw ClassCastException. Null elements pass
     * the casts unchanged.
     */
    @Override
    public String getValue(GuiContainerImpl impl, Object... params) {
        return getValue(impl, (TokenTranslator) params[0], (Locale) params[1]);   
    }
    
    
    /**
     * The <code>getValue()</code> method replaces a wild card string by the asset that is passed
     * as parameter. 
     * 
     * @param impl the implementation
     * @param translator the encryption, translator etc. of the current application
     * @param locale the locale for the cas 
     * @return the asset parameter string, translated for the configured encryption.
     */
    public abstract String getValue(GuiContainerImpl impl, TokenTranslator translator, Locale locale);
}
