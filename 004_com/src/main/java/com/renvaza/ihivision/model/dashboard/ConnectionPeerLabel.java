/*
 * Shows the display label of one endpoint of a connection found by its numeric key.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class ConnectionPeerLabel extends ConnectionLookup
{
	@Override
	public DashboardValue resolveValue(DashboardDataKey tag)
	{
		GuiContainerImpl guiContainer = lookup((Long)tag.data, LookupType.Connection);
		if(guiContainer==null || !guiContainer.isConnection())
			return null;
		// ConnectionEndLabel keys read the endpoint at index 1, and every other key type reads
		// index 0.
		int end = tag.type==DashboardDataKey.KeyType.ConnectionEndLabel ? 1 : 0;
		try
		{
			GuiContainerImpl endpoint = (GuiContainerImpl)guiContainer.getConnectionChildList().get(end);
			if(endpoint==null)
				return null;
			return new DashboardValue<>(endpoint.getDisplayLabel(), DashboardStatus.Ok);
		}catch(Exception e)
		{
			// Any exception while reading the endpoint list, such as an index beyond its size,
			// also gives null.
			return null;
		}
	}
}
