/*
 * Returns a node's label, passing null rather than a NodeType to getGcForDbId.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class ObjectLabelResolver extends AbstractGuiContainerResolver {

	@Override
	public DashboardValue resolveValue(DashboardDataKey key) {
		GuiContainerImpl gc = getGcForDbId((Long)key.data, null);
		if (gc != null){
			// Nodes inside an IP device show their description label, and all other nodes show
			// their display label.
			String label = gc.isInIpDevice() ? gc.getDescriptionLabel() : gc.getDisplayLabel();
			return new DashboardValue(label, DashboardStatus.Ok, new String[0]);
		}
		return null;
	}

}
