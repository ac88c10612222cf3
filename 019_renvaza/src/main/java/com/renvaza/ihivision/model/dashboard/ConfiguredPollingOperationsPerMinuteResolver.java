/*
 * Converts the poller's calculated requests per day into requests per minute by dividing by 1440
 * and truncating; for example, 2,880,000 per day gives 2000.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.poller.Poller;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class ConfiguredPollingOperationsPerMinuteResolver extends AbstractProjectDashboardDataKeyResolver {

    @Override
    public DashboardValue resolveValue(DashboardDataKey key) {
        Poller poller = Poller.getPoller();
        long ops = poller.calcPollRequestsPerDay() / 1440L;

        return new DashboardValue((int) ops, DashboardStatus.Ok);
    }

}
