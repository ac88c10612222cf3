/*
 * Reports a connection's numeric status as the value and, mapped by ordinal, as the dashboard
 * status.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class ConnectionStatus2 extends ConnectionLookup
{
	@Override
	public DashboardValue resolveValue(DashboardDataKey tag)
	{
		GuiContainerImpl guiContainer = lookup((Long)tag.data, LookupType.Connection);
		if(guiContainer==null || !guiContainer.isConnection())
			return null;
		// E.g. a status of 2 gives the value 2 together with the DashboardStatus whose ordinal is
		// 2.
		return new DashboardValue<>(guiContainer.getStatus(), DashboardStatus.values()[guiContainer.getStatus()]);
	}
}
