/*
 * Reports the total device count from HiVisionModel.instance(), always with status Ok and no
 * threshold check.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.HiVisionModel;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class NumberOfDevicesResolver extends AbstractProjectDashboardDataKeyResolver{

	@Override
	public DashboardValue resolveValue(DashboardDataKey key) {
		int n = HiVisionModel.instance().getNumOfDevicesTotal();
		// The key is not read, so every key gets the same project-wide count.
		return new DashboardValue(n, DashboardStatus.Ok, new Integer[0]);
	}

}
