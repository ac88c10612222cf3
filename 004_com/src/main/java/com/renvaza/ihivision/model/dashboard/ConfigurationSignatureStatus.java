/*
 * Reports a container's configuration signature status from its first child whose property type is
 * named ConfigurationSignature.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardStatus;

public class ConfigurationSignatureStatus extends ChildStatusSource
{
	@Override
	protected DashboardStatus childSignatureStatus(GuiContainerImpl guiContainer)
	{
		for(GuiContainerImpl child : guiContainer.getChildList())
		{
			// The matching child's integer status picks the DashboardStatus with that ordinal.
			if("ConfigurationSignature".equals(child.getPropertyTypeObject().getName()))
				return DashboardStatus.values()[child.getStatus()];
		}
		// A container without such a child gives null.
		return null;
	}
}
