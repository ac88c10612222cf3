/*
 * Resolves the "$MAC" action parameter to the MAC address of the device reached through the
 * container's model and its root container.
 */
package com.renvaza.ihivision.model.actions.tokens;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.actions.ActionParamToken;

import java.util.Locale;

public class MacAddressToken extends ActionParamToken
{

    public MacAddressToken()
    {
        super("$MAC", "MAC_ADDRESS");
    }

    @Override
    public String getValue(GuiContainerImpl gc, TokenTranslator translator, Locale locale)
    {
        try {
            return gc.getModelContainer().getRootContainer().getDevice().getMacAddr();
        } catch (Exception e) {
            // Any exception along the lookup chain, such as a null model or device, yields an
            // empty string instead of failing.
            return "";
        }
    }
}
