/*
 * Prepares a Topology for later discovery steps by filling each device info with its ports, IP/MAC
 * entries, subnets and flags, then sorting every port IP into a subnet. discoverTopology runs
 * populateDeviceInfos before buildSubnets because subnet building reads the port infos and subnets
 * the first pass creates. Each pass reports progress once per device. An EthernetException raised
 * while populating stops the run before any subnets are built, and it is only logged.
 */
package com.renvaza.ihivision.model.topology.advanced.discovery;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.IpMacAddr;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.topology.advanced.data.Topology;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyDeviceInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyPort;
import com.renvaza.ihivision.model.topology.advanced.io.TopologyIO;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.ip.Subnet;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TopologyDiscoveryPreparation extends TopologyDiscovery {
    private static final Logger LOGGER = Logger.getLogger(TopologyDiscoveryPreparation.class.getName());

    @Override
    protected void discoverTopology(GuiContainerImpl rootNode, Topology topology) {
        int additional = topology.getDeviceInfoList().size();
        // Two progress steps per device: one setProgress call in the MAC/IP loop of
        // populateDeviceInfos and one in buildSubnets, so 5 devices give 10 steps.
        int numSteps = 2 * additional;
        setNumSteps(numSteps);

        try {
            populateDeviceInfos(topology);
            buildSubnets(topology);

            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("--- devices ---");
                for (TopologyDeviceInfo deviceInfo : topology.getDeviceInfoList()) {
                    // Each entry's toString is guarded on its own, so one failing device does not
                    // stop the rest of the debug listing.
                    try {
                        LOGGER.fine(deviceInfo.toString());
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                LOGGER.fine("--- subnets ---");
                for (Subnet sn : topology.getSubnets()) {
                    LOGGER.fine(sn.toString());
                }
            }
        }
        catch (EthernetException eex) {
            LOGGER.log(Level.SEVERE, "{0}\n{1}", new Object[] {eex.getClass().getName(),
                    ExceptionUtilities.getStackTraceString(eex)});
        }

    }

    /**
     * @param topology the topology as filled by the discovery so far
     */
    private void buildSubnets(Topology topology) {

        // Subnets read from device IP tables are already in the topology at this point, so a port
        // IP joins an existing subnet when one contains it. Only IPs that no subnet covers get a
        // new Subnet built from the IP alone.
        for (TopologyDeviceInfo deviceInfo : topology.getDeviceInfoList()) {
            setProgress("${TOPOLOGY_CREATING_SUBNET_INDEX}", deviceInfo.device);
            for (TopologyDeviceInfo.PortInfo portInfo : deviceInfo.getPortInfos()) {
                if (portInfo.ip != null) {
                    boolean found = false;
                    for (Subnet subnet : topology.getSubnets()) {
                        // The break keeps each IP in the first containing subnet in getSubnets
                        // order, even when several subnets overlap.
                        if (subnet.contains(portInfo.ip)) {
                            topology.addIpToSubnet(portInfo.ip, subnet);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        topology.addSubnet(new Subnet(portInfo.ip));
                    }
                }
            }
        }

        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("IP addresses by subnet");

            for (Subnet subnet : topology.getSubnets()) {
                LOGGER.fine(subnet.toString());
                // Failures while listing a subnet's IPs are ignored, because this block only
                // writes debug output.
                try {
                    for (InetAddress ip : topology.getIpsForSubnet(subnet)) {
                        LOGGER.log(Level.FINE, "   {0}", ip);
                    }
                }
                catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Fill discovery-specific data from the GUI container
     * @param topology the discovery data
     */
    private void populateDeviceInfos(Topology topology) throws EthernetException {

        // Maps this station's own IPs to their MACs. It is used both to supply missing MACs and to
        // detect which device is the management station.
        Map<InetAddress, MacAddress> localIfs = getOwnInterfaces();

        Map<MacAddress, TopologyPort> portsByMac = getPortsByMacAddress(topology.getPortList());
        Map<Device, TopologyDeviceInfo> deviceInfosByDevice = new HashMap<Device, TopologyDeviceInfo>();
        for (TopologyDeviceInfo deviceInfo : topology.getDeviceInfoList()) {
            deviceInfosByDevice.put(deviceInfo.device, deviceInfo);
        }

        // Add ports
        for (TopologyPort port : topology.getPortList()) {
            Device device = port.device;
            // The lookup assumes that the device of every port in the port list has a device info
            // in the topology.
            TopologyDeviceInfo deviceInfo = deviceInfosByDevice.get(device);
            deviceInfo.addPort(port);
            // Every port whose container is an IP device is passed to setDefaultPort in list
            // order. The default-port loop below may choose again.
            if (port.mc.isIpDevice()) {
                deviceInfo.setDefaultPort(port);
            }
        }

        // Add MACs and IPs
        for (TopologyDeviceInfo deviceInfo : topology.getDeviceInfoList()) {
            setProgress("${TOPOLOGY_CREATING_MAC_IP_INDEX}", deviceInfo.device);

            for (IpMacAddr ipMac : deviceInfo.device.getIpMacAddrList()) {

                MacAddress deviceMac = null;
                // A MAC that fails to parse, or that is the null address, is treated as missing
                // rather than aborting the device.
                try {
                    deviceMac = new MacAddress(ipMac.getMacAddr());
                    if (deviceMac.isNullAddress()) {
                        deviceMac = null;
                    }
                }
                catch (Exception e) {
                }

                InetAddress ip = null;
                try {
                    // An empty or unresolvable IP string leaves ip null, so the entry can still be
                    // kept through its MAC alone.
                    if (!ipMac.getIpAddr().isEmpty()) {
                        ip = InetAddress.getByName(ipMac.getIpAddr());
                    }
                }
                catch (UnknownHostException e) {

                }
                
                // treat the null IPv4 address as no IP
                if (NULL_ADDRESS_V4.equals(ip)) {
                    ip = null;
                }

                // An entry with an IP but no MAC takes the MAC of this station's matching
                // interface, if the IP belongs to this station.
                if ((ip != null) && (deviceMac == null)) {
                    deviceMac = localIfs.get(ip);
                }

                // find out if the IP is part of this station
                if (localIfs.containsKey(ip)) {
                    deviceInfo.setManagementStation(true);
                }

                TopologyPort port = null;
                // The port is found only through the MAC, so entries without a MAC, or with a MAC
                // that no port carries, are stored with a null port.
                if (deviceMac != null) {
                    port = portsByMac.get(deviceMac);
                }

                // Entries with neither a usable IP nor a MAC are dropped.
                if ((ip != null) || (deviceMac != null)) {
                    deviceInfo.addIpMacAddress(deviceMac, ip, port);
                }
            }

            // readSubnets must follow the entry loop, because it relies on the management-station
            // flag set there.
            readSubnets(deviceInfo, topology);
            checkDeviceProperties(deviceInfo);
        }

        // attempt to find default ports
        for (TopologyDeviceInfo deviceInfo : topology.getDeviceInfoList()) {
            
            TopologyDeviceInfo.PortInfo thePort = null;
            
            // A default port is chosen only when exactly one port info refers to a real port. With
            // two such ports, A and B, the second match resets the choice to null and stops, so
            // the earlier default stays.
            for (TopologyDeviceInfo.PortInfo portInfo : deviceInfo.getPortInfos()) {
                if (portInfo.port != null) {
                    if (portInfo.port.mc.isPort()) {
                        if (thePort != null) {
                            thePort = null;
                            break;
                        }
                        thePort = portInfo;
                    }
                }                
            }
            
            if (thePort != null)
                deviceInfo.setDefaultPort(thePort.port);
        }
    }

    /**
     * Read the subnets from the device's ip table
     * @param topology the current topology information
     **/
    private void readSubnets(TopologyDeviceInfo deviceInfo, Topology topology) {
        Device device = deviceInfo.device;

        LOGGER.log(Level.FINE, "reading IP table from device {0}", device.getIpAddr());
        // For the management station, subnets come from the data source's own-subnet map instead
        // of the device's IP table. The return skips the table scan.
        if (deviceInfo.isManagementStation()) {
            LOGGER.fine("   this is the management station");

            Map<InetAddress, Subnet> localSubnets = TopologyIO.instance().getDataSource().getOwnSubnets();
            for (InetAddress ip : localSubnets.keySet()) {
                Subnet localSubnet = localSubnets.get(ip);
                LOGGER.log(Level.FINER, "      subnet {0}", localSubnet);
                // Link-local and loopback addresses are excluded, so they never form subnets.
                if (!ip.isLinkLocalAddress() && !ip.isLoopbackAddress()) {
                    topology.addSubnet(localSubnet);
                }
                else {
                    LOGGER.finer("         is local, ignored");
                }
            }
            return;
        }

        try {
            //get IP table of this device
            LOGGER.finer("   Processing entries:");
            for (IpMacAddr ipMac : device.getIpMacAddrList()) {
                String ipString = ipMac.getIpAddr();
                String netmaskString = ipMac.getNetMask();

                LOGGER.log(Level.FINER, "      ip: {0} netmask: {1}", new Object[] {ipString, netmaskString});
                try {
                    InetAddress ip = InetAddress.getByName(ipString);
                    InetAddress netmask = InetAddress.getByName(netmaskString);

                    // Entries with an empty netmask string or a link-local or loopback IP are
                    // skipped. Any entry that fails while parsing is logged and skipped without
                    // affecting the others.
                    if (!ip.isLinkLocalAddress() && !ip.isLoopbackAddress() && !netmaskString.isEmpty()) {
                        Subnet subnet = new Subnet(ip, netmask);
                        LOGGER.log(Level.FINER, "      subnet {0}", subnet);
                        topology.addSubnet(subnet);
                    }
                }
                catch (Exception pe) {
                    LOGGER.finer("   error processing table entry");
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A NodeEnddevice value of NodeEnddevice sets Terminal to true. A value of Disabled sets the
     * matching LLDP, FDB or RSTP flag to false. Flags are left unchanged when the property is
     * absent or has any other value.
     */
    private void checkDeviceProperties(TopologyDeviceInfo deviceInfo) {
        checkDeviceProperty(deviceInfo, "NodeEnddevice", "NodeEnddevice", TopologyDeviceInfo.FlagType.Terminal, true);
        checkDeviceProperty(deviceInfo, "AutoTopologyLLDP", "Disabled", TopologyDeviceInfo.FlagType.LLDPEnabled, false);
        checkDeviceProperty(deviceInfo, "AutoTopologyFDB", "Disabled", TopologyDeviceInfo.FlagType.FDBEnabled, false);
        checkDeviceProperty(deviceInfo, "AutoTopologyRSTP", "Disabled", TopologyDeviceInfo.FlagType.RSTPEnabled, false);
    }

    private void checkDeviceProperty(TopologyDeviceInfo deviceInfo, String propertyName, String propertyValue,
            TopologyDeviceInfo.FlagType flag, boolean flagValue) {
        Device device = deviceInfo.device;

        LOGGER.log(Level.FINE, "checking property {0} for device {1}", new Object[] {propertyName, device.getIpAddr()});
        ModelContainer deviceRoot = device.getDevice();

        // The property is looked up directly under the device's root container, and a null result
        // means the device does not define it.
        ModelContainer nodeTypeMc = deviceRoot.getContainer(propertyName);
        if (nodeTypeMc != null) {
            String nodeType = nodeTypeMc.getValue();
            LOGGER.log(Level.FINER, "   property has value {0}", nodeType);
            if (nodeType.equals(propertyValue)) {
                LOGGER.log(Level.FINER, "   setting flag {0} to {1}", new Object[] {flag, flagValue});
                // This writes straight into the device info's flag map and replaces any earlier
                // value for that flag.
                deviceInfo.getFlags().put(flag, flagValue);
            }
        }
        else {
            LOGGER.log(Level.FINEST, "   property is not defined");
        }
    }

    @Override
    public String getDescription() {
        // Returns a ${...} key string rather than literal text, like the progress messages above.
        return "${TOPOLOGY_DISCOVERY_PREPARATION}";
    }

    @Override
    protected String getDiscoveryMethodName() {
        // This is the name under which this preparation step identifies itself as a discovery
        // method.
        return "AUTOTOPOLOGY_PREPARATION";
    }
}
