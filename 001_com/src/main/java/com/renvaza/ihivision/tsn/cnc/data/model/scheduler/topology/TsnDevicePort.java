/*
 * Models one port of a topology device: link speed, propagation delay, cycle time, its gate
 * control list of time slots and the link-partner port it is wired to. The scheduler fills the
 * list; the port can filter it down to chosen streams, check its length against the hardware
 * maximum, verify and shorten it through TimeSlot, and turn frame sizes into gate-open times. Most
 * setters return the port so calls can be chained.
 */
package com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology;

import com.renvaza.ihivision.tsn.cnc.api.southbound.TsnPortManager;
import com.renvaza.ihivision.tsn.cnc.data.model.Constants;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.StreamStatus;
import com.renvaza.ihivision.tsn.cnc.scheduler.Scheduler;

import java.util.ArrayList;
import java.util.LinkedList;

public class TsnDevicePort {
	private final String id;
	private final String internalId;
	private TsnPortManager manager;
	/**
	 * Fixed at construction, so each port belongs to exactly one device.
	 */
	private final TsnDevice tsnDevice;
	private boolean isTsnPort = false;
	
	/**
	 * Defaults to Gbit1, which gives 8 ns per byte in getGateOpenDuration.
	 */
	private Constants.LinkSpeed linkSpeed = Constants.LinkSpeed.Gbit1;

	private Integer propagationDelay = 0;
	/**
	 * Null until set; createSpecificGateControlList and the TimeSlot checks rely on it being set
	 * first.
	 */
	private Integer cycleTime;
	private LinkedList<TimeSlot> gateControlList = new LinkedList<>();
	private String serializedGcl = "";
	
	// Maximum gate control list length of the port; null means no limit
	private Integer supportedListMax;
	
	/**
	 * The port on the other end of the link, or null if nothing is connected.
	 */
	private TsnDevicePort oponent = null;
	private String adminBaseTime;
	
	public TsnDevicePort(String id, TsnDevice tsnDevice) { 
		this.id = id;
		this.internalId = id;
		this.tsnDevice = tsnDevice;
	}
	
	public TsnDevicePort(String id, String internalId, TsnDevice tsnDevice) { 
		this.id = id;
		this.internalId = internalId;
		this.tsnDevice = tsnDevice;
	}
	
	public String getId() {
		return id;
	}
	
	public String getInternalId() {
		return internalId;
	}

	public TsnPortManager getManager() {
		return manager;
	}

	public void setManager(TsnPortManager manager) {
		this.manager = manager;
	}

	public TsnDevice getTsnDevice() {
		return tsnDevice;
	}
	
	public Integer getPropagationDelay() {
		return propagationDelay;
	}

	public TsnDevicePort setPropagationDelay(Integer propagationDelay) {
		this.propagationDelay = propagationDelay;
		return this;
	}
	
	public Integer getCycleTime() {
		return cycleTime;
	}

	public TsnDevicePort setCycleTime(Integer cycleTime) {
		this.cycleTime = cycleTime;
		return this;
	}
	
	public LinkedList<TimeSlot> getGateControlList() {
		return gateControlList;
	}
	
	public TsnDevicePort setGateControlList(LinkedList<TimeSlot> gateControlList) {
		this.gateControlList = gateControlList;
		return this;
	}
	
	public TsnDevicePort setSupportedListMax(int supportedListMax) {
		this.supportedListMax = supportedListMax;
		return this;
	}
	
	/**
	 * Reports Integer.MAX_VALUE when no limit has been set.
	 */
	public int getSupportedListMax() {
		return this.supportedListMax == null ? Integer.MAX_VALUE : this.supportedListMax;
	}
	
	public TsnDevicePort getOponent() {
		return oponent;
	}

	public TsnDevicePort setOponent(TsnDevicePort oponent) {
		this.oponent = oponent;
		return this;
	}
	
	public void isTsnPort(Boolean isTsnPort) {
		this.isTsnPort = isTsnPort;
	}
	
