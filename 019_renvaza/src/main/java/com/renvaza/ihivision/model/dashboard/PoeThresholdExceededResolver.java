/*
 * Classifies the PoE threshold-detection property at device, module or port level, chosen by
 * Level, and reports either status issues or the property's Yes/No value.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.ihivision.model.PropertyType;

import hmi.dashboard.model.DashboardStatus;

import java.util.List;

public class PoeThresholdExceededResolver extends AbstractPropertyCountResolver {
	
	public enum Level {
		Device,
		Module,
		Port
	}

	private final Level level;
	private final boolean findIssues;
	private final String propertyName;
	
	public PoeThresholdExceededResolver(Level level, boolean findIssues) {
		this.level = level;
		this.findIssues = findIssues;
		// The name is built once from the level, e.g. Module gives PoeModuleThresholdDetection.
		// The level must be non-null, because name() is called on it.
		this.propertyName = getPropertyName();
	}
	
	@Override
	protected DashboardStatus match(ModelContainer mc) {
		PropertyType pt = mc.getPropertyType();
		if (pt != null && propertyName.equals(pt.getName())) {
			// Issue mode returns Warning for any status entry equal to 0 and Ok otherwise, so a
			// matching property never yields null in either mode.
			if (findIssues) {
				List<ModelStatus> statusList = mc.getModelStatusList();
				for (ModelStatus status : statusList) {
					if (status.getStatus() == 0) {
						return DashboardStatus.Warning;
					}
				}
				return DashboardStatus.Ok;
			} else {
				// show threshold detection enabled and disabled separately
				String value = mc.getValue();
				if ("Yes".equals(value)) {
					return DashboardStatus.Warning;
				}
				return DashboardStatus.Ok;
			}
		}
		return null;
	}

	private String getPropertyName() {
		return "Poe" + level.name() + "ThresholdDetection";
	}
}
