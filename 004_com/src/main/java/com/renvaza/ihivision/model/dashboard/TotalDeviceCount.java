/*
 * Reports the model's total device count, as given by getNumOfDevicesTotal, always with status Ok,
 * so this count never changes the dashboard status.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.HiVisionModel;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class TotalDeviceCount extends DashboardValueSource
{

	@Override
	public DashboardValue resolveValue(DashboardDataKey tag)
	{
		HiVisionModel model = HiVisionModel.instance();
		int totalDevices = model.getNumOfDevicesTotal();
		return new DashboardValue<>(totalDevices,DashboardStatus.Ok);
	}

}
