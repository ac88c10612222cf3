/*
 * Supplies topology discovery with its network inputs, mostly by passing each request to the given
 * agent, device discovery, ping pool or traceroute object, or to static helpers for the ARP cache
 * and local interfaces. The only state is the map of own interfaces, which the first
 * getOwnInterfaces call fills and later calls return unchanged. Local subnets are instead read
 * again from the platform's interface list on every call. runAction wraps a command in an SNMP
 * auto-topology action and hands it to the model's action handler.
 */
package com.renvaza.ihivision.model.topology.advanced.io;

import cmf.psm.mgmtif.dto.ActionParamsAutoTopologyMgmt;
import cmf.psm.mgmtif.dto.ActionProtocolMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.HiVisionDeviceDiscovery;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.network.ethernet.EthernetCapture;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.icmp.AsyncPingResult;
import com.renvaza.network.icmp.SyncPingPool;
import com.renvaza.network.icmp.Traceroute;
import com.renvaza.network.ip.RawSocket;
import com.renvaza.network.ip.Subnet;
import com.renvaza.network.snmp.SnmpException;

import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultTopologyDataSource implements TopologyDataSource
{
    /**
     * Maps each local IP to its MAC with all-zero MACs removed; it stays null until the first
     * getOwnInterfaces call, and nothing in this class resets it.
     */
    private Map<InetAddress, MacAddress> ownInterfaces;

    @Override
    public MibTable getSnmpTable(Agent agent, PropertyChangeListener pcl, String... mibNames) throws SnmpException
    {
        return agent.getSnmpTable(mibNames, pcl);
    }

    @Override
    public MibTable getSnmpTable(Agent agent, String... mibNames) throws SnmpException
    {
        return agent.getSnmpTable(mibNames);
    }

    @Override
    public boolean getConfiguredSnmpVersionReachability(Agent agent, ModelContainer device)
    {
        return agent.getConfiguredSnmpVersionReachability(device);
    }

    @Override
    public void setConfiguredSnmpVersionReachability(Agent agent, ModelContainer device, boolean state)
    {
        agent.setConfiguredSnmpVersionReachability(device, state);
    }

    @Override
    public MacAddress requestMacAddressFromRouterArpCache(HiVisionDeviceDiscovery deviceDiscovery, Agent routerAgent,
                                                          List<InetAddress> deviceIps) throws SnmpException
    {
        return deviceDiscovery.requestMacAddressFromRouterArpCache(routerAgent, deviceIps);
    }

    @Override
    public AsyncPingResult ping(SyncPingPool spp, InetAddress ip, int timeout, int tries) throws SocketException
    {
        return spp.ping(ip, timeout, tries);
    }

    /**
     * Sends the same ping as ping but drops the result, so only the outgoing traffic matters to
     * callers.
     */
    @Override
    public void keepAlive(SyncPingPool spp, InetAddress ip, int timeout, int tries) throws SocketException
    {
        spp.ping(ip, timeout, tries);
    }

    @Override
    public List<InetAddress> traceRoute(Traceroute traceroute, InetAddress deviceIp) throws Exception
    {
        return traceroute.traceRoute(deviceIp);
    }

    @Override
    public MacAddress lookupArpCache(InetAddress ip)
    {
        return RawSocket.lookupArpCache(ip);
    }

    @Override
    public Map<InetAddress, MacAddress> getOwnInterfaces() throws EthernetException
    {
        // The map is built only once, so interfaces that appear or change later are not seen by
        // this object.
        if (ownInterfaces == null)
        {
            Map<InetAddress, MacAddress> ownIfs = EthernetCapture.getIpMacAddresses();
            
            // filter out interfaces with the 00:00:00:00:00:00 MAC address
            for (Iterator<InetAddress> it = ownIfs.keySet().iterator(); it.hasNext();)
            {
                InetAddress ip = it.next();
                MacAddress mac = ownIfs.get(ip);
                // Every value is dereferenced here, so a null MAC in the captured map would raise
                // a NullPointerException.
                if (mac.isNullAddress())
                    it.remove();
            }
            
            this.ownInterfaces = ownIfs;
        }
        return this.ownInterfaces;
    }

    @Override
    public Map<InetAddress, Subnet> getOwnSubnets()
    {
        Map<InetAddress, Subnet> subnets = new HashMap<InetAddress, Subnet>();
        
        InetAddress nullAddressV4 = null;
        // A literal IPv4 address is parsed directly, without a name lookup.
        try { nullAddressV4 = InetAddress.getByName("0.0.0.0"); } catch (UnknownHostException e) {}

        try
        {
            for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();)
            {
                NetworkInterface netInterface = e.nextElement();
                if (netInterface.isLoopback())
                    continue;

                for (InterfaceAddress ifAddress : netInterface.getInterfaceAddresses())
                {
                    InetAddress ip = ifAddress.getAddress();
                    if (nullAddressV4.equals(ip))
                        continue;
                    
                    Subnet subnet = new Subnet(ip, ifAddress.getNetworkPrefixLength());
                    // Entries are keyed by interface address, so two addresses in the same network
                    // give two entries.
                    subnets.put(ip, subnet);
                }
            }
        }
        catch (SocketException ex)
        {
            // On failure, the entries gathered so far are still returned, which may be an empty
            // map.
            ex.printStackTrace();
        }
        
        return subnets;
    }

    /**
     * There is nothing to release here, and the cached interface map is kept.
     */
    @Override
    public void finished()
    {
    }

    @Override
    public ActionRetValsBaseMgmt runAction(ActionParamsAutoTopologyMgmt.Command command, Device device)
    {
        // The protocol is fixed to SNMP, and only the command varies with the caller.
        ActionParamsAutoTopologyMgmt params = new ActionParamsAutoTopologyMgmt(ActionProtocolMgmt.SNMP);
        params.setCommand(command);
        // The device is passed together with its own PSM, and the handler's return value goes back
        // to the caller unchanged.
        return HiVisionModel.instance().getActionHandler().runAction(device, device.getPsm(), params);
    }
}
