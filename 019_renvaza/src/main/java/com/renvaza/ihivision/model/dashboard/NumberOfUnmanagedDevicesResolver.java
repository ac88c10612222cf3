/*
 * Reports the number of unmanaged devices from HiVisionModel.instance(), always with status Ok.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.HiVisionModel;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class NumberOfUnmanagedDevicesResolver extends AbstractProjectDashboardDataKeyResolver{

	@Override
	public DashboardValue resolveValue(DashboardDataKey key) {
		// The key is not read, so every key gets the same count.
		int n = HiVisionModel.instance().getNumOfDevicesUnmanaged();
		return new DashboardValue(n, DashboardStatus.Ok, new Integer[0]);
	}

}
