/*
 * Models a node in the scheduling topology: its ids, bridge delay, switch and unmanaged flags, its
 * ports, and a forwarding database keyed by stream address, separator and VLAN id. A device
 * manager can be attached to push that database to hardware. Static helpers look a device up by
 * id, render the whole topology as text, and check that device and port ids are not repeated.
 */
package com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology;

import com.renvaza.ihivision.tsn.cnc.api.southbound.TsnDeviceManager;
import com.renvaza.ihivision.tsn.cnc.data.model.Constants;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.StreamStatus;

import java.util.ArrayList;
import java.util.HashMap;

public class TsnDevice {
	private final String id;
	/**
	 * Defaults to id in the constructors that take no separate internal id.
	 */
	private final String internalId;
	private TsnDeviceManager manager;

	/**
	 * Starts at 0 unless a constructor or setBridgeDelay supplies a value.
	 */
	private Integer bridgeDelay = 0;
	
	private ArrayList<TsnDevicePort> tsnPorts = new ArrayList<>();
	private Boolean isSwitch = false;
	private Boolean isUnmanaged = false;
		
	/**
	 * Keys have the form address-3000, matching the lookup in getSpecificFdb.
	 */
	private HashMap<String, ForwardingDatabaseEntry> fdb = new HashMap<>();
	
	public TsnDevice(String id) { 
		this.id = id;
		this.internalId = id;
	}
	
	public TsnDevice(String id, String internalId) { 
		this.id = id;
		this.internalId = internalId;
	}
	
	public TsnDevice(String id, Boolean isSwitch) { 
		this.id = id;
		this.internalId = id;
		this.isSwitch = isSwitch;
	}
	
	public TsnDevice(String id, Boolean isSwitch, String internalId) { 
		this.id = id;
		this.internalId = internalId;
		this.isSwitch = isSwitch;
	}
	
	public TsnDevice(String id, Integer bridgeDelay, Boolean isSwitch) { 
		this.id = id;
		this.internalId = id;
		this.bridgeDelay = bridgeDelay;
		this.isSwitch = isSwitch;
	}
	
	public TsnDevice(String id, Integer bridgeDelay, Boolean isSwitch, String internalId) { 
		this.id = id;
		this.internalId = internalId;
		this.bridgeDelay = bridgeDelay;
		this.isSwitch = isSwitch;
	}
	
	public String getId() {
		return id;
	}
	
	public String getInternalId() {
		return internalId;
	}

	public Integer getBridgeDelay() {
		return bridgeDelay;
	}
	
	public TsnDeviceManager getManager() {
		return manager;
	}

	public void setManager(TsnDeviceManager manager) {
		this.manager = manager;
	}

	public void setBridgeDelay(Integer bridgeDelay) {
		this.bridgeDelay = bridgeDelay;
	}

	public ArrayList<TsnDevicePort> getTsnPorts() {
		return tsnPorts;
	}

	public void setTsnPorts(ArrayList<TsnDevicePort> tsnPorts) {
		this.tsnPorts = tsnPorts;
	}

	public Boolean isSwitch() {
		return isSwitch;
	}

	public HashMap<String, ForwardingDatabaseEntry> getFdb() {
		return fdb;
	}
	
	public Boolean isUnmanaged() {
		return isUnmanaged;
	}
	
	/**
	 * A setter despite its name; the no-argument overload is the getter.
	 */
	public void isUnmanaged(Boolean isUnmanaged) {
		this.isUnmanaged = isUnmanaged;
	}
	
	/**
	 * Builds a new map holding only the entries for the given streams; streams with no entry are
	 * skipped, so an empty list gives an empty map.
	 */
	public HashMap<String, ForwardingDatabaseEntry> getSpecificFdb(ArrayList<StreamStatus> streams) {
		HashMap<String, ForwardingDatabaseEntry> specificFdb = new HashMap<String, ForwardingDatabaseEntry>();
		for (StreamStatus stream : streams) {
			// For example, address 01-00-5E-00-00-01 with separator - and VLAN 3000 gives key
			// 01-00-5E-00-00-01-3000.
			String key = stream.streamAddress + Constants.MAC_SEPARATOR + Constants.VLAN_ID;
			if (this.fdb.containsKey(key))
				specificFdb.put(key, this.fdb.get(key));			
		}
		return specificFdb;
	}

	public void setFdb(HashMap<String, ForwardingDatabaseEntry> fdb) {
		this.fdb = fdb;
	}

	public void isSwitch(Boolean tsnSwitch) {
		this.isSwitch = tsnSwitch;
	}

	/**
	 * Matches ignoring case and returns the first hit, or null when no device matches.
	 */
	public static TsnDevice find(String id, ArrayList<TsnDevice> devices) {
		for (TsnDevice tsnSwitch : devices) {
			if (tsnSwitch.getId().equalsIgnoreCase(id))
				return tsnSwitch;
		}
		return null;
	}
	
	/**
	 * Lists each device, its ports with their gate control list sizes and, where a port has a link
	 * partner, the partner's device and port as device@port.
	 */
	public static String printTopology(ArrayList<TsnDevice> devices) {
		String s = "";
		for (TsnDevice d : devices) {
			s += ("\nDevice: " + d.getId());
			for (TsnDevicePort p : d.getTsnPorts()) {
				s += ("\n  Port: " + p.getId());
				s += " with " + p.getGateControlList().size() + " GCL entries";
				if (p.getOponent() != null)
					s += (" -> Device: " + p.getOponent().getTsnDevice().getId() + "@" + p.getOponent().getId());
			}
		}
		return s;
	}
	
	/**
	 * Port ids are compared across all devices, not per device, so two devices each with a port p1
	 * make the result false.
	 */
	public static boolean topologyIsUnique(ArrayList<TsnDevice> devices) {
		ArrayList<String> uniqueSetDevices = new ArrayList<>();
		ArrayList<String> uniqueSetPorts = new ArrayList<>();
		
		Boolean unique = true;
		
		// The loop never stops early; every device and port is still recorded after a duplicate is
		// found.
		for (TsnDevice device : devices) {
			if (uniqueSetDevices.contains(device.getId())) {
				unique = false;
			}
			uniqueSetDevices.add(device.getId());
			
			for (TsnDevicePort port : device.getTsnPorts()) {
				if (uniqueSetPorts.contains(port.getId())) {
					unique = false;
				}
				uniqueSetPorts.add(port.getId());
			}
		}
		return unique;
	}
}
