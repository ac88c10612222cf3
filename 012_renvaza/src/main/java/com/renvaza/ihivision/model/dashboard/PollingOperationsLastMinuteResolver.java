/*
 * Reports the poller's count of polling operations in the last minute as an integer; status is Ok
 * regardless of the count, and the key is not consulted.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.poller.Poller;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class PollingOperationsLastMinuteResolver extends AbstractProjectDashboardDataKeyResolver {

    @Override public DashboardValue resolveValue( final DashboardDataKey key ) {
        final Poller poller = Poller.getPoller();
        final int ops = poller.getPollingOpsLastMin();
        return new DashboardValue<Integer>( ops, DashboardStatus.Ok );
    }
}
