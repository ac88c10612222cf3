/*
 * Maps a device container's category status to a dashboard status for the security issue count.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardStatus;

public class SecurityIssuesDeviceCountResolver extends AbstractDeviceCountResolver {
	@Override
	protected DashboardStatus match(final GuiContainerImpl gc) {
		// category 1 holds the security status
		final int  status=gc.getCategoryStatus(1);
		// The status is used as an ordinal, so it must lie between 0 and values().length - 1.
		return DashboardStatus.values()[status];
	}
}
