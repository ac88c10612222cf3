/*
 * Implements the device manager for a device that takes no configuration: it keeps the device
 * given at construction and reports every forwarding-table push as successful.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound.unmanaged;

import com.renvaza.ihivision.tsn.cnc.api.southbound.TsnDeviceManager;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.ForwardingDatabaseEntry;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevice;

import java.util.HashMap;

public class TsnDeviceManagerUnmanaged implements TsnDeviceManager {
	public TsnDevice tsnDevice;
	
	public TsnDeviceManagerUnmanaged(TsnDevice tsnDevice) {
		this.tsnDevice = tsnDevice;
	}

	@Override
	public boolean setFdb(HashMap<String, ForwardingDatabaseEntry> fdb) {
		// Ignores the table entirely, so callers treat the push as applied and never see a
		// failure.
		return true;
	}


}
