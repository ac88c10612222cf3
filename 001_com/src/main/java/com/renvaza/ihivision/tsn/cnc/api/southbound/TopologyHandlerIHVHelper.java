/*
 * Helper routines for building a TSN topology from container trees. They climb from a port up to
 * its IP device, collect the ports below a device, and add devices or ports to lists only when
 * their id is new. They also strip non-TSN ports from switches, map speed and link-state values to
 * enums, and build placeholder MAC strings from numeric ids. The methods are static and keep no
 * state of their own; lists passed in are changed in place.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound;

import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.tsn.cnc.data.model.Constants.LinkSpeed;
import com.renvaza.ihivision.tsn.cnc.data.model.Constants.LinkStatus;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevice;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevicePort;

import java.util.ArrayList;

public class TopologyHandlerIHVHelper {

    // Static helper class
    public static class Connection {
        /**
         * Default Constructor
         */
        public Connection() {
        }

        /* Device 0 */
        public Boolean device0_isUnmanaged = false;

        /**
         * Fields start as empty strings, available, position 0,0, link DOWN and speed Gbit1, so a
         * field never set prints as empty text, not null.
         */
        public String device0_internalId = "";
        public String device0_id = "";
        public String device0_mgmt_addr = "";
        public String device0_mac_addr = "";
        public String device0_interface_name = "";
        public boolean device0_availability = true;
        public int device0_position_x = 0;
        public int device0_position_y = 0;

        /* Device 1 */
        public Boolean device1_isUnmanaged = false;
        public String device1_internalId = "";
        public String device1_id = "";
        public String device1_mgmt_addr = "";
        public String device1_mac_addr = "";
        public String device1_interface_name = "";
        public boolean device1_availability = true;
        public int device1_position_x = 0;
        public int device1_position_y = 0;

        /* Port 0 */
        public String port0_internalId = "";
        public String port0_id = "";
        public String port0_nr = "";
        public String port0_mac_addr = "";
        public LinkStatus port0_link_status = LinkStatus.DOWN;
        public LinkSpeed port0_linkSpeed = LinkSpeed.Gbit1;
        public Boolean port0_isTsn = false;

        /* Port 1 */
        public String port1_internalId = "";
        public String port1_id = "";
        public String port1_nr = "";
        public String port1_mac_addr = "";
        public LinkStatus port1_link_status = LinkStatus.DOWN;
        public LinkSpeed port1_linkSpeed = LinkSpeed.Gbit1;
        public Boolean port1_isTsn = false;

        @Override
        public String toString() {

            // Internal ids come first, then the plain ids, e.g. "DB ID: 4:7 <-> 9:2 | MAC: a:p1
            // <-> b:p3".
            return ("DB ID: " + device0_internalId + ":" + port0_internalId + " <-> " + device1_internalId + ":"
                    + port1_internalId + " | MAC: " //
                    + device0_id + ":" + port0_id + " <-> " + device1_id + ":" + port1_id);
        }
    }

    /**
     * Climbs parent links until a container reports isIpDevice, returning the argument itself if
     * it already is one; running off the root, or a null argument, gives null. The
     * GuiContainerImpl overload below does the same climb through the GUI tree.
     */
    public static ModelContainer getDeviceFromPort(ModelContainer mc) {
        if (mc == null) {
            return null;
        }
        if (mc.isIpDevice()) {
            return mc;
        }
        return getDeviceFromPort(mc.getParentModelContainer());
    }

    public static GuiContainerImpl getDeviceFromPort(GuiContainerImpl gc) {
        if (gc == null) {
            return null;
        }
        if (gc.isIpDevice()) {
            return gc;
        }
        return getDeviceFromPort(gc.getParentGuiContainer());
    }

    /**
     * Depth-first: a port child is added and not searched further, any other child is searched
     * recursively, so ports nested under modules are included. A null device gives an empty list,
     * never null.
     */
    public static ArrayList<ModelContainer> getPortsFromDevice(ModelContainer mc) {
        ArrayList<ModelContainer> ports = new ArrayList<>();
        if (mc == null) {
            return ports;
        }
        for (ModelContainer child : mc.getChildrenList()) {
            if (child.isPort()) {
                ports.add(child);
            } else {
                ports.addAll(getPortsFromDevice(child));
            }
        }
        return ports;
    }

    /**
     * Removes all non TSN ports of the switches in the passed device topology input
     */
    public static ArrayList<TsnDevice> removeNonTsn(ArrayList<TsnDevice> topology) {

        // The passed list is changed in place and returned; devices that are not switches keep all
        // their ports.
        for (TsnDevice device : topology) {
            if (!device.isSwitch()) {
                continue;
            }
            // Ports are gathered first and removed after the loop, so the list is not changed
            // while the for-each walks it.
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
     * Matching is by id only: if that id is present, the list is untouched and the existing device
     * is returned even when its internalId differs.
     */
    public static TsnDevice addDeviceIfNotExist(String id, String internalId, ArrayList<TsnDevice> devices) {
        if (TsnDevice.find(id, devices) == null) {
            devices.add(new TsnDevice(id, internalId));
        }
        return TsnDevice.find(id, devices);
    }

    /**
     * Same rule for ports: internalId and device are used only when a new port is created.
     */
    public static TsnDevicePort addPortIfNotExist(String id, String internalId, ArrayList<TsnDevicePort> ports,
            TsnDevice device) {
        if (TsnDevicePort.find(id, ports) == null) {
            ports.add(new TsnDevicePort(id, internalId, device));
        }
        return TsnDevicePort.find(id, ports);
    }

    /**
     * Only "100.0", in any case, maps to Mbit100; every other text falls back to Gbit1. A null
     * argument throws NullPointerException.
     */
    public static LinkSpeed parseLinkSpeed(String ihvSpeed) {
        if (ihvSpeed.equalsIgnoreCase("100.0")) {
            return LinkSpeed.Mbit100;
        }
        return LinkSpeed.Gbit1; // default;
    }

    public static LinkStatus parseLinkStatus(ModelContainer port) {
        String linkStatus = "";
        
        
        // Any PortLink value other than "Up" (case ignored) yields DOWN, whatever the
        // spanning-tree state.
        linkStatus = port.getPropertySearchAll("PortLink").getValue();

        if (!linkStatus.equalsIgnoreCase("Up")) {
            return LinkStatus.DOWN;
        }

        // Parsing RSTP status
        if (port.getPropertySearchAll("RapidSpanningTreeStatus") != null) {
            String rstpStatus = port.getPropertySearchAll("RapidSpanningTreeStatus").getValue();
            return rstpStatus.equalsIgnoreCase("Blocking") ? LinkStatus.BLOCKING : LinkStatus.UP;
        } else {
            return LinkStatus.UP;
        }

    }

    /**
     * Constructs a Virtual Mac-Address from a numeric ID.
     * 
     * The prefix 00-01 indicates a "virtual" mac address.
     *
     * @param id
     *            the numeric id.
     *
     * @return the generated MAC
     */
    public static String createVirtualMacAddress(String id) {
        // The id must be a decimal integer or Integer.valueOf throws NumberFormatException. For
        // "10": hex "A" becomes "0A", then "00000A", giving "00-01-00-00-0A".
        String parsedId = Integer.toHexString(Integer.valueOf(id)).toUpperCase();
        if (parsedId.length() % 2 != 0) {
            parsedId = "0" + parsedId;
        }
        // Keeps exactly six hex digits (left-padded with zeros)
        parsedId = ("000000" + parsedId).substring(parsedId.length());

        int length = parsedId.length();
        String virtualMac = "00-01";
        for (int i = 0; i < length; i += 2) {
            virtualMac += "-" + parsedId.substring(i, i + 2);
        }
        return virtualMac;
    }
}
