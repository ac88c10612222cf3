/*
 * Copies into a new list each device for which matches returns true, keeping input order. The base
 * matches accepts every device, so subclasses narrow the result by overriding it.
 */
package com.renvaza.ihivision.service.http.contenthandler.devices;

import com.renvaza.ihivision.model.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceFilter {

	public List<Device> filter(List<Device> devices) {
		List<Device> res = new ArrayList<Device>();
		for (Device device : devices) {
			if (matches(device))
				res.add(device);
		}
		return res;
	}

	protected boolean matches(Device device) {
		return true;
	}
	
}
