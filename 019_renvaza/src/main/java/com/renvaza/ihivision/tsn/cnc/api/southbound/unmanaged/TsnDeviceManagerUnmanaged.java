/*
 * Device manager for switches that take no configuration: every operation returns true without
 * contacting the device, and the stored TsnDevice is kept only as a public field.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound.unmanaged;

import com.renvaza.ihivision.tsn.cnc.api.southbound.TsnDeviceManager;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.StreamStatus;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevice;

import java.util.ArrayList;

public class TsnDeviceManagerUnmanaged implements TsnDeviceManager {

   
    // -------------
    // Helper
    // -------------   
    public TsnDevice device;
    
    // ------------------
    //   Constructor 
    // ------------------
    public TsnDeviceManagerUnmanaged(TsnDevice device) {
        this.device = device;
    }

	/**
	 * Neither argument is read, so null or empty stream lists also report success.
	 */
	@Override
	public boolean sendConfiguration(ArrayList<StreamStatus> streams, boolean ignoreState) {
		// Do nothing. Switch doesn't need to be configured
		return true;
	}

	@Override
	public boolean fetchConfiguration(boolean useOperState) {
		// Do nothing. No configuration to fetch
		return true;
	}

	@Override
	public boolean configChange() {
		// Do Nothing
		return true;
	}

    
    
}
