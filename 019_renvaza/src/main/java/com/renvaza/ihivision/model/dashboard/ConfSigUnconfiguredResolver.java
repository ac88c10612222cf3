/*
 * Marks a container Warning when its ConfigurationSignature child has status 0 and Ok otherwise,
 * so the base count includes only containers with that zero status.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardStatus;

public class ConfSigUnconfiguredResolver extends AbstractDeviceCountResolver {

	@Override
	protected DashboardStatus match(GuiContainerImpl gc) {
		for (GuiContainerImpl gcc : gc.getChildList()) {
			if ("ConfigurationSignature".equals(gcc.getPropertyTypeObject().getName())) {
				return gcc.getStatus() == 0 ? DashboardStatus.Warning : DashboardStatus.Ok;
			}
		}
		return null;
	}

}
