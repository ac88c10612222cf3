package com.renvaza.ihivision.model.dashboard;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class MemoryUsageResolver extends AbstractProjectDashboardDataKeyResolver {

    @Override public DashboardValue resolveValue( final DashboardDataKey key ) {
        // retrieve memory usage in percent
        final Runtime rt = Runtime.getRuntime();
        // Percent of maxMemory taken by heap in use (totalMemory less freeMemory). For
        // example, 768 MB of 1024 MB gives 75.0, still Ok; above 75 is Warning, above 85 Error.
        double memoryUsage = rt.totalMemory() - rt.freeMemory();
        memoryUsage /= rt.maxMemory();
        memoryUsage *= 100f;
        return new DashboardValue<Double>( memoryUsage,
                                           memoryUsage > 85f ?
                                               DashboardStatus.Error :
                                                   (memoryUsage > 75f ?
                                                    	DashboardStatus.Warning :
                                                   			DashboardStatus.Ok) );
    }
}
