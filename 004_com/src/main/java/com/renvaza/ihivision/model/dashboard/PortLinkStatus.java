/*
 * Reports a connection's link status from whichever of its two endpoint PortLink children has the
 * higher status.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class PortLinkStatus extends ConnectionLookup
{
	@Override
	public DashboardValue resolveValue(DashboardDataKey tag)
	{
		GuiContainerImpl connection = lookup((Long)tag.data, LookupType.Connection);
		// Endpoint index 0 serves as the in end and index 1 as the out end.
		GuiContainerImpl inEnd = findChild(connection, 0, "PortLink", "PortLink", false);
		GuiContainerImpl outEnd = findChild(connection, 1, "PortLink", "PortLink", false);

		GuiContainerImpl bottleNeck = null;
		int maxLevel = 0;

		if(inEnd != null)
		{
			bottleNeck = inEnd;
			maxLevel = inEnd.getStatus();
		}

		// The out end wins only with a strictly higher status, so a tie keeps the in end, e.g.
		// statuses of 1 and 1 choose the in end.
		if(outEnd != null && outEnd.getStatus() > maxLevel)
			bottleNeck = outEnd;

		if(bottleNeck != null)
			return new DashboardValue<>(bottleNeck.getValue(),DashboardStatus.values()[bottleNeck.getStatus()]);

		return null;
	}
}
