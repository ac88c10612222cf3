/*
 * Keeps only devices whose hasValidIpAddr() returns true and drops all others.
 */
package com.renvaza.ihivision.service.http.contenthandler.devices;

import com.renvaza.ihivision.model.Device;

public class PsmFilter extends DeviceFilter {

	@Override
	protected boolean matches(Device device) {
		return device.hasValidIpAddr();
	}
	
}
