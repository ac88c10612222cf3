/*
 * Reports the load on one end of a connection, with its text, its ordinal-mapped status and its
 * details taken from the inherited describeLoad and loadDetails helpers.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class PortLoad extends ConnectionLookup
{
	@Override
	public DashboardValue resolveValue(DashboardDataKey tag)
	{
		GuiContainerImpl guiContainer = lookup((Long)tag.data, LookupType.Connection);
		// InLoad keys select end 0, and every other key type selects end 1.
		int whichEnd = tag.type == DashboardDataKey.KeyType.InLoad ? 0 : 1;
		guiContainer = findChild(guiContainer, whichEnd, "PortInLoad", "PortOutLoad", true);
		if(guiContainer != null)
			return new DashboardValue<>(describeLoad(guiContainer),DashboardStatus.values()[guiContainer.getStatus()],
				loadDetails(guiContainer));
		return null;
	}

}
