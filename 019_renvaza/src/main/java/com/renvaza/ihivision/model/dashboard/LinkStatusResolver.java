/*
 * Reports the link value for a connection's two port ends, choosing whichever link property has
 * the numerically higher status.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class LinkStatusResolver extends AbstractGuiContainerResolver {

	@Override
	public DashboardValue resolveValue(DashboardDataKey key) {
		GuiContainerImpl connGc = getGcForDbId((Long)key.data, AbstractGuiContainerResolver.NodeType.Connection) ;
		GuiContainerImpl linkGc0 = getPortParam(connGc, 0, "PortLink", "PortLink", false);
		GuiContainerImpl linkGc1 = getPortParam(connGc, 1, "PortLink", "PortLink", false);
		GuiContainerImpl linkGc = null;
		int worstStatus = 0;  // choose the worst status from both links 
		if (linkGc0 != null){
			linkGc = linkGc0;
			worstStatus = linkGc.getStatus();
		}
		// Link 1 replaces link 0 only when link 0 is missing or link 1's status is strictly
		// higher, so ties keep link 0. For example, statuses 2 and 2 give link 0, while 1 and 3
		// give link 1.
		if (linkGc1 !=  null && (linkGc == null || linkGc1.getStatus() > worstStatus)){
			linkGc = linkGc1;
		}
		
		if (linkGc != null){
			return new DashboardValue(linkGc.getValue(), DashboardStatus.values()[linkGc.getStatus()], new String[0]);
		}
		return null;
	}

}
