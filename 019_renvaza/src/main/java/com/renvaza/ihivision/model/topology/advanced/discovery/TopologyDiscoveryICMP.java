package com.renvaza.ihivision.model.topology.advanced.discovery;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.topology.advanced.data.Topology;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyConnectionInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyDeviceInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyPort;
import com.renvaza.ihivision.model.topology.advanced.io.TopologyIO;
import com.renvaza.network.icmp.Traceroute;
import com.renvaza.network.ip.Subnet;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This {@link TopologyDiscovery} provides helpers to run traceroutes to
 * devices, parse the results and derive potential connections from them.
 * Potential problem: If the management computer is one of the managed devices
 * itself, then the management computer does not appear as first hop. If
 * multiple devices are attached to the management station, then the algorithm
 * may connect hops with the wrong port.
 */
public class TopologyDiscoveryICMP extends TopologyDiscovery
{
    /**
     * Traceroute connections get trust level 1, below the level 2 that LLDP connections use.
     */
    private static final int ICMP_CONNECTION_TRUST_LEVEL = 1;

    /**
     * The {@link Logger}
     */
    private static final Logger LOGGER = LogHelper.getMyLogger();

    /**
     * {@inheritDoc}
     */
    @Override
    protected void discoverTopology(GuiContainerImpl rootModelContainer,
            Topology inputOutput)
    {
    }

