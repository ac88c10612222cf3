/*
 * Reports the total device count from the model singleton as an integer, always with status Ok;
 * the key is not used, so every request yields the same project-wide value.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.HiVisionModel;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class NumberOfDevicesResolver extends AbstractProjectDashboardDataKeyResolver {

    @Override public DashboardValue resolveValue( final DashboardDataKey key ) {
        // number of devices
        final int n = HiVisionModel.instance().getNumOfDevicesTotal();
        return new DashboardValue<Integer>( n, DashboardStatus.Ok );
    }
}
