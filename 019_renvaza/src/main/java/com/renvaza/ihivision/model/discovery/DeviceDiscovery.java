/*
 * Ties a HiVisionModel to a DiscoveryQueue, which it creates in the constructor and passes itself
 * to.
 */
package com.renvaza.ihivision.model.discovery;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.HiVisionModel;

public class DeviceDiscovery
{
	private final HiVisionModel model;
	private final DiscoveryQueue discoveryQueye;
	
	public DeviceDiscovery(HiVisionModel model)
	{
		this.model = model;
		this.discoveryQueye = new DiscoveryQueue(this);
	}

	public boolean addDevice(Device newDevice)
	{		
		return false;
	}
	
}
