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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The <code>ActionParamTokens</code> class stores the tokens used in the parameters of external
 * actions and replaces them by their values. 
 * 
 */
public class ActionParamTokens extends ParamTokens<GuiContainerImpl> {
    
    /**
     * the instance variable that ensures the singleton pattern
     */
    public static ActionParamTokens instance;
    
    /**
     * This same instance is registered in the constructor, and its stringToken is the key
     * replaceTokens fills with the user input.
     */
    final public ActionParamToken userInputToken = new UserInputToken();
    /**
     * Singleton pattern: the access method of the singleton class.
     * @return the element container.
     */
    public static ActionParamTokens instance() {
        if (ActionParamTokens.instance == null) {
            ActionParamTokens.instance = new ActionParamTokens();
        }
        return ActionParamTokens.instance;
    }
    
    /**
     * Registers all known tokens.
     */
    private ActionParamTokens() {
        super();
        this.addToken(new IpAddressToken());
        this.addToken(new MacAddressToken());
        this.addToken(new StatusToken());
        this.addToken(new StatusLabelToken());
        this.addToken(new PropertyValueToken());
        this.addToken(new SnmpPortToken());
        this.addToken(new NameToken());
        this.addToken(new PortNumberToken());
        // Registered last, like the other tokens; its map entry is overwritten with the user input
        // in replaceTokens.
        this.addToken(this.userInputToken);
    }

    public Map<String, String> getValues(GuiContainerImpl impl, TokenTranslator translator, Locale locale) {
        return super.getValues(impl, translator, locale);
    }

    /**
     * Called in order to replace the tokens
     * @param cmdLine the command line string wioth tokens
     * @param userInput the user input for the user input tokens
     * @param params theparameters which need to be passed to the plugin
     * @return the command line with the tokens replaced by their values
     */
    public String replaceTokens(String cmdLine, String userInput, Map<String, String> params) {
        // This writes into the caller's map, so the map passed in is changed. In
        // getLaunchParameters the same map gets the same input once per argument.
        params.put(this.userInputToken.stringToken, userInput);
        return super.replaceTokens(cmdLine, params);
    }

    /**
     * @param impl the project
     * @param params the parameter String
     * @param userInput the use input
     * @param translator the translator that removes tokens
     * @param locale the locale
     * @return an array of parameter strings.
     */
    public String[] getLaunchParameters(GuiContainerImpl impl, String params, 
            String userInput, TokenTranslator translator, Locale locale) {
        // Token values are computed once per call and reused for every argument.
        final Map<String, String> values = getValues(impl, translator, locale);
        // Each element is resolved separately, so replacement never merges or splits arguments.
        final String[] args = StringUtilities.splitBlanksKeepQuoted(params);
        final List<String> result = new ArrayList<String>(args.length);
        for (String arg : args) {
            final String value = replaceTokens(arg, userInput, values);
            // An argument that resolves to an empty string is dropped unless it was empty before
            // replacement. A token with no value therefore leaves no empty argument, while an
            // explicitly empty argument is kept.
            if (value.length() > 0 || arg.length() == 0) {
                result.add(value);
            }
        }
        return result.toArray(new String[result.size()]);
    }
}
