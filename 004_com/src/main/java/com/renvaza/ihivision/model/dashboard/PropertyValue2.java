/*
 * Reports a property's model value as a number, found through the property lookup by numeric key
 * and always with status Ok.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class PropertyValue2 extends ConnectionLookup
{
	@Override
	public DashboardValue resolveValue(DashboardDataKey tag)
	{
		GuiContainerImpl guiContainer = lookup((Long)tag.data, LookupType.Property);
		if(guiContainer==null)
			return null;
		ModelContainer modelContainer = guiContainer.getModelContainer();
		if(modelContainer==null)
			return null;
		// The model value goes through ConversionUtils.convertToDouble with 0.0 as the fallback
		// argument, and a missing container has already returned null above.
		return new DashboardValue<>(ConversionUtils.convertToDouble(modelContainer.getValue(), 0.0),
				DashboardStatus.Ok);
	}
}
