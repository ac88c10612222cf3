/*
 * Refills the inherited counts map with device status tallies for the project root map, which
 * resolveValue reads later.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.HiVisionModel;

public class DeviceStatusCounter extends StatusValueCounter
{

	@Override
	public void prepareForRequest()
	{
		counts = HiVisionModel.instance().getDeviceStatus(
				HiVisionModel.instance().getProject().getRootMap());
	}
}