	public boolean isTsnPort() {
		return isTsnPort;
	}
	
	public String getSerializedGcl() {
		return serializedGcl;
	}

	public void setSerializedGcl(String serializedGcl) {
		this.serializedGcl = serializedGcl;
	}

	public void setLinkSpeed(Constants.LinkSpeed linkSpeed) {
		this.linkSpeed = linkSpeed;
	}
	
	public Constants.LinkSpeed getLinkSpeed() {
		return this.linkSpeed;
	}

	public String getAdminBaseTime() {
		return adminBaseTime;
	}

	public TsnDevicePort setAdminBaseTime(String adminBaseTime) {
		this.adminBaseTime = adminBaseTime;
		return this;
	}
	
	/**
	 * Adds preamble and interframe gap bytes, scales by nanoseconds per byte, then adds jitter
	 * padding. A 100-byte frame at Gbit1 gives (8+100+12)*8 + 10000 = 10960 ns; at Mbit100 it
	 * gives 120*80 + 10000 = 19600 ns.
	 */
	public Integer getGateOpenDuration(Integer totalFrameSize) {
		return (((Constants.PREAMBLE + totalFrameSize.intValue()) + Constants.INTERFRAME_GAP) 
				* Constants.LinkSpeedFactor(linkSpeed)) + Constants.JITTER_PADDING;
	}
	
	/**
	 * Copies the list, turning every time-sensitive slot whose stream is not among the given
	 * streams into a best-effort slot, then shortens the result.
	 */
	public LinkedList<TimeSlot> createSpecificGateControlList(ArrayList<StreamStatus> streams) {
		LinkedList<TimeSlot> newGcl = new LinkedList<>();
		for (TimeSlot ts :  gateControlList) {
			if (!Scheduler.isBestEffort(ts.getGateState())  && 
					!streams.contains(ts.getStreamStatus())) {
				TimeSlot newTs = new TimeSlot(ts.getStart(), ts.getEnd(), Constants.GATE_STATE_BEST_EFFORT);
				newGcl.add(newTs);
			} else {
				TimeSlot newTs = new TimeSlot(ts.getStart(), ts.getEnd(), ts.getGateState(), ts.getStreamStatus());
				newGcl.add(newTs);
			}
		}
		// With an empty list, one all-open slot spanning 0 to cycleTime - 1 is used; this throws
		// if cycleTime was never set.
		if (newGcl.isEmpty())
			newGcl.add(new TimeSlot(0, cycleTime - 1, Constants.DEFAULT_GATE_STATES));

		return TimeSlot.minifyGateControlList(newGcl, cycleTime);
	}
	
	/**
	 * True when no limit is set or the list fits, for example 8 slots against a limit of 8.
	 */
	public boolean gateControlListLengthValid() {
		return (supportedListMax == null || supportedListMax >= gateControlList.size());
	}
	
	public boolean verfiyGateControlList() {
		return TimeSlot.verfiyGateControlList(this.gateControlList, cycleTime);
	}
	
	public LinkedList<TimeSlot> minifyGateControlList() {
		return TimeSlot.minifyGateControlList(this.gateControlList, cycleTime);
	}

	/**
	 * Concatenates one piece per slot with no separator between slots; an empty list yields an
	 * empty string.
	 */
	public static String serializeGcl(LinkedList<TimeSlot> gateControlList) {
		String serialized = "";
		for (TimeSlot ts : gateControlList) {
			serialized += (ts.getStart() + ts.getEnd()) + ts.getGateState().toString();
		}
		return serialized;
	}
	
	@Override
	public String toString() {
		return "{TsnPort:" + this.id + "}";
	}
	
	/**
	 * Compares against the public id, ignoring case; internal ids are not searched, and null means
	 * no match.
	 */
	public static TsnDevicePort find(String id, ArrayList<TsnDevicePort> ports) {
		for(TsnDevicePort port : ports) {
			if (port.id.equalsIgnoreCase(id))
				return port;
		}
		return null;
	}
}
