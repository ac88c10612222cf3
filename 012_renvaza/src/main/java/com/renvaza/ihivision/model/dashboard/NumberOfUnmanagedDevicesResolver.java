/*
 * Reports how many devices the model singleton counts as unmanaged, as an integer with status Ok
 * in every case; the key is ignored and no threshold turns a nonzero count into a warning.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.HiVisionModel;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class NumberOfUnmanagedDevicesResolver extends AbstractProjectDashboardDataKeyResolver {

    @Override public DashboardValue resolveValue( final DashboardDataKey key ) {
        // number of unmanaged devices
        final int n = HiVisionModel.instance().getNumOfDevicesUnmanaged();
        return new DashboardValue<Integer>( n, DashboardStatus.Ok );
    }
}
