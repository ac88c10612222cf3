/*
 * Stands in for a TSN port that cannot be configured: each setter, gate toggle and commit reports
 * success, and all but setAdminControlListLength print a line to standard output. Getters read the
 * backing TsnDevicePort and store defaults into it when values are missing, so later calls and
 * other holders of the port see the same values. Operational values mirror the administrative
 * ones.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound.unmanaged;

import com.renvaza.ihivision.tsn.cnc.api.southbound.TsnPortManager;
import com.renvaza.ihivision.tsn.cnc.data.model.Constants;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TimeSlot;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevicePort;

import java.util.LinkedList;

public class TsnPortManagerUnmanaged implements TsnPortManager {
	private final String identifier;
	private final TsnDevicePort devicePort;

	public TsnPortManagerUnmanaged(TsnDevicePort devicePort) {
		// Printed as deviceId/portId in each log line.
		this.identifier = devicePort.getTsnDevice().getId() + "/" + devicePort.getId();
		this.devicePort = devicePort;
	}

	@Override
	public boolean setAdminCycleTime(Integer cycleTime) {
		System.out.println("Set Admin Cycle Time for port " + identifier + " to " + cycleTime);
		return true;
	}

	@Override
	public boolean setAdminControlListLength(Integer length) {
		return true;
	}

	@Override
	public boolean setAdminControlList(LinkedList<TimeSlot> timeSlots) {
		System.out.println("Set Admin Control List for port " + identifier + " to:");
		System.out.println(TimeSlot.printControlList(timeSlots));
		return true;
	}

	@Override
	public Integer getAdminCycleTime() {
		// A missing cycle time is written into the port as Constants.DEFAULT_CYCLE_TIME, so it
		// persists for later reads.
		if (devicePort.getCycleTime() == null) {
			devicePort.setCycleTime(Constants.DEFAULT_CYCLE_TIME);
		}
		return devicePort.getCycleTime();
	}

	@Override
	public Integer getOperCycleTime() {
		return this.getAdminCycleTime();
	}

	@Override
	public LinkedList<TimeSlot> getAdminControlList() {
		if (devicePort.getGateControlList().isEmpty()) {
			// An empty gate list gets one slot covering the whole cycle, from 0 to cycle time
			// minus 1; for example, a cycle time of 1000 gives a slot from 0 to 999. The slot is
			// stored, so later calls return it.
			devicePort.getGateControlList().add(new TimeSlot(0, this.getAdminCycleTime() - 1, "11011111"));
		}
		return devicePort.getGateControlList();
	}

	@Override
	public LinkedList<TimeSlot> getOperControlList() {
		return this.getAdminControlList();
	}

	@Override
	public Integer getAdminControlListLength() {
		// Derived from the list itself, so the length is at least 1 once the default slot has been
		// filled in.
		return this.getOperControlList().size();
	}

	@Override
	public Integer getOperControlListLength() {
		return this.getOperControlList().size();
	}

	@Override
	public Integer getSupportedListMax() {
		return 255;
	}

	@Override
	public boolean enableGates() {
		System.out.println("Enable gates for port " + identifier);
		return true;
	}

	@Override
	public boolean disableGates() {
		System.out.println("Disable gates for port " + identifier);
		return true;
	}

	@Override
	public boolean commit() {
		System.out.println("Commit for port " + identifier);
		return true;
	}

	@Override
	public boolean setAdminBaseTime(String adminBaseTime) {
		System.out.println("Set Admin Base Time for port " + identifier + " to " + adminBaseTime);
		return true;
	}

	@Override
	public String getAdminBaseTime() {
		// Falls back to "0.0" without storing it in the port.
		return devicePort.getAdminBaseTime() == null ? "0.0" : devicePort.getAdminBaseTime();
	}
}
