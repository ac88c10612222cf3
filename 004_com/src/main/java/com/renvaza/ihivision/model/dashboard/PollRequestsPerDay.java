/*
 * Reports the poller's request rate per minute, derived from its daily total.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.poller.Poller;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class PollRequestsPerDay extends DashboardValueSource
{
	@Override
	public DashboardValue resolveValue(DashboardDataKey tag)
	{
		Poller poller = Poller.getPoller();
		// Integer division by the 1440 minutes in a day, e.g. 2880 becomes 2 and 1439 becomes 0.
		long requestsPerMinute = poller.calcPollRequestsPerDay() / 1440L;
		return new DashboardValue<>((int)requestsPerMinute,DashboardStatus.Ok);
	}
}
