/*
 * Infers connections from traceroute paths, and only when the system property
 * ihv.topology.usetraceroute is set. discoverTopology maps device IP addresses to ports while
 * holding the root node's read lock. It takes as management stations the known devices that own
 * one of this host's interfaces, then runs traceRouteTo for each device. Each route is reduced to
 * its known hops: the first known hop is linked to every management station, and each later known
 * hop is chained to the previous one, all at trust level 1.
 */
package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.topology.classic.io.TopologyIO;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.icmp.Traceroute;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TopologyDiscoveryICMP extends TopologyDiscovery {
    private static final Logger LOGGER = Logger.getLogger(TopologyDiscoveryICMP.class.getName());

    /**
     * The 0.0.0.0 address.
     */
    private static final InetAddress NULL_ADDRESS_V4 = createNullAddress();

    /**
     * Trust level of connections found by traceroute.
     */
    private static final int ICMP_CONNECTION_TRUST_LEVEL = 1;

    /**
     * Only runs when the system property ihv.topology.usetraceroute is set.
     */
    @Override
    public void discoverTopology(final GuiContainerImpl rootNode,
            final List<TopologyPort> portList,
            final List<TopologyDeviceInfo> deviceInfoList) {
        // Only the presence of the property is checked, not its value.
        if (System.getProperty("ihv.topology.usetraceroute") == null) {
            return;
        }

        Map<InetAddress, TopologyPort> devicePortByIp = new HashMap<InetAddress, TopologyPort>();
        preparePorts(rootNode, portList, devicePortByIp);
        LOGGER.log(Level.FINE, "determining my own interfaces");
        List<TopologyPort> managementStations = new ArrayList<TopologyPort>();

        try {
            // Own interfaces that match a known device become management stations, and interfaces
            // with no matching device are ignored.
            for (InetAddress ip : getOwnInterfaces().keySet()) {
                if (ip.equals(NULL_ADDRESS_V4)) {
                    continue;
                }
                LOGGER.log(Level.FINEST, "   {0}", ip.getHostAddress());
                TopologyPort tp = devicePortByIp.get(ip);
                if (tp != null) {
                    LOGGER.log(Level.FINER, "      {0} maps to {1}", new Object[] { ip.getHostAddress(), tp.toString() });
                    managementStations.add(tp);
                }
            }
        } catch (EthernetException ex) {
            // Without own interfaces the station list stays empty, and routes are still chained
            // among their own hops.
            LOGGER.log(Level.INFO, "cannot determine my own interfaces");
            ex.printStackTrace();
        }

        if (deviceInfoList.size() > 0) {
            this.setNumSteps(deviceInfoList.size());
            for (TopologyDeviceInfo deviceInfo : deviceInfoList) {
                if (isAborted()) {
                    break;
                }
                traceRouteTo(deviceInfo, devicePortByIp, managementStations);
                this.setProgress("${TOPOLOGY_READING_DEVICE}: ", deviceInfo.device);
            }
        }
    }

    /**
     * A missing route or any exception from the data source ends work for this device without
     * adding connections.
     */
    private void traceRouteTo(final TopologyDeviceInfo deviceInfo, final Map<InetAddress, TopologyPort> devicePortByIp, final List<TopologyPort> managementStations) {
        InetAddress devIp = getIp(deviceInfo.device);
        Traceroute traceroute = new Traceroute();
        List<InetAddress> hops = new ArrayList<InetAddress>();

        String devIpString = devIp == null ? "null" : devIp.getHostAddress();

        LOGGER.log(Level.FINE, "------------------------");
        LOGGER.log(Level.FINE, "running traceroute for device {0}", devIpString);
        try {
            List<InetAddress> targetHops = TopologyIO.instance().getDataSource().traceRoute(traceroute, devIp);
            if (targetHops == null) {
                LOGGER.log(Level.INFO, "host {0} not reachable, aborting", devIpString);
                return;
            }
            hops.addAll(targetHops);
        } catch (Exception ex) {
            LOGGER.log(Level.INFO, "cannot run traceroute to device {0}, aborting", devIpString);
            ex.printStackTrace();
            return;
        }

        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.log(Level.FINEST, "hops to device {0}", devIp);
            if (hops.isEmpty()) {
                LOGGER.log(Level.FINEST, "   (no hops)");
            }
            for (InetAddress ip : hops) {
                LOGGER.log(Level.FINEST, "   {0}", ip == null ? "null" : ip.getHostAddress());
            }
        }

        // The target is appended as the last hop and null entries are removed, so null hops and a
        // null target address drop out of the chain.
        hops.add(devIp);
        for (Iterator<InetAddress> it = hops.iterator(); it.hasNext();) {
            if (it.next() == null) {
                it.remove();
            }
        }

        // now find a neighbour in the route which we have a port from
        Iterator<InetAddress> routerHopIt = hops.iterator();
        TopologyPort startPort = null;
        // Advances to the first hop with a known port; if none matches, the iterator is exhausted
        // and the chaining loop below does nothing.
        while (routerHopIt.hasNext() && (startPort = devicePortByIp.get(routerHopIt.next())) == null)
            ;

        // create connections from the management station
        if (!managementStations.isEmpty() && startPort != null) {
            LOGGER.log(Level.FINE, "creating connections to management station");
            for (TopologyPort tp : managementStations) {
                // A station that is itself the first known hop gets no connection to itself.
                if (tp != startPort) {
                    TopologyConnectionInfo tci = new TopologyConnectionInfo(tp, startPort, getDiscoveryMethodName(), ICMP_CONNECTION_TRUST_LEVEL);
                    LOGGER.log(Level.FINE, "   {0}", tci);
                    addConnection(tci);
                }
            }
        }

        LOGGER.log(Level.FINE, "creating connections to router hops");
        // Unknown hops are skipped and known hops are linked across them: for known hops B and D,
        // an unknown C between them, and known target T, connections B-D and D-T are added.
        while (routerHopIt.hasNext()) {
            TopologyPort endPort = devicePortByIp.get(routerHopIt.next());
            if (startPort != null && endPort != null) {
                TopologyConnectionInfo tci = new TopologyConnectionInfo(startPort, endPort, getDiscoveryMethodName(), ICMP_CONNECTION_TRUST_LEVEL);
                LOGGER.log(Level.FINE, "   {0}", tci);
                addConnection(tci);
                startPort = endPort;
            }
        }
    }

    @Override
    protected String getDescription() {
        return "${TOPOLOGY_DISCOVERY_ICMP}";
    }

    @Override
    protected String getDiscoveryMethodName() {
        return "ICMP";
    }

    /**
     * Holds the root node's read lock while scanning and releases it in finally even on
     * exceptions. A later entry with the same IP replaces an earlier one.
     */
    private void preparePorts(final GuiContainerImpl rootNode, final List<TopologyPort> portList, final Map<InetAddress, TopologyPort> devicePortByIp) {
        Lock lock = rootNode.readLock();
        try {
            for (TopologyPort tp : portList) {
                if (tp.mc.isIpDevice()) {
                    InetAddress devIp = getIp(tp.device);
                    if (devIp != null && !devIp.equals(NULL_ADDRESS_V4)) {
                        devicePortByIp.put(devIp, tp);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns null on any failure; preparePorts skips such devices and traceRouteTo drops them
     * from the hop list.
     */
    private InetAddress getIp(final Device device) {
        try {
            return InetAddress.getByName(device.getIpAddr());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static InetAddress createNullAddress() {
        try {
            return InetAddress.getByName("0.0.0.0");
        } catch (UnknownHostException e) {
            return null;
        }
    }

}
