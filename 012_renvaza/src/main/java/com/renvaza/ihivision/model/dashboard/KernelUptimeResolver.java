/*
 * Resolves a dashboard key to the kernel uptime: it reads the uptime from the kernel control
 * singleton, formats it as text and reports it with status Ok every time, without looking at the
 * key.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.common.utils.UptimeFormatter;
import com.renvaza.ihivision.model.KernelControlImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class KernelUptimeResolver extends AbstractProjectDashboardDataKeyResolver {

    @Override public DashboardValue resolveValue( final DashboardDataKey key ) {
        final long uptime = KernelControlImpl.instance().getKernelUpTime();
        final String uptimeStr = UptimeFormatter.formatUptime( uptime, true, true );
        return new DashboardValue<String>( uptimeStr, DashboardStatus.Ok );
    }
}
