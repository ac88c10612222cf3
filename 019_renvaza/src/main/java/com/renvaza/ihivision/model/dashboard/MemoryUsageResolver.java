/*
 * Reports JVM heap usage as a percentage, with a three-level status.
 */
package com.renvaza.ihivision.model.dashboard;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class MemoryUsageResolver extends AbstractProjectDashboardDataKeyResolver {

	@Override
	public DashboardValue resolveValue(DashboardDataKey key) {
		
		Runtime rt = Runtime.getRuntime();
		// This is used heap as a percentage of max heap: 512 of 1024 MB gives 50.
		double memoryUsage = rt.totalMemory() - rt.freeMemory();
		memoryUsage /= rt.maxMemory();
		memoryUsage *= 100;
		// Above 85 is Error, above 75 up to 85 is Warning, and anything else is Ok. For example,
		// 80 gives Warning and exactly 85 is still Warning.
		return new DashboardValue(memoryUsage, memoryUsage > 85 ? DashboardStatus.Error : memoryUsage > 75 ? DashboardStatus.Warning : DashboardStatus.Ok, new Double[0]);
		
	}

}
