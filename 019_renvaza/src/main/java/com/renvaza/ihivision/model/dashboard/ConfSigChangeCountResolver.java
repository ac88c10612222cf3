/*
 * A container's status is that of its first child whose property type is ConfigurationSignature,
 * read as a DashboardStatus ordinal; the result is null if there is no such child.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardStatus;

public class ConfSigChangeCountResolver extends AbstractDeviceCountResolver {

	@Override
	protected DashboardStatus match(GuiContainerImpl gc) {
		for (GuiContainerImpl gcc : gc.getChildList()) {
			if ("ConfigurationSignature".equals(gcc.getPropertyTypeObject().getName())) {
				return  DashboardStatus.values()[gcc.getStatus()];
			}
		}
		return null;
	}

}
