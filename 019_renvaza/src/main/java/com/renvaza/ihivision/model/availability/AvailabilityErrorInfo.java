/*
 * Holds, in final fields set once by the constructor, the GUI container whose availability
 * calculation failed, its error token and a useDefaults flag.
 */
package com.renvaza.ihivision.model.availability;

import com.renvaza.ihivision.model.GuiContainerImpl;

/**
 * Error information of an availability calculation for a gui container.
 */
public class AvailabilityErrorInfo
{
    public final GuiContainerImpl guiContainer;
    public final boolean useDefaults;
    public final String errorToken;

    /**
     * Arguments come as container, error token, flag, which differs from the field declaration
     * order.
     */
    public AvailabilityErrorInfo(GuiContainerImpl guiContainer, String errorToken, boolean useDefaults)
    {
        this.guiContainer = guiContainer;
        this.errorToken = errorToken;
        this.useDefaults = useDefaults;
    }
}
