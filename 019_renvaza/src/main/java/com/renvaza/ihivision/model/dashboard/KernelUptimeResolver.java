/*
 * Reports the kernel uptime as formatted text, always with status Ok.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.common.utils.UptimeFormatter;
import com.renvaza.ihivision.model.KernelControlImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class KernelUptimeResolver extends AbstractProjectDashboardDataKeyResolver {

	@Override
	public DashboardValue resolveValue(DashboardDataKey key) {
		long uptime = KernelControlImpl.instance().getKernelUpTime();
		String uptimeStr = UptimeFormatter.formatUptime(uptime, true, true);
		// Unlike the numeric resolvers, this uses the two-argument DashboardValue constructor and
		// passes no threshold array.
		DashboardValue<String> value =  new DashboardValue<String>(uptimeStr, DashboardStatus.Ok);
		return value;
	}

}
