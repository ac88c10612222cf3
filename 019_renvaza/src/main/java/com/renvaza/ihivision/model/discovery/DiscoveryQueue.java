package com.renvaza.ihivision.model.discovery;

import com.renvaza.ihivision.model.Device;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryQueue
{
	private final DeviceDiscovery discovery;
	List<Device> queue = new ArrayList<Device>();
	
	/**
	 * Only DeviceDiscovery creates the queue in this package, passing itself.
	 */
	protected DiscoveryQueue(DeviceDiscovery discovery)
	{
		this.discovery = discovery;
	}
	
	
	/**
	 * Add device to work-queue 
	 * @param device
	 * @return true if successfully added, else false
	 */
	protected boolean addDeviceToQueue(Device device)
	{
		// Null is rejected, and so is a device already queued according to its equals.
		if(device == null)
			return false;
		
		if(!queue.contains(device))
		{
			queue.add(device);
			return true;
		}
		
		return false;
	}
	
	
}
