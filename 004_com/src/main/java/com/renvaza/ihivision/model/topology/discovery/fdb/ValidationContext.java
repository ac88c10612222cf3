/*
 * Holds the shared state for one validation run: the management station's MAC, its management
 * port, and a DevicePorts record per device, created when first requested.
 */
package com.renvaza.ihivision.model.topology.discovery.fdb;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.topology.layout.cluster.DeviceInfo2;
import com.renvaza.ihivision.model.topology.layout.cluster.Endpoint;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ValidationContext {
	
	/**
	 * A device enters this map only through getDevicePorts, so getDevices lists exactly the
	 * devices whose ports have been requested.
	 */
	private Map<DeviceInfo2, DevicePorts> deviceInfos = new HashMap<DeviceInfo2, DevicePorts>();
	
	MacAddress macAddress;
	Endpoint managementPort;

	@Override
	public String toString() {
		return "" + macAddress + "/" + managementPort; 
	}

	boolean isIncomplete() {
		// True while either the MAC or the management port is still unset.
		return macAddress == null || managementPort == null;
	}

	Collection<DeviceInfo2> getDevices() {
		// A read-only live view, so devices added later through getDevicePorts appear in it.
		return Collections.unmodifiableCollection(deviceInfos.keySet());
	}

	DevicePorts getDevicePorts(DeviceInfo2 deviceInfo) {
		DevicePorts devicePorts = deviceInfos.get(deviceInfo);
		if (devicePorts == null) {
			devicePorts = new DevicePorts();
			deviceInfos.put(deviceInfo, devicePorts);
		}
		return devicePorts;
	}
}
