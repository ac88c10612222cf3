/*
 * Reads a property node's model value and returns it as a double with status Ok.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class NumericPropertyValueResolver extends AbstractGuiContainerResolver {

	@Override
	public DashboardValue resolveValue(DashboardDataKey key) {
		GuiContainerImpl propertyGc = getGcForDbId((Long)key.data, AbstractGuiContainerResolver.NodeType.Property);
		if (propertyGc != null){
			ModelContainer propertyMc = propertyGc.getModelContainer();
			if (propertyMc != null){
				try {
					// A NumberFormatException from the conversion returns null. A missing node or
					// model container also returns null, so callers cannot tell these cases apart.
					return new DashboardValue(ConversionUtils.convertToDouble(propertyMc.getValue()), DashboardStatus.Ok, new Double[0]);
				} catch (NumberFormatException ex){
					return null;
				}
				
			}
		}
		return null;
	}

}
