/*
 * Shows the kernel's uptime as text formatted by UptimeFormatter, always with status Ok.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.common.utils.UptimeFormatter;
import com.renvaza.ihivision.model.KernelControlImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class KernelUptime extends DashboardValueSource
{

	@Override
	public DashboardValue resolveValue(DashboardDataKey tag)
	{
		// The uptime is read from the KernelControlImpl singleton on every call, so this class
		// caches nothing.
		String kernelUpTime = UptimeFormatter.formatUptime(KernelControlImpl.instance().getKernelUpTime(), true, true);
		return new DashboardValue<>(kernelUpTime,DashboardStatus.Ok);
	}
}
