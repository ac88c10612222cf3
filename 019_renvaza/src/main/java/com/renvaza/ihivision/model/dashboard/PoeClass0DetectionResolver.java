/*
 * Classifies PortPoeClass0Detection properties for the property-count base class, in one of two
 * modes set at construction.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.ihivision.model.PropertyType;

import hmi.dashboard.model.DashboardStatus;

import java.util.List;

public class PoeClass0DetectionResolver extends AbstractPropertyCountResolver {

	private final boolean findIssues;
	
	public PoeClass0DetectionResolver(boolean findIssues) {
		this.findIssues = findIssues;
	}
	
	@Override
	protected DashboardStatus match(ModelContainer mc) {
		PropertyType pt = mc.getPropertyType();
		if (pt != null && "PortPoeClass0Detection".equals(pt.getName())) {
			// In value mode, "No" gives Ok and any other value, including null, gives Warning.
			if (!findIssues) {
				String value = mc.getValue();
				if ("No".equals(value)) {
					return DashboardStatus.Ok;
				}
				return DashboardStatus.Warning;
			} else {
				// In issue mode, any status entry equal to 0 gives Warning. If there is none, the
				// method falls through and returns null, the same as for other properties.
				List<ModelStatus> statusList = mc.getModelStatusList();
				for (ModelStatus status : statusList) {
					if (status.getStatus() == 0) {
						return DashboardStatus.Warning;
					}
				}
			}
		}
		return null;
	}

}
