package com.renvaza.ihivision.tsn.cnc.api.southbound;

import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.tsn.cnc.data.model.Constants;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevice;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevicePort;

import java.util.ArrayList;

/**
 * Helpful functions for conversion between IHV data model and Scheduler data model.
 */
public class TopologyHandlerIHVHelper {



    /**
     * Gets an Agent object from project with given id.
     *
     * @param project Given project
     * @param dbId    Given IHV id
     * @return an Agent object
     */
    public static Agent getAgent(Project project, String dbId) {
        // Every failure in the lookup becomes an IllegalStateException: a non-numeric id, an id
        // outside int range, an unknown container, or no agent.
        Agent agent;
        ModelContainer device;
        try {
            device = project.getModelContainer(Integer.parseInt(dbId));
            agent = project.getAgentList().getAgentForDevice(device.getDevice());
        } catch (Exception e) {
            throw new IllegalStateException("No Agent found for device: " + dbId);
        }
        return agent;
    }


    /**
     * Gets the instance part of a given dbId.
     *
     * @param project The project to get the container from
     * @param dbId    The dbId of the container
     * @return instance part of the dbId, or an empty string if it cannot be determined
     */
    public static String getInstance(Project project, String dbId) {
        // This parse sits outside the try, so a non-numeric id still throws NumberFormatException;
        // only a failed property lookup falls back to "".
        ModelContainer modelContainer = project.getModelContainer(Long.valueOf(dbId));
        String instance = "";
        try {
            // Example: port number 3 gives ".1.3".
            instance = ".1." + modelContainer.getProperty("PortDot1dPortNumber").getValue();
        } catch (Exception e) {
        }
        return instance;
    }


    /**
     * Gets the dot1d port number of a port.
     *
     * @param dbId Id of the port
     * @return dot1d port number
     */
    public static Integer getDot1dPortNumber(String dbId) {
        // Unlike getInstance there is no fallback; an unknown id or a missing property throws.
        ModelContainer modelContainer = HiVisionModel.instance().getProject().getModelContainer(Long.valueOf(dbId));
        return modelContainer.getProperty("PortDot1dPortNumber").getIntValue();
    }


    /**
     * Removes all TsnPorts from a given List of TsnDevices that are not Tsn Capable
     *
     * @param topology {@link ArrayList} of {@link TsnDevice}, that will be cleared off non-tsn
     *                 {@link TsnDevicePort}s
     * @return cleared {@link ArrayList} of {@link TsnDevice}s
     */
    public static ArrayList<TsnDevice> removeNonTsn(ArrayList<TsnDevice> topology) {
        // Only switches are filtered; ports of other devices are kept as they are. The list is
        // changed in place and the same instance is returned.
        for (TsnDevice device : topology) {
            if (!device.isSwitch()) {
                continue;
            }
            // Ports are collected first and removed afterwards, because removing while iterating
            // would throw ConcurrentModificationException.
            ArrayList<TsnDevicePort> removals = new ArrayList<>();
            for (TsnDevicePort port : device.getTsnPorts()) {
                if (!port.isTsnPort()) {
                    removals.add(port);
                }
            }
            device.getTsnPorts().removeAll(removals);
        }
        return topology;
    }


    /**
     * Searches for modelContainer that represents the device to given port.
     *
     * @param mc a given port
     * @return {@link ModelContainer} that represents a device. If this is not possible, return null!
     */
    public static ModelContainer getDeviceFromPort(ModelContainer mc) {
        // Walks up the parent chain and stops at the first IP device, which may be mc itself;
        // reaching the root without one yields null.
        if (mc == null) {
            return null;
        }
        if (mc.isIpDevice()) {
            return mc;
        }
        return getDeviceFromPort(mc.getParentModelContainer());
    }


    /**
     * Searches for guiContainer that represents the device to given port.
     *
     * @param gc a given port
     * @return {@link GuiContainerImpl} that represents a device. If this is not possible, return null!
     */
    public static GuiContainerImpl getDeviceFromPort(GuiContainerImpl gc) {
        // Same walk as the ModelContainer overload, over the GUI container hierarchy.
        if (gc == null) {
            return null;
        }
        if (gc.isIpDevice()) {
            return gc;
        }
        return getDeviceFromPort(gc.getParentGuiContainer());
    }


    /**
     * Searches for all ports from a given device.
     *
     * @param mc given device
     * @return {@link ArrayList} of {@link ModelContainer} that represents ports
     */
    public static ArrayList<ModelContainer> getPortsFromDevice(ModelContainer mc) {
        ArrayList<ModelContainer> ports = new ArrayList<>();
        if (mc == null) {
            return ports;
        }
        // Depth-first: non-port children are searched recursively, but the children of a port are
        // not. A null device yields an empty list.
        for (ModelContainer pmc : mc.getChildrenList()) {
            if (pmc.isPort()) {
                ports.add(pmc);
            } else {
                ports.addAll(getPortsFromDevice(pmc));
            }
        }
        return ports;
    }


    /**
     * Adds a given TsnDevice if it is not already in a given {@link ArrayList} of TsnDevice.
     *
     * @param id      depends on topology type
     * @param devices {@link ArrayList} of {@link TsnDevice}s to add device to in the case its not already in there
     * @return a {@link TsnDevice}, that is already in {@link ArrayList} or newly created
     */
    public static TsnDevice addDeviceIfNotExist(String id, String internalId, ArrayList<TsnDevice> devices) {
        // Matching is by id only. An existing entry keeps its own internalId, and the stored
        // instance is returned.
        if (TsnDevice.find(id, devices) == null) {
            devices.add(new TsnDevice(id, internalId));
        }
        return TsnDevice.find(id, devices);
    }


