/*
 * Manages one TSN device over NETCONF. fetchConfiguration reads the device's bridge name and
 * interfaces and maps them onto the model's ports. sendConfiguration then turns stream results
 * into FDB, VLAN and gate-control entries and uploads them in a single TsnNetconfDevice that is
 * rebuilt before each send. A successful fetch must come first, because the bridge name and the
 * port maps exist only after it.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound.netconf;

import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.tsn.cnc.api.southbound.TsnDeviceManager;
import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.NetconfServiceProvider;
import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto.InterfaceConfiguration;
import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto.NetconfAgent;
import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto.StaticFdbEntry;
import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto.TsnNetconfDevice;
import com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto.VlanRegistrationEntry;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.StreamStatus;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.ForwardingDatabaseEntry;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TimeSlot;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevice;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevicePort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public class TsnDeviceManagerNetconf implements TsnDeviceManager {

    private final TsnDevice device;
    private final TsnNetconfDevice netconfDevice = new TsnNetconfDevice();

    /**
     * Holds the device port number for each model port matched during fetchConfiguration; only
     * matched ports are keys, and prepareInterfaceConfig relies on this to choose which ports are
     * configured.
     */
    private HashMap<TsnDevicePort, Integer> portRef = new HashMap<>();
    private HashMap<TsnDevicePort, String> interfaceName = new HashMap<>();
    /**
     * Stays null until a fetch succeeds, and while it is null, sendConfiguration refuses to upload
     * non-empty streams.
     */
    private String bridgeName;

    public TsnDeviceManagerNetconf(TsnDevice device, String ip, String username, String password) {
        this.device = device;

        // Only stores the connection credentials on a new agent; the bridge and interface data
        // come from a later fetchConfiguration.
        netconfDevice
                .setNetconfAgent(new NetconfAgent())
                .getNetconfAgent()
                .setIpAddress(ip)
                .setUser(username)
                .setPassword(password);
    }


    /*
    Calculates the configuration out of given streams and uploads them.
     */
    @Override
    public boolean sendConfiguration(ArrayList<StreamStatus> streams, boolean streamOnly) {
        // An empty stream list uploads nothing and returns true; non-empty streams without a
        // bridge name, meaning no successful fetch yet, return false.
        if (!streams.isEmpty()) {
            if (bridgeName != null) {
                prepareBridgeConfig(streams);
                prepareInterfaceConfig(streams);
                return NetconfServiceProvider.sendDetails(netconfDevice);
            }
            return false;
        }
        return true;
    }


    /*
    Requests information about the current TSN configuration on the device and synchronizes them.
     */
    @Override
    public boolean fetchConfiguration(boolean current) {
        TsnNetconfDevice result = NetconfServiceProvider.fetchDetails(netconfDevice);
        if (result != null) {
            bridgeName = result.getBridgeName();

            // Each reported interface is matched to a model port whose first GUI container's
            // display label equals the interface name, ignoring case; the first matching port
            // wins.
            for (InterfaceConfiguration inf : result.getInterfaceConfiguration()) {
                boolean foundInterface = false;
                for (TsnDevicePort port : device.getTsnPorts()) {
                    ModelContainer container = HiVisionModel.instance().getProject().getModelContainer(Integer.parseInt(port.getInternalId()));
                    String label = container.getFirstGuiContainer().getDisplayLabel();
                    if (label.equalsIgnoreCase(inf.getInterfaceName())) {
                        interfaceName.put(port, inf.getInterfaceName());
                        portRef.put(port, inf.getPortNumber());
                        foundInterface = true;
                        break;
                    }
                }
                // Unmatched interfaces are only logged; the fetch still returns true, and those
                // interfaces receive no configuration later.
                if (!foundInterface) {
                    System.err.println(netconfDevice.getNetconfAgent().getIpAddress() + "/" + bridgeName
                            + ": Did not found a wired port for interface: " + inf.getInterfaceName());
                }
            }

            return true;
        }
        return false;
    }


    /*
    Checks if config has changed since last fetch.
     */
    @Override
    public boolean configChange() {
        // Always reports a change, independent of any fetch.
        return true;
    }


    /*
    Fills the netconf device with the bridge configuration (FDB and VLAN entries)
     */
    private void prepareBridgeConfig(ArrayList<StreamStatus> streams) {
        // Cleared first so that entries from the previous send do not pile up in the reused
        // payload.
        netconfDevice.getFdb().clear();
        netconfDevice.getVlan().clear();

        netconfDevice.setBridgeName(bridgeName);

        HashSet<Integer> vlanIds = new HashSet<>();
        // One static FDB entry is made for each map entry, with the device port numbers from
        // portRef as tagged ports; the VLAN ids are collected along the way for the second pass.
        HashMap<String, ForwardingDatabaseEntry> specificFdb = device.getSpecificFdb(streams);
        for (String key : specificFdb.keySet()) {
            ForwardingDatabaseEntry entry = specificFdb.get(key);
            vlanIds.add(entry.getVlanId());
            StaticFdbEntry fdbEntry = new StaticFdbEntry();
            fdbEntry.setVlanId(entry.getVlanId());
            fdbEntry.setAddress(entry.getAddress());
            entry.getPorts().forEach(port -> fdbEntry.getTaggedPorts().add(portRef.get(port)));
            netconfDevice.getFdb().add(fdbEntry);
        }

        // For each VLAN, the ports of all its FDB entries are merged; for example, entries on VLAN
        // 10 with ports {p1,p2} and {p2,p3} yield one registration entry for p1, p2 and p3.
        for (Integer vlanId : vlanIds) {
            // The HashSet drops duplicate ports; the iteration order of these sets and of vlanIds
            // is unspecified, so entry order in the payload can differ between sends.
            HashSet<TsnDevicePort> ports = new HashSet<>();
            for (String key : specificFdb.keySet()) {
                ForwardingDatabaseEntry entry = specificFdb.get(key);
                if (vlanId.intValue() == entry.getVlanId()) {
                    ports.addAll(entry.getPorts());
                }
            }

            VlanRegistrationEntry vlanEntry = new VlanRegistrationEntry();
            vlanEntry.setVlanId(vlanId);
            ports.forEach(port -> vlanEntry.getTaggedPorts().add(portRef.get(port)));

            netconfDevice.getVlan().add(vlanEntry);
        }
    }


    /*
    Fills the netconf device with the gate configuration of each port
    */
    private void prepareInterfaceConfig(ArrayList<StreamStatus> streams) {
        netconfDevice.getInterfaceConfiguration().clear();
        for (TsnDevicePort port : device.getTsnPorts()) {
            // Ports not matched during the fetch have no interface on the device and are skipped.
            if (!portRef.containsKey(port)) {
                continue;
            }
            InterfaceConfiguration infConf = new InterfaceConfiguration();
            // The gate state arrives as a binary string and is parsed base 2, so "10000001"
            // becomes 129; a non-binary string throws NumberFormatException.
            LinkedList<TimeSlot> gcl = port.createSpecificGateControlList(streams);
            for (TimeSlot slot : gcl) {
                com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto.TimeSlot ts
                        = new com.renvaza.ihivision.tsn.cnc.api.southbound.netconf.service.dto.TimeSlot();
                ts.setDuration(slot.getDuration())
                        .setGateStates(Integer.parseInt(slot.getGateState(),2));
                infConf.getGateControlList().add(ts);
            }

            infConf
                    .setCycleTime(port.getCycleTime())
                    .setCycleTimeExtension(0)
                    .setAdminBaseTime(port.getAdminBaseTime());

            // Only ports matched during the fetch reach this point.
            infConf
                    .setInterfaceName(interfaceName.get(port))
                    .setMacAdress(port.getInternalId())
                    .setPortNumber(portRef.get(port).intValue());

            netconfDevice.getInterfaceConfiguration().add(infConf);
        }
    }
}
