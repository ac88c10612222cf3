package com.renvaza.ihivision.model.dashboard;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class MemoryUsage extends DashboardValueSource
{

	@Override
	public DashboardValue resolveValue(DashboardDataKey tag)
	{
		Runtime runtime = Runtime.getRuntime();
		long maxMemory = runtime.maxMemory();
		long allocatedMemory = runtime.totalMemory() - runtime.freeMemory();
		// Compares heap in use with the maximum, e.g. 900 of 1000 MB is 90%. Above 85 is
		// Error and above 75 is Warning.
		double memUsedPercent = (double) allocatedMemory / (double) maxMemory * 100;
		DashboardStatus status =
				memUsedPercent > 85 ? DashboardStatus.Error : memUsedPercent > 75 ? DashboardStatus.Warning
						: DashboardStatus.Ok;

		return new DashboardValue<>(memUsedPercent,status);
	}

}
