/*
 * Reports the number of polling operations dropped in the last minute, taken from
 * Poller.getPoller().
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.poller.Poller;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class PollingOperationsDroppedResolver extends AbstractProjectDashboardDataKeyResolver {

	@Override
	public DashboardValue resolveValue(DashboardDataKey key) {
		Poller poller = Poller.getPoller();
		int ops = poller.getDroppedPollingOpsLastMin();
		// A count of zero or less gives Ok and any positive count gives Warning, e.g. 3 dropped
		// operations show as Warning.
		return new DashboardValue(ops, ops <= 0 ? DashboardStatus.Ok : DashboardStatus.Warning, new Integer[0]);
	}

}