    /**
     * Runs the traceroute for the given IP and stores subnets in the output map
     * according to the hop list that was read.
     * @param devIp the IP for which the traceroute is run
     * @param devicePortByIp map for connecting IP with TopologyPort
     * @param subnetByDevicePort output variable for subnets
     * @param defaultMgmtStation the management station
     * @return the list of hops, or null when the command could not be executed
     */
    private List<InetAddress> doTraceRoute(InetAddress devIp,
            Map<InetAddress, TopologyPort> devicePortByIp,
            Map<TopologyPort, Set<Subnet>> subnetByDevicePort,
            InetAddress defaultMgmtStation)
    {
        Traceroute tr = new Traceroute();
        // Every hop is collected here, including hops that are not on the map.
        List<InetAddress> hops = new ArrayList<InetAddress>();

        String devIpString = (devIp == null ? "null" : devIp.getHostAddress());
        LOGGER.log(Level.FINE, "running traceroute for device {0}", devIpString);
        try
        {
            // A null result means the host is unreachable. The returned list is appended to below,
            // so it has to be modifiable.
            List<InetAddress> targetHops = TopologyIO.instance().getDataSource().traceRoute(tr, devIp);

            if (targetHops == null)
            {
                LOGGER.log(Level.INFO, "host {0} not reachable, aborting",
                        devIpString);
                return null;
            }

            // the last hop contained may not be the device IP itself, so add
            // it in here
            InetAddress lastIp = targetHops.isEmpty() ? null : targetHops.get(targetHops.size() - 1);
            if (lastIp == null || !lastIp.equals(devIp))
                targetHops.add(devIp);

            // the management station precedes the first hop
            TopologyPort lastHop = devicePortByIp.get(defaultMgmtStation);
            LOGGER.finest("   analyzing hops:");
            for (InetAddress hop : targetHops)
            {
                TopologyPort currentHop = devicePortByIp.get(hop);

                LOGGER.log(
                           Level.FINEST,
                           "      current hop: {0}",
                           (hop == null ? "<unknown>" : hop.getHostAddress()));

                hops.add(hop);
                if (lastHop != null)
                {
                    // Subnets are grouped per port of the preceding known hop, so each port
                    // collects the subnets of the hops seen directly after it.
                    Set<Subnet> subnets = subnetByDevicePort.get(lastHop);
                    if (subnets == null)
                    {
                        subnets = new HashSet<Subnet>();
                        subnetByDevicePort.put(lastHop, subnets);
                    }
                    // A hop already covered by one of this port's subnets adds nothing, so
                    // repeated traceroutes through the same port do not duplicate subnets.
                    Subnet sn = findSubnet(subnets, hop);
                    if (sn == null)
                    {
                        // create a new subnet containing this hop
                        sn = new Subnet(hop);
                        subnets.add(sn);
                        LOGGER.log(Level.FINEST,
                               "         adding to {0} subnet {1}", new Object[]{lastHop, sn});
                    }
                    else
                    {
                        LOGGER.log(Level.FINEST,
                                "         subnet {0} exists", sn);
                    }
                }
                // Assigned even when null, so an unknown hop breaks the chain. In A, X, B with X
                // unknown, B is recorded under no port.
                lastHop = currentHop;
            }

            // insert the default management station into the first hop
            hops.add(0, defaultMgmtStation);

            if (LOGGER.isLoggable(Level.FINER))
            {
                LOGGER.finer("Hops:");
                for (InetAddress ip : hops)
                {
                    LOGGER.log(Level.FINER,
                        "   {0}", (ip == null ? "<unknown>" : ip.getHostAddress()));
                    try
                    {
                        TopologyPort tp = devicePortByIp.get(ip);
                        // A hop without a port or without recorded subnets yields null here, and
                        // the resulting exception is reported as no subnets.
                        for (Subnet sn : subnetByDevicePort.get(tp))
                        {
                            LOGGER.log(Level.FINER,
                                       "      {0}", sn);
                        }
                    }
                    catch (Exception e)
                    {
                        LOGGER.log(Level.FINER, "      no subnets");
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure is treated like an unreachable host: null is returned and the caller
            // adds no connections.
            LOGGER.log(Level.INFO, "cannot run traceroute to device {0}, aborting", devIpString);
            ex.printStackTrace();
            return null;
        }
        // The order is the management station, then the traceroute hops, then the device IP, which
        // appears only once even if the traceroute already ended on it.
        return hops;
    }

    /**
     * Runs the traceroute for the given device and parses the result. The
     * results are appended to the output parameters.
     * @param deviceInfo the device for which the traceroute is run
     * @param devicePortByIp map to map IP to device port
     * @param subnets map from Ip to (parent) Subnet object
     * @param localConnections the result of connections
     * @param subnetByDevicePort the result of subnets
     * @param defaultMgmtStation the management station
     */
    private void discoverRoute(final TopologyDeviceInfo deviceInfo,
            final Map<InetAddress, TopologyPort> devicePortByIp,
            final Map<InetAddress, Subnet> subnets,
            final Set<TopologyConnectionInfo> localConnections,
            final Map<TopologyPort, Set<Subnet>> subnetByDevicePort,
            final InetAddress defaultMgmtStation)
    {
        final InetAddress devIp = getIp(deviceInfo.device);

        List<InetAddress> hops = doTraceRoute(devIp, devicePortByIp,
                subnetByDevicePort, defaultMgmtStation);
        if (hops == null)
            return;

        TopologyPort startPort = null;
        InetAddress nextHop = null;
        // Starts at -1 so the first hop counts as 0. After each connection it counts the hops
        // since the start port, and setHops stores the unknown hops in between. Example: M, R1,
        // R2, D with only M and D known gives hopCount 3 at D, so 2 hops; adjacent known hops give
        // 0.
        int hopCount = -1;
        LOGGER.log(Level.FINE, "creating connections to hops");
        for (InetAddress hop : hops)
        {
            TopologyPort endPort = devicePortByIp.get(hop);
            ++hopCount;
            // nextHop keeps the first hop visited since the last connection was made; the subnet
            // under startPort that contains it labels the new connection.
            if (nextHop == null && startPort != null)
                nextHop = hop;
            // Hops without a port are only counted, never connected.
            if (endPort == null)
                continue;

            LOGGER.log(Level.FINER, "   hop {0} exists on map", endPort);

            if (startPort != null)
            {
                // look for the connection subnet
                Subnet subnet = findSubnet(subnetByDevicePort.get(startPort), nextHop);
                LOGGER.log(Level.FINER, "      subnet {0}", subnet);

                TopologyConnectionInfo tci = new TopologyConnectionInfo(startPort,
                        endPort, getDiscoveryMethodName(), ICMP_CONNECTION_TRUST_LEVEL);
                LOGGER.log(Level.FINE, "      creating connection {0}", tci);
                localConnections.add(tci);

                tci.setSubnet(subnet);
                tci.setHops(hopCount - 1);
                hopCount = 0;
                nextHop = null;
            }

            // Each known hop becomes the start of the next segment, so a route with n known hops
            // yields n-1 connections.
            startPort = endPort;
        }
    }

    /**
     * Returns the subnet that contains the given IP address.
     * @param subnets the set of subnets to search through
     * @param ip the IP which shall be contained by the subnet
     * @return the subnet, or null if none was found
     */
    private Subnet findSubnet(final Collection<Subnet> subnets,
            final InetAddress ip)
    {
        // The first containing subnet wins; an empty collection gives null.
        for (Subnet subnet : subnets)
        {
            if (subnet.contains(ip))
                return subnet;
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription()
    {
        return "${TOPOLOGY_DISCOVERY_ICMP}";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getDiscoveryMethodName()
    {
        return "AUTOTOPOLOGY_ICMP";
    }

    /**
     * Collects all ports of devices which are in IP destination mode. Fills a
     * internal hash map for fast lookup by IP
     * @param rootNode the root container whose read lock is held
     * @param portList the list of ports
     * @param devicePortByIp the Map for the result
     */
    private void preparePorts(GuiContainerImpl rootNode,
            List<TopologyPort> portList,
            Map<InetAddress, TopologyPort> devicePortByIp)
    {
        Lock lock = rootNode.readLock();
        try
        {
            for (TopologyPort tp : portList)
            {
                ModelContainer mc = tp.mc;
                if (!mc.isIpDevice())
                    continue;
                final InetAddress devIp = getIp(tp.device);
                if (devIp.equals(NULL_ADDRESS_V4))
                    continue;
                // One port per IP: a later port with the same address replaces the earlier one.
                devicePortByIp.put(devIp, tp);
            }
        }
        finally
        {
            lock.unlock();
        }
    }
}
