/*
 * Counts a device container as Warning when its parent is the project's rogue device map, compared
 * by identity, and as Ok otherwise.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;

import hmi.dashboard.model.DashboardStatus;

public class RogueDeviceCountResolver extends AbstractDeviceCountResolver {

	@Override
	protected DashboardStatus match(final GuiContainerImpl gc) {
		return gc.getParentGuiContainer() == HiVisionModel.instance()
				.getProject().getRogueDeviceMap() ? DashboardStatus.Warning
				: DashboardStatus.Ok;
	}

}
