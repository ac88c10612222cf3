/*
 * Reports how many polling operations the poller dropped in the last minute, with status Ok for
 * zero or less and Warning for any positive count, e.g. 3 dropped gives Warning.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.poller.Poller;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class PollingOperationsDroppedResolver extends AbstractProjectDashboardDataKeyResolver {

    @Override public DashboardValue resolveValue( final DashboardDataKey key ) {
        final Poller poller = Poller.getPoller();
        final int ops = poller.getDroppedPollingOpsLastMin();
        return new DashboardValue<Integer>( ops,
                                            ops <= 0 ? DashboardStatus.Ok : DashboardStatus.Warning );
    }
}