    /**
     * Adds a given TsnDevicePort if it is not already in a given {@link ArrayList} of TsnDevicePort.
     *
     * @param id      id of the port
     * @param ports   {@link ArrayList} of {@link TsnDevicePort}s to add a port to in the case its not already in there
     * @param device  {@link TsnDevice} this port belongs to
     * @return a {@link TsnDevicePort}, that is already in {@link ArrayList} or newly created
     */
    public static TsnDevicePort addPortIfNotExist(String id, String internalId, ArrayList<TsnDevicePort> ports, TsnDevice device) {
        // Matching is by id only. An existing port keeps its internalId and device.
        if (TsnDevicePort.find(id, ports) == null) {
            ports.add(new TsnDevicePort(id, internalId, device));
        }
        return TsnDevicePort.find(id, ports);
    }


    /**
     * Parses the link speed of the linking item (port).
     *
     * @param ihvSpeed speed information from the linking port
     * @return {@link Constants.LinkSpeed}
     */
    public static Constants.LinkSpeed parseLinkSpeed(String ihvSpeed) {
        // Only "100.0" (any case) maps to 100 Mbit; every other value, including "", falls back to
        // 1 Gbit. A null value throws.
        if (ihvSpeed.equalsIgnoreCase("100.0")) {
            return Constants.LinkSpeed.Mbit100;
        } else {
            return Constants.LinkSpeed.Gbit1;
        }
    }


    /**
     * Extracts the link status of the linking item (port).
     *
     * @param port {@link ModelContainer} of the port, with link status information
     * @return {@link Constants.LinkStatus}
     */
    public static Constants.LinkStatus parseLinkStatus(ModelContainer port) {
        // The port must carry a PortLink property. Without an RSTP status, an up link counts as
        // UP; BLOCKING needs both an up link and an RSTP status of Blocking.
        String lStatus = port.getPropertySearchAll("PortLink").getValue();
        if (lStatus.equalsIgnoreCase("Up")) {
            if (port.getPropertySearchAll("RapidSpanningTreeStatus") != null) {
                String rstpStatus = port.getPropertySearchAll("RapidSpanningTreeStatus").getValue();
                return rstpStatus.equalsIgnoreCase("Blocking") ? Constants.LinkStatus.BLOCKING : Constants.LinkStatus.UP;
            } else {
                return Constants.LinkStatus.UP;
            }
        }
        return Constants.LinkStatus.DOWN;
    }


    /**
     * Create a virtual mac address from a given id.
     *
     * @param id id
     * @return virtual mac address
     */
    public static String createVirtualMacAddress(String id) {
        // Yields 8 hex digits, which become 4 octets after the 2-octet prefix. Example: "300"
        // gives "12C", then "012C", then "0000012C", then "00-01-00-00-01-2C". A non-numeric id
        // throws NumberFormatException.
        String hs = Integer.toHexString(Integer.valueOf(id)).toUpperCase();
        if (hs.length() % 2 != 0) {
            hs = "0" + hs;
        }
        String fill = ("00000000" + hs);
        hs = fill.substring(hs.length());

        int length = hs.length();
        String mac = "00-01"; // prefix marks a virtual mac address

        for (int i = 0; i < length; i += 2) {
            mac += ("-" + hs.substring(i, i + 2));
        }
        return mac;
    }


    /**
     * Holds information about a single connection in an IHV topology.
     */
    public static class Connection {
        /**
         * Both endpoints of one link, with index 0 and 1. Unset fields keep these defaults: "" for
         * strings, DOWN, and 1 Gbit.
         */
        public Boolean device0_isUnmanaged = false, device1_isUnmanaged = false,
                port0_isTsn = false, port1_isTsn = false;
        public String device0_internalId = "",
                device1_internalId = "",
                device0_id = "",
                device1_id = "",
                device0_mgmt_addr = "",
                device1_mgmt_addr = "",
                device0_mac_addr = "",
                device1_mac_addr = "",
                device0_interface_name = "",
                device1_interface_name = "";
        public boolean device0_availability = true,
                device1_availability = true;
        public int device0_position_x = 0,
                device0_position_y = 0,
                device1_position_x = 0,
                device1_position_y = 0;

        public String port0_internalId = "",
                port1_internalId = "",
                port0_id = "",
                port1_id = "",
                port0_nr = "",
                port1_nr = "",
                port0_mac_addr = "",
                port1_mac_addr = "";
        public Constants.LinkStatus port0_link_status = Constants.LinkStatus.DOWN,
                port1_link_status = Constants.LinkStatus.DOWN;
        public Constants.LinkSpeed port0_linkSpeed = Constants.LinkSpeed.Gbit1,
                port1_linkSpeed = Constants.LinkSpeed.Gbit1;


        @Override
        public String toString() {
            // The first half shows the internal ids; the second half, labelled MAC, shows the
            // device and port ids.
            return "DB ID: "
                    + device0_internalId
                    + ":"
                    + port0_internalId
                    + " <-> "
                    + device1_internalId
                    + ":"
                    + port1_internalId
                    + " | MAC: "
                    + device0_id
                    + ":"
                    + port0_id
                    + " <-> "
                    + device1_id
                    + ":"
                    + port1_id;
        }
    }
}
