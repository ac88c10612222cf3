/*
 * Builds a text description for a property found by its numeric key, adding its display label to
 * its description label when that adds something.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class ConnectionDescription extends ConnectionLookup
{

	@Override
	public DashboardValue resolveValue(DashboardDataKey tag)
	{
		GuiContainerImpl guiContainer = lookup((Long)tag.data, LookupType.Property);
		if(guiContainer==null)
			return null;
		String description = guiContainer.getDescriptionLabel();
		String potentialLabel = guiContainer.getDisplayLabel_NotUserLabel();
		// The display label is appended only when it is non-empty and different, e.g. "Port 1" and
		// "Uplink" give "Port 1 - Uplink".
		if(!potentialLabel.isEmpty()
		  && !potentialLabel.equals(description))
			description = description + " - " + potentialLabel;
		return new DashboardValue<>(description,DashboardStatus.Ok);
	}
}
