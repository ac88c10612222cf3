package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.HiVisionModel;

/**
 * 
 * Provides the number for devices in each error state.
 *
 */
public class DeviceStatusCountResolver extends AbstractStatusCountResolver {

	@Override
	public void prepareForRequest() {
		// Refreshes statusMap with device states from the project's root map before each request.
		statusMap =  HiVisionModel.instance().getDeviceStatus(HiVisionModel.instance().getProject().getRootMap());		
	}

}
