/*
 * Device filter that keeps every device, the same as the base default.
 */
package com.renvaza.ihivision.service.http.contenthandler.devices;

import com.renvaza.ihivision.model.Device;

public class NoFilter extends DeviceFilter {

	@Override
	protected boolean matches(Device device) {
		return true;
	}
	
}
