/*
 * Resolves the "$PORT" action parameter to the SNMP port number of the agent that the project's
 * agent list assigns to the container's root device.
 */
package com.renvaza.ihivision.model.actions.tokens;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.actions.ActionParamToken;

import java.util.Locale;

public class SnmpPortToken extends ActionParamToken
{
    
    public SnmpPortToken()
    {
        super("$PORT", "SNMP_PORTNO");
    }
    
    @Override
    public String getValue(GuiContainerImpl gc, TokenTranslator translator, Locale locale)
    {
        try
        {
            Device device = gc.getModelContainer().getRootContainer().getDevice();
            // Concatenating with an empty string turns the numeric port into text, e.g. 161
            // becomes "161".
            return "" + gc.getProject().getAgentList().getAgentForDevice(device).getSnmpPortNo();
        }
        catch (Exception ex)
        {
            // The stack trace is printed, then control falls through to the empty-string return
            // below.
            ex.printStackTrace();
        }
        return "";
    }
}
