/*
 * Builds the tooltip text for a GuiContainer by gathering its value, help values, status label and
 * reason, then passing them all to ToolTipHelper.
 */
package com.renvaza.ihivision.gui.common;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.utils.ToolTipHelper;

import java.util.Map;

public class GuiContainerTooltipHelper
{
	public static String getTooltip(GuiContainerAttributes attr)
	{
		// Passes null for both media type markers.
		return getTooltip(attr, null, null);
	}

	public static String getTooltip(GuiContainerAttributes attr, String mediaTypeStart, String mediaTypeEnd)
	{
		// Only properties show a value; other containers pass null.
		final String vl = GuiContainerAttributeHelper.isPropertyFlag(attr.attributeFlags) ? attr.value : null;
		final Map<String, String> helpValues = GuiContainerAttributeHelper.getPropertyHelpValues(attr.guiContainer);
		final String statusLabel = ModelStatusUtils.getStatusLabel(attr.status);
		// The stored number indexes the enum values, so a number outside that range throws.
		final Device.OperationalState operState = Device.OperationalState.values()[attr.operState];
		final boolean notOperational = operState != Device.OperationalState.Operational; 
		// Example: status 1 while Operational hides the reason, and status 3 shows it.
		final boolean showReason = attr.status > 2 || notOperational;
		// When the device is not operational, the text of its operational state replaces the
		// stored status reason.
		final String statusReason = notOperational ? Device.getOperationalStateString(operState) : attr.statusReason;
		final double speed = attr.speed;

		return ToolTipHelper.buildToolTip(attr.extendedLabel, vl, statusLabel, statusReason, showReason, speed, mediaTypeStart, mediaTypeEnd, helpValues);
	}

}
