/*
 * Builds a text value for a property node from its description label, adding the component label
 * when that says something more.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class GuiContainerDescriptionResolver extends AbstractGuiContainerResolver {

	@Override
	public DashboardValue resolveValue(DashboardDataKey key) {
		GuiContainerImpl deviceGc = getGcForDbId((Long) key.data, AbstractGuiContainerResolver.NodeType.Property);
		if (deviceGc != null) {
			String descr = deviceGc.getDescriptionLabel();
			String component = deviceGc.getDisplayLabel_NotUserLabel();
			// The component is appended only when it is non-empty and differs from the
			// description, e.g. "Port 3" and "Module 1" give "Port 3 - Module 1", while equal
			// labels stay single.
			if (!component.isEmpty() && !component.equals(descr)) {
				descr += " - " + component;
			}
			return new DashboardValue(descr, DashboardStatus.Ok, new String[0]);
		} else {
			return null;
		}
	}

}
