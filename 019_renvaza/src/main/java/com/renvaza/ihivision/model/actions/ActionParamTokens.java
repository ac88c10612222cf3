/*
 * Registry of the parameter tokens used to turn an action's parameter template into launch
 * arguments. getLaunchParameters collects token values for the given container, puts the caller's
 * text in for the user-input token, substitutes the values into the template and splits the result
 * into an argument array. ActionLauncher.buildParameterString is the entry point that supplies the
 * template and locale.
 */
package com.renvaza.ihivision.model.actions;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.paramtokens.ParamTokens;
import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.actions.tokens.IpAddressToken;
import com.renvaza.ihivision.model.actions.tokens.MacAddressToken;
import com.renvaza.ihivision.model.actions.tokens.NameToken;
import com.renvaza.ihivision.model.actions.tokens.PortNumberToken;
import com.renvaza.ihivision.model.actions.tokens.PropertyValueToken;
import com.renvaza.ihivision.model.actions.tokens.SnmpPortToken;
import com.renvaza.ihivision.model.actions.tokens.StatusLabelToken;
import com.renvaza.ihivision.model.actions.tokens.StatusToken;
import com.renvaza.ihivision.model.actions.tokens.UserInputToken;

import java.util.Locale;
import java.util.Map;

public class ActionParamTokens extends ParamTokens<GuiContainerImpl> {
    public static ActionParamTokens instance;
    
    public final ActionParamToken userInputToken = new UserInputToken();
    
    /**
     * Lazy singleton without synchronization; because the static field is public, it can also be
     * assigned directly.
     */
    public static ActionParamTokens instance() {
        if (instance == null) {
            instance = new ActionParamTokens();
        }
        return instance;
    }
    
    /**
     * The user-input token is registered like the others, but replaceTokens overwrites the value
     * getValues gives it with the caller's text.
     */
    private ActionParamTokens() {
        addToken(new IpAddressToken());
        addToken(new MacAddressToken());
        addToken(new StatusToken());
        addToken(new StatusLabelToken());
        addToken(new PropertyValueToken());
        addToken(new SnmpPortToken());
        addToken(new NameToken());
        addToken(new PortNumberToken());
        addToken(userInputToken);
    }
    
    public Map<String, String> getValues(GuiContainerImpl object, TokenTranslator translator, Locale locale) {
        return super.getValues(object, new Object[] { translator, locale });
    }
    
    /**
     * Writes the user input into the caller's map under the token's string, so the passed map is
     * modified.
     */
    public String replaceTokens(String paramStringWithTokens, String userInput, Map<String, String> values) {
        values.put(userInputToken.stringToken, userInput);
        return replaceTokens(paramStringWithTokens, values);
    }
    
    /**
     * Order matters: values are gathered first, the user input is then added to that map, and only
     * then are tokens replaced and the string split into arguments.
     */
    public String[] getLaunchParameters(GuiContainerImpl object, String paramStringWithTokens, String userInput, TokenTranslator translator, Locale locale) {
        Map<String, String> valueMap = getValues(object, translator, locale);
        String paramString = replaceTokens(paramStringWithTokens, userInput, valueMap);
        return StringUtilities.splitBlanksKeepQuoted(paramString);
    }
}
