/*
 * Reports a connection's numeric status as the value, and also uses that number as an index into
 * DashboardStatus to get the dashboard status.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class ConnectionStatusResolver extends AbstractGuiContainerResolver {

	@Override
	public DashboardValue resolveValue(DashboardDataKey key) {
		GuiContainerImpl connGc = getGcForDbId((Long)key.data, AbstractGuiContainerResolver.NodeType.Connection);
		if (connGc != null && connGc.isConnection()){
			// getStatus must lie within the DashboardStatus ordinal range, or values()[...] throws
			// ArrayIndexOutOfBoundsException.
			return new DashboardValue(connGc.getStatus(), DashboardStatus.values()[connGc.getStatus()], new Integer[0]);
		}
		return null;
	}

}
