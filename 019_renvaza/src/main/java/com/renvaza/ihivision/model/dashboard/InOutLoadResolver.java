/*
 * Returns a connection's inbound or outbound port load, with its status and thresholds, looked up
 * through getPortParam.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class InOutLoadResolver extends AbstractGuiContainerResolver {

	@Override
	public DashboardValue resolveValue(DashboardDataKey key) {
		GuiContainerImpl connGc = getGcForDbId((Long)key.data, AbstractGuiContainerResolver.NodeType.Connection);
		// InLoad selects index 0 and every other key type index 1, with both load property names
		// and the flag true passed to getPortParam.
		GuiContainerImpl loadGc = getPortParam(connGc, key.type == DashboardDataKey.KeyType.InLoad ? 0 : 1, "PortInLoad", "PortOutLoad", true);
		if (loadGc != null){
			return new DashboardValue(getValue(loadGc), DashboardStatus.values()[loadGc.getStatus()], getThresholds(loadGc));
		}
		return null;
	}

}
