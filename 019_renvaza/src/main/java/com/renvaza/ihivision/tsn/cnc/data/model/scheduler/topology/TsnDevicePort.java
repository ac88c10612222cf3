package com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology;

import com.renvaza.ihivision.tsn.cnc.api.southbound.TsnPortManager;
import com.renvaza.ihivision.tsn.cnc.data.model.Constants;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.StreamStatus;
import com.renvaza.ihivision.tsn.cnc.scheduler.Scheduler;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Describes an Interface of a device in the connected network topology.
 */
public class TsnDevicePort {
    /**
     * Interface Id
     */
    private final String id;

    /**
     * Internal Interface Id - Unique in all CNC managed interfaces (to be identified in DB table)
     */
    private final String internalId;

    /**
     * TsnPortManager - Port specific configuration
     */
    private TsnPortManager manager;

    private final TsnDevice tsnDevice;

    /**
     * This indicates if this port is a TSN Port (802.1Qbv Supported)
     */
    private boolean isTsnPort = false;

    private Constants.LinkSpeed linkSpeed = Constants.LinkSpeed.Gbit1;

    /**
     * Propagation delay in ns.<br/>
     * Per default 20 ns are considered.
     */
    private Integer propagationDelay = 20;

    /**
     * TODO write description
     */
    private Integer cycleTime = Constants.DEFAULT_CYCLE_TIME;

    /**
     * TODO write description
     */
    private LinkedList<TimeSlot> gateControlList = new LinkedList<>();

    /**
     * TODO write description
     */
    private String serializedGcl = "";

    /**
     * Amount of maximum entries in the Gate Control List (GCL)
     */

    private Integer supportedListMax;

    /**
     * Port of the TSN device (like a switch) on the opposite side.
     */
    private TsnDevicePort oponent = null;

    /**
     * Admin base time in the schedule of this interface
     */
    private String adminBaseTime = "0.0";

    /**
     * Constructor in which the id is the same as the
     * internal id since both have to be unique
     * @param id Interface Id
     * @param tsnDevice Device this port belongs to
     */
    public TsnDevicePort(String id, TsnDevice tsnDevice) {
        this(id, id, tsnDevice);
    }

    /**
     * The field initializers have already run, so the first slot spans 0 to DEFAULT_CYCLE_TIME
     * minus one and passes verfiyGateControlList. serializedGcl is computed here for that slot.
     */
    public TsnDevicePort(String id, String internalId, TsnDevice tsnDevice) {
        this.id = id;
        this.internalId = internalId;
        this.tsnDevice = tsnDevice;

        // initialize with one gate control entry to have something as a base and for compatibility
        // TODO: is that really required?
        this.gateControlList.add(new TimeSlot(0, this.cycleTime - 1, "11011111"));
        this.serializedGcl = serializeGcl(gateControlList);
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

    /**
     * Does not touch gateControlList or serializedGcl; a list built for the old cycle no longer
     * passes verfiyGateControlList.
     */
    public TsnDevicePort setCycleTime(Integer cycleTime) {
        this.cycleTime = cycleTime;
        return this;
    }

    public LinkedList<TimeSlot> getGateControlList() {
        return gateControlList;
    }

    /**
     * serializedGcl is not updated to match.
     */
    public TsnDevicePort setGateControlList(LinkedList<TimeSlot> gateControlList) {
        this.gateControlList = gateControlList;
        return this;
    }

    public TsnDevicePort setSupportedListMax(int supportedListMax) {
        this.supportedListMax = supportedListMax;
        return this;
    }

    /**
     * supportedListMax is null until set, which means no limit, as in gateControlListLengthValid.
     */
    public int getSupportedListMax() {
        return supportedListMax == null ? Integer.MAX_VALUE : supportedListMax;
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
        return linkSpeed;
    }

    public String getAdminBaseTime() {
        return adminBaseTime;
    }

    public TsnDevicePort setAdminBaseTime(String adminBaseTime) {
        this.adminBaseTime = adminBaseTime;
        return this;
    }


    /**
     * Calculates the gate-open duration with Jitter padding in ns
     * @param totalFrameSize in Bytes 802.3
     * @return (preamble+802.3Frame+gap)*(bits/speed)+jitterPadding in ns
     */
    public Integer getGateOpenDuration(Integer totalFrameSize) {
        // 8 preamble bytes and 12 inter-frame gap bytes are added to the frame. For a 100-byte
        // frame, 120 bytes are scaled by the link speed factor, then JITTER_PADDING is added.
        return (8 + totalFrameSize + 12) * Constants.LinkSpeedFactor(linkSpeed) + Constants.JITTER_PADDING;
    }

    /**
     * Create a specific gate control list for the out gate on this port.<br/>
     * @param streams All streams currently sent out on this interface
     * @return The generated gate control list.
     */
    public LinkedList<TimeSlot> createSpecificGateControlList(ArrayList<StreamStatus> streams) {
        // Builds copies, so this port's own list stays unchanged.
        LinkedList<TimeSlot> newGcl = new LinkedList<>();

        for(TimeSlot ts : this.gateControlList) {
            // if not BE or streams
            if(!Scheduler.isBestEffort(ts.getGateState()) && !streams.contains(ts.getStreamStatus())) {
                TimeSlot newTs = new TimeSlot(ts.getStart(), ts.getEnd(), "11011111");
                newGcl.add(newTs);
            } else {
                TimeSlot newTs = new TimeSlot(ts.getStart(), ts.getEnd(), ts.getGateState(), ts.getStreamStatus());
                newGcl.add(newTs);
            }

            // TODO Fülle unfüllte Slots
        }
        if(newGcl.isEmpty()) {
            // With no own entries, one all-open slot covers the whole cycle.
            newGcl.add(new TimeSlot(0, this.cycleTime - 1, "11111111"));
        }
        // Neighbouring "11011111" slots, including those just blanked, merge into one.
        return TimeSlot.minifyGateControlList(newGcl, this.cycleTime);
    }

    public boolean gateControlListLengthValid() {
        return (this.supportedListMax == null || this.supportedListMax >= this.gateControlList.size());
    }

    public boolean verfiyGateControlList() {
        // Also recomputes the duration of every own entry.
        return TimeSlot.verfiyGateControlList(gateControlList, cycleTime);
    }

    public LinkedList<TimeSlot> minifyGateControlList() {
        // Changes this port's own list in place.
        return TimeSlot.minifyGateControlList(gateControlList, cycleTime);
    }

    public static String serializeGcl(LinkedList<TimeSlot> gateControlList) {
        String serialized = "";
        for (TimeSlot ts : gateControlList) {
            serialized += ((ts.getStart() + ts.getEnd()) + ts.getGateState().toString());
        }
        return serialized;
    }

    @Override
    public String toString() {
        return "{TsnPort:" + this.id + "}";
    }

    public static TsnDevicePort find(String port, ArrayList<TsnDevicePort> ports) {
        for (TsnDevicePort tsnPort: ports) {
            // Case-insensitive, first match wins, null when nothing matches.
            if(tsnPort.id.equalsIgnoreCase(port)) {
                return tsnPort;
            }
        }
        return null;
    }
}
