/*
 * Turns a container's configuration signature child into a two-way flag. On the first child whose
 * property type is ConfigurationSignature, status 0 gives Warning and any other status gives Ok.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardStatus;

public class ConfigurationSignatureWarning extends ChildStatusSource
{
	@Override
	protected DashboardStatus childSignatureStatus(GuiContainerImpl guiContainer)
	{
		for(GuiContainerImpl child : guiContainer.getChildList())
		{
			if("ConfigurationSignature".equals(child.getPropertyTypeObject().getName()))
				return (child.getStatus() == 0) ? DashboardStatus.Warning: DashboardStatus.Ok;
		}
		// A container with no such child gives null.
		return null;
	}
}
