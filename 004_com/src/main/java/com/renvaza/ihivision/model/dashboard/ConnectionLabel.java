/*
 * Shows the display label of a connection found by its numeric key, always with status Ok.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class ConnectionLabel extends ConnectionLookup
{

	@Override
	public DashboardValue resolveValue(DashboardDataKey tag)
	{
		GuiContainerImpl guiContainer = lookup((Long)tag.data, LookupType.Connection);
		// A lookup result that is missing or is not a connection gives null, so the dashboard gets
		// no value.
		if(guiContainer == null || !guiContainer.isConnection())
			return null;
		return new DashboardValue<>(guiContainer.getDisplayLabel(),DashboardStatus.Ok);
	}
}
