/*
 * Shows the display label of the connection whose database id is the key's data, found through the
 * cached connection search. A missing id or a container that is not a connection gives null.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class ConnectionLabelResolver extends AbstractGuiContainerResolver {

	@Override
	public DashboardValue resolveValue(DashboardDataKey key) {
		GuiContainerImpl connGc = getGcForDbId((Long)key.data, NodeType.Connection);
		if (connGc != null && connGc.isConnection())
			return new DashboardValue(connGc.getDisplayLabel(), DashboardStatus.Ok);
		return null;
	}

}
