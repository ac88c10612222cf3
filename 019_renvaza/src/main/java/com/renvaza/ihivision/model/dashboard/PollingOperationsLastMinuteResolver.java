/*
 * Reports how many polling operations Poller.getPoller() counted in the last minute, always with
 * status Ok.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.poller.Poller;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class PollingOperationsLastMinuteResolver extends AbstractProjectDashboardDataKeyResolver {

	@Override
	public DashboardValue resolveValue(DashboardDataKey key) {
		Poller poller = Poller.getPoller();
		int ops = poller.getPollingOpsLastMin();
		// No threshold is applied here, unlike the dropped-operations count.
		return new DashboardValue(ops, DashboardStatus.Ok, new Integer[0]);
	}

}
